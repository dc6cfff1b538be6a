/*
 * Carries connection changes posted by ImClient as a NetWorkEvent subtype.
 */
package cn.com.zenlevio.im.event;

import com.easemob.EMError;

/**
 * Chat connection state: status 10 connected, 11 disconnected (with the reason as error code).
 * Posted once, it reaches the NetWorkEvent handlers too (EventBus delivers to supertypes).
 */
public class ConnectionEvent extends NetWorkEvent {

    /**
     * Lets receivers tell a conflict disconnect apart by comparing the error code.
     */
    public static final int CONFLICT = EMError.CONNECTION_CONFLICT;

    public ConnectionEvent(int statusCode, int errorCode) {
        super(statusCode, errorCode);
    }
}
