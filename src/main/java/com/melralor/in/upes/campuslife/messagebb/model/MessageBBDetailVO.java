/*
 * Serializable value holder for one message entry: display text, date text, a comparison string
 * and a LEFT or RIGHT side tag. Each is read and written through plain getters and setters, with
 * no defaults or checks.
 */
package com.melralor.in.upes.campuslife.messagebb.model;

import java.io.Serializable;

/**
 * The Class MessageBBDetailVO.
 */
public class MessageBBDetailVO implements Serializable{
	/**
	 * A fixed serial version keeps stored instances readable by Java serialization while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 8921417445833413168L;
	private String messageDisplay;
    private String messageDate;
    private String messageToCompare;
    private TYPE type;

    /**
     * There are only two values, and type stays null until setType is called.
     */
    public enum TYPE{
        LEFT,
        RIGHT
    }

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

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getMessageToCompare() {
        return messageToCompare;
    }

    public void setMessageToCompare(String messageToCompare) {
        this.messageToCompare = messageToCompare;
    }
}
