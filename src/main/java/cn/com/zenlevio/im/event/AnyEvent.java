/*
 * Carries a request through EventBus. The receiver reads the action string and looks up attributes
 * by key.
 */
package cn.com.zenlevio.im.event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the chat layer: an action (ImConstants.ACTION_*) with its attributes, handled by
 * EventInvok.
 */
public class AnyEvent {

    private String action;
    private Context context;
    /**
     * getAttributes returns this map itself, so changes made through it reach the event. HashMap
     * gives no iteration order.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
