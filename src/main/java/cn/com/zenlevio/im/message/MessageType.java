/*
 * Names the special chat message kinds; each constant's lowercase name is what a message carries
 * in its "type" attribute.
 */
package cn.com.zenlevio.im.message;

import java.util.Locale;

/**
 * Kinds of special chat messages, told apart by the message's "type" attribute.
 */
public enum MessageType {

    CASE_HISTORY,
    CASE_HISTORY_ACCEPT,
    CASE_HISTORY_FINISH,
    CALL_HISTORY,
    CALL_HISTORY_ACCEPT,
    CALL_HISTORY_FINISH,
    OUTPATIENT_PLUS,
    OUTPATIENT_PLUS_ACCEPT,
    OUTPATIENT_PLUS_FINISH,
    OUTPATIENT_PLUS_COMPLETION,
    NOTIFY,
    DOCTOR_USER_DETAILS,
    BACKGROUND_MANAGE,
    CASE_CONSULTING_COMMENT,
    CALL_CONSULTING_COMMENT;

    /** The "type" attribute value, for example "case_history". */
    public String getValue() {
        // Locale.US keeps the lowercasing the same on every device, whatever the device's language
        // rules for letters such as I.
        return name().toLowerCase(Locale.US);
    }
}
