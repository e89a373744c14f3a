package com.melralor.in.upes.campuslife.app;

/**
 * The app's settings, read by the app core through reflection. SERVER comes from the setting
 * "campuslife.server" (a system property) and points at the campus server on this machine by default.
 */
public class Constants {
    public static String APP_KEY = "upes-campuslife";
    public static String SECRET_KEY = "UpesCampusLife16";
    public static String SERVER = System.getProperty("campuslife.server", "http://127.0.0.1:8480/");
    public static String ZUBRON_VERSION = "1.0";
    public static boolean ZUBRON_HAS_SESSIONS = true;
    public static boolean HAS_PUBLIC_ROLE = true;
}
