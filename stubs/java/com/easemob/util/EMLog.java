// In-process stand-in for the chat SDK (com.easemob): the SDK's debug log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    private static boolean debug;

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
