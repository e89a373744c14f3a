/*
 * Holds the string keys and values the message board code shares. These are the screen types that
 * MessageBBActivity switches on, the bundle and map keys used to pass messages and course data
 * between screens, response and action names, client names, and the field names of a message
 * record. Several values must match literals used elsewhere in this package, such as the tab tags
 * and the source compared in the detail fragment.
 */
package com.melralor.in.upes.campuslife.messagebb;

/**
* Message BB Constants
 * Here are all the constants used by Message BB
 */

public class MessageBBConstants {
    /**
     * TYPE_NEW selects the compose fragment in MessageBBActivity, and TYPE_DASH is that activity's
     * fallback list mode. Values are compared with a string switch, so case matters.
     */
    public static final String TYPE_NEW = "TYPE_NEW";
    public static final String TYPE_COURSE = "TYPE_COURSE";
    public static final String TYPE_DASH = "TYPE_DASH";
    /**
     * Lowercase, unlike the other TYPE_ values, so compare it through this constant rather than by
     * spelling.
     */
    public static final String TYPE_REPLY = "reply";

    public static final String TMP_DATA = "tmpData";

    // Course
    public static final String COURSE_NAME = "courseName";
    public static final String COURSE_CODE = "courseCode";

    // Messages:
    public static final String MESSAGE_LIST = "list";
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_TO = "messageTo";
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE_RECIPIENTS = "messageRecipients";
    public static final String MESSAGE_SOURCE = "messageSource";

    public static final String REPLY_MESSAGE = "reply_message";
    public static final String REPLY_TO_ALL = "replyToAll";
    public static final String REPLY_MESSAGE_TEXT = "messageText";
    public static final String CONVERSATION_ID = "conversationId";

    /**** MESSAGE BB constants ****/
    // Response Messages
    public static final String MESSAGE_LIST_RESPONSE = "messageListResponse";
    /**
     * One response name for each request kind: mark read, conversation, reply and new message,
     * alongside the list response above.
     */
    public static final String MESSAGE_MARK_READ_RESPONSE = "messageMarkReadResponse";
    public static final String CONVERSATION_RESPONSE = "conversationResponse";
    public static final String REPLY_RESPONSE = "replyResponse";
    public static final String NEW_MESSAGE_RESPONSE = "newMessageResponse";

    // Actions
    public static final String ACTION_GET_MESSAGE_LIST = "ACTION_GET_MESSAGE_LIST";
    /**
     * The sent list has its own action, separate from the inbox list action. NEW_MESSAGE is a
     * lowercase key rather than an action in the same form.
     */
    public static final String ACTION_GET_MESSAGE_LIST_SENT = "ACTION_GET_MESSAGE_LIST_SENT";
    public static final String ACTION_MARK_READ_MSG = "ACTION_MARK_READ_MSG";
    public static final String ACTION_NEW_MESSAGE = "ACTION_NEW_MESSAGE";
    public static final String NEW_MESSAGE = "new_message";

    // Destiny:
    public static final String MESSAGE_REPLY_CLIENT = "msgReplyClient";
    public static final String MESSAGE_BB_REPLY_CLIENT = "msgBBReplyClient";
    public static final String MESSAGE_BB_LIST_COURSE_CLIENT = "msgBBListCourseClient";
    public static final String MESSAGE_BB_LIST_USER_CLIENT = "msgBBGetListClient";

    public static final String MESSAGE_BB_NEW_CLIENT = "msgBBNewClient";

    public static final String MESSAGE_BB_MARK_READ = "msgBBMarkReadClient";

    public static final String MESSAGE_CONVERSATION_CLIENT = "msgConversationClient";

    // TOOLBELT - INVOKED...
    public static final String INVOKED = "invoked";
    /**
     * These values equal the tab tags set in MessageBBActivity. SENT is also the value
     * MessageBBDetailFragment compares the message source against, ignoring case, to hide the
     * reply options.
     */
    public static final String INBOX = "inbox";
    public static final String SENT = "sent";

    // OTHERS
    public static final String ID = "id";
    /**
     * Keys are matched as exact strings, so a constant can be renamed safely only while its value
     * stays unchanged.
     */
    public static final String DATE_TIME = "dateTime";
    public static final String HAS_ATTACHEMENT = "hasAttachement";
    public static final String SENDER = "sender";
    public static final String RECEPIENTS = "recepients";
    public static final String DESC = "desc";
    public static final String PARTNER_ID = "partnerId";
    public static final String PARTNER_CELL = "partnerCell";
    public static final String HAS_BEEN_READ = "hasBeenRead";
    public static final String ATTACHED_FILE_NAME = "attachedFileName";
    public static final String ATTACHED_URL = "attachedURL";
    public static final String SET_READ = "setRead";
    public static final String USERS_ARRAY = "users_array";
    public static final String SENDER_NAME = "senderName";
    public static final String USER_FROM_ID = "user_id_from";
    public static final String ROSTER_USERNAME = "roster_username";
    public static final String ROSTER_NAME = "roster_name";
    public static final String USER_NAME_FROM = "user_name_from";
    public static final String ROSTER_ID = "roster_id";
    public static final String USER_FULL_NAME = "userFullName";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String DETAIL = "detail";

    public static final String CELL_ID = "cell_id";
    public static final String ATTACHED_LINK = "attachedLink";
    public static final String MESSAGE_TEXT = "message_text";
    public static final String MESSAGE_DISPLAY = "messageDisplayBreak";

    // Message
    public static final String KEY_MESSAGE = "message";

    // Date
    public static final String MESSAGE_DATE = "message_date";

}
