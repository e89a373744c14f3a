/*
 * Serializable bean for one examination entry. Id and name can be read and written, but date and
 * status have only setters, so callers cannot read them back through this class.
 */
package com.melralor.in.upes.campuslife.examinfo.model;

import java.io.Serializable;

public class ExaminationInfoVO implements Serializable {

    String date;
    String id;
    String name;
    String status;

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
