/*
 * Immutable login result: the constructor fixes the status code and the user id, and the two
 * getters only hand them back.
 */
package cn.com.zenlevio.im.event;

/**
 * Result of a chat login: status 10 success, 11 failure.
 */
public class LoginEvent {

    private final int statusCode;
    private final String userId;

    public LoginEvent(int statusCode, String userId) {
        this.statusCode = statusCode;
        this.userId = userId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserId() {
        return userId;
    }
}
