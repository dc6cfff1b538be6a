/*
 * Static helpers for the local-log switch, external storage checks, a readable Intent description
 * for logs and opening the wireless settings screen.
 */
package cn.com.lo.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

public class SettingsNavigator {

    /**
     * 10 MiB, that is 10,485,760 bytes.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isLocalLogEnabled() {
        // File logging is on exactly when debug is off.
        return !Logger.isDebugEnabled();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }

    public static boolean hasFreeSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_BYTES;
    }

    public static boolean hasEnoughSpace() {
        return hasFreeSpace();
    }

    /**
     * An action "x" with extras a=1 and b=2 gives "action=x, a=1, b=2", with keys in the order
     * keySet returns them.
     */
    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    public static void openSettings(Activity activity) {
        // Throws ActivityNotFoundException if no activity handles this action.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
