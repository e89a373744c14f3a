/*
 * Holds string keys and action names for saving and fetching notification preferences.
 */
package com.melralor.in.upes.campuslife.settings;

public class SettingsConstants {
    public static final String NOTIF_SAVE_USER_PREFERENCE = "notifSaveUserPreference";
    public static final String SAVE_NOTIFICATION_PREFERENCES = "SAVE_NOTIFICATION_PREFERENCES";
    public static final String GET_NOTIFICATION_PREFERENCES = "GET_NOTIFICATION_PREFERENCES";

}
