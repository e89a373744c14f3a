/*
 * Action and client names that SocialListFragment passes to SocialTask.executeTask.
 */
package com.melralor.in.upes.campuslife.social;

// CONSTANTS
public class SocialConstants {

    // SOCIAL
    public static final String SOCIAL_SIMPLE_MINI_DASH_CLIENT = "socialGetListClient";
    public static final String ACTION_GET_SOCIAL_LIST = "ACTION_GET_SOCIAL_LIST";

}
