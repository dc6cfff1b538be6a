/*
 * An immutable holder for the status code that EventInvok posts after a command send.
 */
package cn.com.zenlevio.im.event;

/**
 * Result of a friend request sent over chat: status 10 sent, 11 failed.
 */
public class ContactEvent {

    private final int statusCode;

    public ContactEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
