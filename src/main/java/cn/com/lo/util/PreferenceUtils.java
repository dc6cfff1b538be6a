/*
 * Reads and writes strings in one private SharedPreferences file fetched from the LoApplication
 * instance on every call, so it works only after that application's onCreate.
 */
package cn.com.lo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.lo.application.LoApplication;

/**
 * The app's one preference store, the file "lo_preferences".
 */
public class PreferenceUtils {

    static SharedPreferences preferences() {
        return LoApplication.getInstance().getSharedPreferences("lo_preferences", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply commits to memory at once and writes to disk in the background.
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
