/*
 * String constants whose values name two login client operations, a multiprofile login response
 * and a profile-change action.
 */
package com.melralor.in.upes.campuslife.home;

public class HomeConstants {

    public final static String AUTH_LOGIN_LIGHT_CLIENT = "authLoginLightClient";

    public final static String AUTH_LOGIN_MULTIPROFILE_CLIENT = "authLoginMultiprofileClient";

    public final static String LOGIN_MULTIPROFILE_RESPONSE = "loginMultiprofileResponse";

    public final static String CHANGE_PROFILE = "CHANGE_PROFILE";
}
