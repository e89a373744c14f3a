/*
 * Holds string keys shared by the campus screen: the action and client names that
 * CampusListFragment passes to CampusTask, and JSON field names for the service response.
 */
package com.melralor.in.upes.campuslife.campus;

public class CampusConstants {
    public final static String GET_CAMPUS_LIST = "getCampusList";
    public final static String MAPS_CLIENT = "contactUsGetListClient";
    public final static String MAPS_RESPONSE_CLIENT = "contactUsResponse";
    public static final String MAPS_LIST = "list";
    public static final String KEY_MAPPOINTS = "mappoints";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LONG = "long";
    public static final String KEY_NAME = "name";
    public static final String CAMPUS_LIST = "campusList";
}
