/*
 * Immutable network-state value: a status code telling whether the connection is back or lost,
 * plus an error code kept alongside it for readers.
 */
package cn.com.zenlevio.im.event;

/**
 * Network state as the chat layer sees it: status 10 back, 11 lost; posted as ConnectionEvent.
 */
public class NetWorkEvent {

    private final int statusCode;
    private final int errorCode;

    public NetWorkEvent(int statusCode, int errorCode) {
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
