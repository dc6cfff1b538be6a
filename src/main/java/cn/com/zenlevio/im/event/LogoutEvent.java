/*
 * Immutable logout result holding only the status code set at construction.
 */
package cn.com.zenlevio.im.event;

/**
 * Result of a chat logout: status 10 success, 11 failure.
 */
public class LogoutEvent {

    private final int statusCode;

    public LogoutEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
