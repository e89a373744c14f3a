/*
 * A serializable record of one course participant: ids, names, images, last-seen and status data,
 * all as strings, plus a checked flag. The flag holds the row's selection state in the select
 * list. Being serializable lets these objects travel inside the content maps passed between
 * participant screens.
 */
package com.melralor.in.upes.campuslife.participant.model;

import java.io.Serializable;

/**
 * A participant of a course.
 */
public class ParticipantVO implements Serializable {

    /**
     * This must stay fixed for serialized copies of this class to read back.
     */
    private static final long serialVersionUID = 6214903317259183451L;

    private String id;
    private String name;
    private String username;
    private String email;
    private String fullImage;
    private String iconImage;
    private String lastSeen;
    private String profileName;
    /**
     * Kept as a string like every other field here. It has a setter but no getter.
     */
    private String deltaSeconds;
    private String rosterData;
    private String statusIcon;
    /**
     * This is the only non-string field; it defaults to false, so every participant starts
     * unchecked.
     */
    private boolean checked;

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

    /**
     * username, email, fullImage and deltaSeconds can be set but have no getter in this class.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setDeltaSeconds(String deltaSeconds) {
        this.deltaSeconds = deltaSeconds;
    }

    public String getRosterData() {
        return rosterData;
    }

    public void setRosterData(String rosterData) {
        this.rosterData = rosterData;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(String statusIcon) {
        this.statusIcon = statusIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
