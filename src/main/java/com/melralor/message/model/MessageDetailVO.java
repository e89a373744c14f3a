/*
 * Serializable value object for one message entry: a display string, a date kept as text, a string
 * for comparison and a LEFT or RIGHT side. Lists of it are stored by MessageModel under each user
 * key and written to disk with Java serialization.
 */
package com.melralor.message.model;

import java.io.Serializable;

public class MessageDetailVO implements Serializable{
	
	/**
	 * Fixed so that files written by MessageModel can still be read after this class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 6475148757936831883L;
    private String messageDisplay;
    private String messageDate;
    private String messageToCompare;
    /**
     * Stays null until setType is called; the enum has no default.
     */
    private MessageDetailVO.TYPE type;

    public enum TYPE {
        LEFT,
        RIGHT
    }

    /**
     * Getter and Setter Functions
     **/

    public String getMessageDisplay() {
        return messageDisplay;
    }

    public void setMessageDisplay(String messageDisplay) {
        this.messageDisplay = messageDisplay;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public MessageDetailVO.TYPE getType() {
        return type;
    }

    public void setType(MessageDetailVO.TYPE type) {
        this.type = type;
    }

    public String getMessageToCompare() {
        return messageToCompare;
    }

    public void setMessageToCompare(String messageToCompare) {
        this.messageToCompare = messageToCompare;
    }
	
	
}
