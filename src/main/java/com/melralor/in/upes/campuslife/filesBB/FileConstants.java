/*
 * Names the file-list action and the server client FileTask requests it through.
 */
package com.melralor.in.upes.campuslife.filesBB;

public class FileConstants {

    public static final String ACTION_GET_FILE_LIST = "ACTION_GET_FILE_LIST";

    public static final String FILE_GET_FILE_BY_COURSE_CLIENT = "filesBBGetList";
}
