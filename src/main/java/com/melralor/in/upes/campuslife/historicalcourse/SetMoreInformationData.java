/*
 * Callback that receives the first parsed course row and the raw gradeResponse object.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseVO;

import org.json.JSONObject;

interface SetMoreInformationData {

    void setMoreData(HistoricalCourseVO historicalCourseVO, JSONObject jobj);
}
