/*
 * Holds one event as plain strings: id, name, a course code for display, start and end dates and a
 * description, each with a getter and setter. EventTask fills every field from a reply, using an
 * empty string when a field is missing, and the dates stay unparsed text.
 */
package com.melralor.event.model;

import java.io.Serializable;

public class EventVO implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -3302761578923441026L;
    private String id;
    private String name;
    private String courseCodeDisplay;
    private String dateStart;
    private String dateEnd;
    private String description;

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

    public String getCourseCodeDisplay() {
        return courseCodeDisplay;
    }

    public void setCourseCodeDisplay(String courseCodeDisplay) {
        this.courseCodeDisplay = courseCodeDisplay;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
