/*
 * Carries one message as a serializable bean: sender name, id and image, the text and date, a
 * type, display and data strings, and a detailUpdate flag. Every value except the flag is text,
 * and the accessors store and return values unchanged.
 */
package com.melralor.message.model;

import java.io.Serializable;

public class MessageVO implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized copies readable across compatible field changes.
     * Change it only to reject older copies.
     */
    private static final long serialVersionUID = 8810394620938417265L;
    private String userNameFrom;
    private String messageText;
    private String messageDate;
    private String userIdFrom;
    /**
     * type is free text; nothing here limits it to a set of values.
     */
    private String type;
    private String messageDisplay;
    private String userImg;
    private String messageData;
    /**
     * detailUpdate starts false and changes only through setDetailUpdate.
     */
    private boolean detailUpdate;

    public String getUserNameFrom() {
        return userNameFrom;
    }

    public void setUserNameFrom(String userNameFrom) {
        this.userNameFrom = userNameFrom;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getUserIdFrom() {
        return userIdFrom;
    }

    public void setUserIdFrom(String userIdFrom) {
        this.userIdFrom = userIdFrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageDisplay() {
        return messageDisplay;
    }

    public void setMessageDisplay(String messageDisplay) {
        this.messageDisplay = messageDisplay;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getMessageData() {
        return messageData;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    public boolean isDetailUpdate() {
        return detailUpdate;
    }

    public void setDetailUpdate(boolean detailUpdate) {
        this.detailUpdate = detailUpdate;
    }
}
