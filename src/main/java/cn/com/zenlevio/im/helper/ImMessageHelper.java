/*
 * Static helpers over Easemob EMMessage objects and the broadcasts that announce them: they read
 * and write string attributes, look a message up by the id an intent carries, save changed
 * messages and turn a message into a short preview text. Every is-check goes through isType, which
 * compares the message's "type" attribute with a MessageType value, so a message without that
 * attribute is never any of these types. No instance is ever made; everything is called
 * statically.
 */
package cn.com.zenlevio.im.helper;

import android.content.Context;
import android.content.Intent;

import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.message.MessageType;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Reads and writes the attributes of chat messages and the broadcasts that carry them.
 */
public final class ImMessageHelper {

    private ImMessageHelper() {
    }

    /** The attribute's value, or "" when the message has none. */
    public static String getStringAttribute(EMMessage message, String key) {
        return message.getStringAttribute(key, "");
    }

    /**
     * Returns defaultValue when the message lacks the key, so the caller picks what an absent
     * attribute reads as.
     */
    public static String getStringAttribute(EMMessage message, String key, String defaultValue) {
        return message.getStringAttribute(key, defaultValue);
    }

    /**
     * Sets the string attribute on the message object; storing the change is saveMessage's job.
     */
    public static void setAttribute(EMMessage message, String key, String value) {
        message.setAttribute(key, value);
    }

    /** Stores the changed message in its conversation. */
    public static void saveMessage(EMMessage message) {
        EMChatManager.getInstance().saveMessage(message);
    }

    /**
     * A copy of the broadcast with the same action. All its extras are copied, not only the keys,
     * because callers also read extras outside the list (the sender's "uid" and "name").
     */
    public static Intent getExtras(Intent intent, String[] keys) {
        return new Intent(intent.getAction()).putExtras(intent);
    }

    /** The message an ImConstants.ACTION_NEW_MESSAGE broadcast announces. */
    public static EMMessage getMessage(Intent intent) {
        // The id comes from the ImConstants.KEY_MSG_ID extra and is looked up through the chat
        // manager, whose result is returned as it comes.
        return EMChatManager.getInstance().getMessage(intent.getStringExtra(ImConstants.KEY_MSG_ID));
    }

    public static boolean hasApproval(EMMessage message) {
        // True for any value of the "approved" attribute, even an empty one, since only an absent
        // attribute makes getExtra return null.
        return getExtra(message, "approved") != null;
    }

    /** The attribute's value, or null when the message has none. */
    public static String getExtra(EMMessage message, String key) {
        return message.getStringAttribute(key, null);
    }

    public static String getSender(EMMessage message) {
        return message.getFrom();
    }

    public static String getGroupId(EMMessage message) {
        // Returns the message's recipient field; it names a group only when the message was sent
        // to one.
        return message.getTo();
    }

    /** The notification text of the message: its text, or what kind of content it carries. */
    public static String getNotificationText(EMMessage message, Context context) {
        // Gives exactly the result of getDigest for the same message.
        return getDigest(message);
    }

    public static String getDigest(EMMessage message) {
        // Text messages give their own body text; each other listed kind gives a fixed bracketed
        // label, so an image message never shows a file name, and any further type gives the empty
        // string.
        switch (message.getType()) {
            case TXT:
                // The cast holds because a TXT message carries a TextMessageBody.
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    private static boolean isType(EMMessage message, MessageType type) {
        // Comparing from the enum side means a missing attribute, read as null, simply fails to
        // match instead of throwing.
        return type.getValue().equals(message.getStringAttribute("type", null));
    }

    public static boolean isCaseHistory(EMMessage message) {
        return isType(message, MessageType.CASE_HISTORY);
    }

    public static boolean isCaseHistoryAccept(EMMessage message) {
        return isType(message, MessageType.CASE_HISTORY_ACCEPT);
    }

    public static boolean isCaseHistoryFinish(EMMessage message) {
        return isType(message, MessageType.CASE_HISTORY_FINISH);
    }

    public static boolean isCallHistory(EMMessage message) {
        return isType(message, MessageType.CALL_HISTORY);
    }

    public static boolean isCallHistoryAccept(EMMessage message) {
        return isType(message, MessageType.CALL_HISTORY_ACCEPT);
    }

    public static boolean isCallHistoryFinish(EMMessage message) {
        return isType(message, MessageType.CALL_HISTORY_FINISH);
    }

    public static boolean isOutpatientHistory(EMMessage message) {
        return isType(message, MessageType.OUTPATIENT_PLUS);
    }

    public static boolean isOutpatientHistoryAccept(EMMessage message) {
        return isType(message, MessageType.OUTPATIENT_PLUS_ACCEPT);
    }

    public static boolean isOutpatientHistoryFinish(EMMessage message) {
        return isType(message, MessageType.OUTPATIENT_PLUS_FINISH);
    }

    public static boolean isOutpatientHistoryCompletion(EMMessage message) {
        return isType(message, MessageType.OUTPATIENT_PLUS_COMPLETION);
    }

    public static boolean isNotify(EMMessage message) {
        return isType(message, MessageType.NOTIFY);
    }

    public static boolean isDoctorUserDetails(EMMessage message) {
        return isType(message, MessageType.DOCTOR_USER_DETAILS);
    }

    public static boolean isBackgroundManage(EMMessage message) {
        return isType(message, MessageType.BACKGROUND_MANAGE);
    }

    public static boolean isCaseConsultingComment(EMMessage message) {
        return isType(message, MessageType.CASE_CONSULTING_COMMENT);
    }

    public static boolean isCallConsultingComment(EMMessage message) {
        return isType(message, MessageType.CALL_CONSULTING_COMMENT);
    }
}
