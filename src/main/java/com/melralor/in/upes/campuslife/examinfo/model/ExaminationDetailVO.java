/*
 * Serializable bean for one exam document. Name and path have getters and setters, while date has
 * only a setter, so this class never returns it.
 */
package com.melralor.in.upes.campuslife.examinfo.model;

import java.io.Serializable;

public class ExaminationDetailVO implements Serializable {

    String date;
    String name;
    String path;

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
