/*
 * Describes one row of a settings list: a name, whether the row is available, whether it is a
 * header, and a TARGET naming the screen it opens.
 */
package com.melralor.in.upes.campuslife.settings.model;

import java.io.Serializable;

public class SettingsVO implements Serializable {

    public enum TARGET {
        PERFORMANCE,
        NOTIFICATIONS,
        ABOUT_US,
        HELP,
        PRIVACY_NOTICE,
        SELECT_PROFILE
    }

    private String name;
    private boolean available;
    private boolean header;
    /**
     * target starts null. A switch on a null TARGET throws NullPointerException, so check it
     * first.
     */
    private TARGET target;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public TARGET getTarget() {
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
    }
}
