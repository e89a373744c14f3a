/*
 * Serializable value for one notification, fixed at construction except for its status and checked
 * state. It can be passed in fragment arguments and then changed in place by the list screens.
 */
package com.melralor.appcore.notification.model;

import java.io.Serializable;

/**
 * A notification of a category; reference and subReference name what it is about (e.g. a course and an item).
 */
public class NotificationVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String categoryId;
    private String title;
    private String text;
    private String timeSent;
    /**
     * Compared with "unread" by the selection screen. The sync sets "unread" when the server sends
     * no status.
     */
    private String status;
    private String sourceURL;
    private String reference;
    private String subReference;
    /**
     * Not set by the constructor, so every new item starts unchecked. The selection screen reads
     * it to pick the items to mark as read.
     */
    private boolean isChecked;

    public NotificationVO(String id, String categoryId, String title, String text, String timeSent, String status,
                          String sourceURL, String reference, String subReference) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.text = text;
        this.timeSent = timeSent;
        this.status = status;
        this.sourceURL = sourceURL;
        this.reference = reference;
        this.subReference = subReference;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTimeSent() {
        return timeSent;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets the read state change in place without rebuilding the item.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getReference() {
        return reference;
    }

    public String getSubReference() {
        return subReference;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
