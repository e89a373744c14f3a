/*
 * Pairs the client names sent to the mashup layer with the action names that tasks switch on.
 */
package com.melralor.in.upes.campuslife.examinfo;

public class ExamInfoConstants {

    public static final String EXAM_INFO_GET_DATA_CLIENT = "examinationInfoGetListClient";
    public static final String EXAM_DETAIL_GET_DATA_CLIENT = "examinationInfoGetListDetailClient";

    public static final String ACTION_GET_EXAM_INFO = "ACTION_GET_EXAM_INFO";
    public static final String ACTION_GET_EXAM_DETAIL = "ACTION_GET_EXAM_DETAIL";
}
