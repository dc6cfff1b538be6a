/*
 * Keeps a static, unsynchronized map from key to Application; registering again under the same key
 * replaces the earlier entry.
 */
package cn.com.lo.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ApplicationHolder {

    private static final Map<String, Application> APPLICATIONS = new HashMap<>();

    public static void register(String key, Application app) {
        APPLICATIONS.put(key, app);
    }
}
