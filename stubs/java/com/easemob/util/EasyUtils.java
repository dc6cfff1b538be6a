// In-process stand-in for the chat SDK (com.easemob): tells whether the app is in the foreground;
// EMChatManager.init starts the tracking.
package com.easemob.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EasyUtils {

    private static Application tracked;
    private static int started;

    public static void track(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (tracked == app) {
            return;
        }
        tracked = app;
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                started++;
            }

            public void onActivityStopped(Activity activity) {
                started--;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Unlike the SDK, which asks ActivityManager, this stub counts only activity starts and stops
     * since track ran, so it reads false before EMChatManager.init.
     */
    public static boolean isAppRunningForeground(Context context) {
        return context.getApplicationContext() == tracked && started > 0;
    }
}
