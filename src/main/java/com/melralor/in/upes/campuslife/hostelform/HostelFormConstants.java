/*
 * String keys for the hostel form's fetch and send requests; HostelFormFragment passes the send
 * action and client to HostelFormTask.
 */
package com.melralor.in.upes.campuslife.hostelform;

public class HostelFormConstants {

    public static final String HOSTEL_GET_DATA_CLIENT = "hostelGetDataClient";
    public static final String HOSTEL_SEND_CLIENT = "hostelSendClient";

    public static final String ACTION_GET_HOSTEL = "ACTION_GET_HOSTEL";
    public static final String ACTION_SEND_HOSTEL_DATA = "ACTION_SEND_HOSTEL_DATA";

}
