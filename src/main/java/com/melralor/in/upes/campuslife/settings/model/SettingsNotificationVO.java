/*
 * Holds one notification setting as a serializable bean: an on/off state with a category and an
 * id, both text.
 */
package com.melralor.in.upes.campuslife.settings.model;

import java.io.Serializable;

public class SettingsNotificationVO implements Serializable {

    private boolean isChecked;
    private String notificationCategory;
    private String notificationId;

    /**
     * The getter is getIsChecked, so bean tools see a property named isChecked. It starts false.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
