/*
 * Lists the group events by their command action strings.
 */
package cn.com.zenlevio.im.constants;

/**
 * Group events: the command action that announces them and the ExtraKeys.EXTRA_TYPE of their
 * ImConstants.ACTION_GROUP_NOTIFY broadcast.
 */
public enum ImGroupNotify {

    /**
     * Values are matched by exact equals in ImClient.toBroadcast.
     */
    GROUP_NOTIFY_INVITE("group_notify_invite"),
    GROUP_NOTIFY_DESTROY("group_notify_destroy");

    private final String value;

    ImGroupNotify(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
