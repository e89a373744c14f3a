package com.melralor.in.upes.campuslife.messagebb.model;

import java.io.Serializable;

/**
 * The Class MessageBBVO.
 */
public class MessageBBVO implements Serializable {

	/**
	 * Lists of these objects are written to the message model files. Changing this id stops files
	 * written before the change from being read back.
	 */
	private static final long serialVersionUID = -4597285704541169689L;
	private String desc;
    /**
     * Kept as text. Nothing in this class parses or validates it.
     */
    private String dateTime;
    /**
     * Held as text, not a boolean. MessageBBModel.getTotalUnreadMessages counts an entry as unread
     * only when this equals "false" ignoring case. It must not be null when counted.
     */
    private String hasBeenRead;
    /**
     * Held as text, not a boolean, so callers compare strings to test it.
     */
    private String hasAttachement;
    private String attachedURL;
    /**
     * A single string. This class does no splitting.
     */
    private String recepients;
    private String attachedFileName;
    private String courseCode;
    /**
     * Held as text. This class does not check uniqueness.
     */
    private String id;
    private String sender;
    private String content;
    private String attachedLink;
    private String senderName;
    private String courseName;
    /**
     * Kept alongside dateTime as a separate string. Neither is derived from the other here.
     */
    private String dateTimeShow;
    

    /**
     * Gets the desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the desc.
     *
     * @param desc the desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Gets the date time.
     *
     * @return the date time
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * Sets the date time.
     *
     * @param dateTime the date time
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Gets the checks for been read.
     *
     * @return the checks for been read
     */
    public String getHasBeenRead() {
        // Returns the raw text, which may be null if never set.
        return hasBeenRead;
    }

    /**
     * Sets the checks for been read.
     *
     * @param hasBeenRead the checks for been read
     */
    public void setHasBeenRead(String hasBeenRead) {
        // Stored as given. Values other than "false" count as read in getTotalUnreadMessages.
        this.hasBeenRead = hasBeenRead;
    }

    /**
     * Gets the checks for attachement.
     *
     * @return the checks for attachement
     */
    public String getHasAttachement() {
        return hasAttachement;
    }

    /**
     * Sets the checks for attachement.
     *
     * @param hasAttachement the checks for attachement
     */
    public void setHasAttachement(String hasAttachement) {
        this.hasAttachement = hasAttachement;
    }

    /**
     * Gets the attached url.
     *
     * @return the attached url
     */
    public String getAttachedURL() {
        return attachedURL;
    }

    /**
     * Sets the attached url.
     *
     * @param attachedURL the attached url
     */
    public void setAttachedURL(String attachedURL) {
        this.attachedURL = attachedURL;
    }

    /**
     * Gets the recepients.
     *
     * @return the recepients
     */
    public String getRecepients() {
        return recepients;
    }

    /**
     * Sets the recepients.
     *
     * @param recepients the recepients
     */
    public void setRecepients(String recepients) {
        this.recepients = recepients;
    }

    /**
     * Gets the attached file name.
     *
     * @return the attached file name
     */
    public String getAttachedFileName() {
        return attachedFileName;
    }

    /**
     * Sets the attached file name.
     *
     * @param attachedFileName the attached file name
     */
    public void setAttachedFileName(String attachedFileName) {
        this.attachedFileName = attachedFileName;
    }

    /**
     * Gets the course code.
     *
     * @return the course code
     */
    public String getCourseCode() {
        return courseCode;
    }

    /**
     * Sets the course code.
     *
     * @param courseCode the course code
     */
    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the sender.
     *
     * @return the sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * Sets the sender.
     *
     * @param sender the sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Gets the attached link.
     *
     * @return the attached link
     */
    public String getAttachedLink() {
        return attachedLink;
    }

    /**
     * Sets the attached link.
     *
     * @param attachedLink the attached link
     */
    public void setAttachedLink(String attachedLink) {
        this.attachedLink = attachedLink;
    }
    
    /**
     * Gets the sender name.
     *
     * @return the sender name
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Sets the sender name.
     *
     * @param senderName the sender name
     */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    
    /**
	 * Gets the course name.
	 *
	 * @return the course name
	 */
	public String getCourseName() {
		return courseName;
	}

	/**
	 * Sets the course name.
	 *
	 * @param courseName the course name
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * Gets the date time show.
	 *
	 * @return the date time show
	 */
	public String getDateTimeShow() {
		return dateTimeShow;
	}

	/**
	 * Sets the date time show.
	 *
	 * @param dateTimeShow the date time show
	 */
	public void setDateTimeShow(String dateTimeShow) {
		this.dateTimeShow = dateTimeShow;
	}

}
