/*
 * Serializable bean for one campus-list row: name, coordinates, address, email and phone number as
 * strings, plus an int level. Coordinates are kept as text, so any map or distance use must parse
 * them first. The fixed serialVersionUID keeps serialized rows readable after compatible changes
 * to the class.
 */
package com.melralor.in.upes.campuslife.campus.model;

import java.io.Serializable;

/**
 * A row of the campus list: a campus (level 0) or one of its phone numbers (level 1).
 */
public class CampusVO implements Serializable {

    /**
     * Fixed so that stored or passed instances still deserialize after compatible edits to the
     * fields.
     */
    private static final long serialVersionUID = -3172650843021761183L;

    private String campusName;
    /**
     * Latitude and longitude are strings; a caller must parse them and handle null or malformed
     * text itself.
     */
    private String latitude;
    private String longitude;
    private String campasAddress;
    private String email;
    private String phoneNumber;
    /**
     * Defaults to 0, a campus row, until setLevel is called.
     */
    private int level;

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCampasAddress() {
        return campasAddress;
    }

    public void setCampasAddress(String campasAddress) {
        this.campasAddress = campasAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
