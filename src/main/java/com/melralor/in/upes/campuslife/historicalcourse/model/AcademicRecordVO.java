package com.melralor.in.upes.campuslife.historicalcourse.model;

import java.io.Serializable;

/**
 * Credit counts and average grade for one record, all kept as strings. It is stored under "info"
 * in HistoricalCourseModel and written to disk with it, so it must stay Serializable.
 */
public class AcademicRecordVO implements Serializable {
    
    /**
     * Fixed so records already saved inside the HistoricalCourseModel cache file still
     * deserialize. Changing it makes those files unreadable on the next load.
     */
    private static final long serialVersionUID = -9035527054086858423L;

    private String creditSubscribed;
    private String creditApproved;
    private String creditFailed;
    private String creditPendings;
    private String averageGrade;

    /**
     * @return the creditSubscribed
     */
    public String getCreditSubscribed() {
        return creditSubscribed;
    }

    /**
     * @param creditSubscribed the creditSubscribed to set
     */
    public void setCreditSubscribed(String creditSubscribed) {
        this.creditSubscribed = creditSubscribed;
    }

    /**
     * @return the creditApproved
     */
    public String getCreditApproved() {
        return creditApproved;
    }

    /**
     * @param creditApproved the creditApproved to set
     */
    public void setCreditApproved(String creditApproved) {
        this.creditApproved = creditApproved;
    }

    /**
     * @return the creditFailed
     */
    public String getCreditFailed() {
        return creditFailed;
    }

    /**
     * @param creditFailed the creditFailed to set
     */
    public void setCreditFailed(String creditFailed) {
        this.creditFailed = creditFailed;
    }

    /**
     * @return the creditPendings
     */
    public String getCreditPendings() {
        return creditPendings;
    }

    /**
     * @param creditPendings the creditPendings to set
     */
    public void setCreditPendings(String creditPendings) {
        this.creditPendings = creditPendings;
    }

    /**
     * @return the averageGrade
     */
    public String getAverageGrade() {
        return averageGrade;
    }

    /**
     * @param averageGrade the averageGrade to set
     */
    public void setAverageGrade(String averageGrade) {
        this.averageGrade = averageGrade;
    }
}
