/*
 * Serializable value holding one announcement's id, title, description, date and code as strings,
 * filled through setters. The adapter reads only the title, date and code.
 */
package com.melralor.announcement.model;

import java.io.Serializable;

public class AnnouncementVO implements Serializable {

    /**
     * A fixed serialization id, so serialized copies keep reading back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2918467309915463211L;
    private String id;
    private String title;
    private String description;
    private String date;
    private String code;

    /**
     * The id can be set but has no getter here.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
