package cn.com.zenlevio.im.event;

import com.easemob.EMError;

/**
 * Chat connection state: status 10 connected, 11 disconnected (with the reason as error code).
 */
public class ConnectionEvent {

    public static final int CONFLICT = EMError.CONNECTION_CONFLICT;

    private final int statusCode;
    private final int errorCode;

    public ConnectionEvent(int statusCode, int errorCode) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
