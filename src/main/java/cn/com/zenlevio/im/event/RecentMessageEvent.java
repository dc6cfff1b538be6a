/*
 * Carries values under string keys in its own HashMap; a key set twice keeps the last value, and
 * an unset key reads as null.
 */
package cn.com.zenlevio.im.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The recent chat conversations, under ImConstants.RECENT_MESSAGE_LIST.
 */
public class RecentMessageEvent {

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
