// In-process stand-in for the chat SDK (com.easemob): the SDK's debug log (obfuscated name kept).
package com.easemob.util;

import android.util.Log;

public class c {

    private static boolean debug;

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void a(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
