/*
 * Reads a string from the same preference file that PreferenceUtils writes.
 */
package cn.com.lo.util;

public class SharedPrefs {

    public static String getString(String key, String defValue) {
        return PreferenceUtils.preferences().getString(key, defValue);
    }
}
