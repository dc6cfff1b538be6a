// In-process stand-in for the chat SDK (com.easemob): error codes passed to EMCallBack.onError and
// EMConnectionListener.onDisconnected.
package com.easemob;

public final class EMError {

    public static final int NO_ERROR = 0;
    public static final int INVALID_USER = 1;
    public static final int INVALID_PASSWORD = 2;
    public static final int NOT_LOGGED_IN = 3;
    public static final int INVALID_RECEIVER = 4;
    public static final int FILE_NOT_FOUND = 5;
    public static final int CONNECTION_CONFLICT = 6;
    public static final int NETWORK_ERROR = 7;
}
