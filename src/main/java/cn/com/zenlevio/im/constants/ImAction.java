/*
 * Holds the action strings of commands the app handles, each read through getValue.
 */
package cn.com.zenlevio.im.constants;

/**
 * Command actions that reach NotifyReceiver as broadcast actions.
 */
public enum ImAction {

    GROUP_CHANGE_NOTIFY("cn.com.zenlevio.im.GROUP_CHANGE_NOTIFY");

    private final String value;

    ImAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
