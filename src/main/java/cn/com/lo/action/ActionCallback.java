/*
 * Receives the reply Intent of an action sent to the logic layer.
 */
package cn.com.lo.action;

import android.content.Intent;

public interface ActionCallback {

    void callback(Intent data);
}
