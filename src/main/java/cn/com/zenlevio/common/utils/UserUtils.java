/*
 * Holds the logged-in doctor's id in a static field that mirrors a preference, so initUser
 * restores it after a restart. All id and name getters return that one value. Its empty-string
 * state means logged out. The same id selects the doctor's own row from DBUtils for the avatar.
 * The class also reads the server address and generic configuration values from preferences,
 * falling back to string resources.
 */
package cn.com.zenlevio.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;

/**
 * The logged-in doctor. Its id is kept in the preferences under {@link ExtraKeys#EXTRA_USER_ID}, so it
 * survives a restart; the id, the chat user name and the owner of every stored row are one value.
 */
public class UserUtils {

    /**
     * An empty string means no user is set; it is never null, because setUserId maps null to "".
     */
    private static String userId = "";

    public static void init(Context context) {
        initUser();
    }

    public static void initUser() {
        // This reloads the id saved by setUserId, or "" when none is stored.
        userId = PreferenceUtils.getString(ExtraKeys.EXTRA_USER_ID, "");
    }

    public static void setUserId(String id) {
        // The field and the preference are updated together, so a restart sees the same id.
        userId = id == null ? "" : id;
        PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, userId);
    }

    public static String getUserId() {
        return userId;
    }

    public static String getCurrentUserId() {
        return userId;
    }

    public static String getLoginUserId() {
        return userId;
    }

    public static String getUserName() {
        return userId;
    }

    public static void setUserName(String name) {
        setUserId(name);
    }

    /**
     * KEY_APPROVED is removed along with the id, so the next user to log in does not inherit the
     * previous one's approval flag.
     */
    public static void clear() {
        userId = "";
        PreferenceUtils.remove(ExtraKeys.EXTRA_USER_ID);
        PreferenceUtils.remove(AppUtils.KEY_APPROVED);
    }

    public static void clearUser() {
        clear();
    }

    /** The avatar path of the doctor's own stored row, or null. */
    public static String getAvatar() {
        // This is a query by example: both the row's user and its owner are set to the logged-in
        // id, so only the doctor's own record matches. A missing row gives null.
        DoctorUser self = new DoctorUser();
        self.setUserId(userId);
        self.setOwerId(userId);
        self = DBUtils.getInstance(LoApplication.getInstance()).query(self);
        return self == null ? null : self.getAvatar();
    }

    public static String getUserHead() {
        return getAvatar();
    }

    /** Relative image paths are served by the backend: its address plus "/". */
    public static String getImageBaseUrl() {
        // A saved "server_url" preference overrides the bundled resource. Either way a trailing
        // "/" is added, so a value x becomes "x/" and relative image paths can be appended
        // directly.
        return PreferenceUtils.getString("server_url", LoApplication.getInstance().getString(R.string.server_url)) + "/";
    }

    public static String getImageServerUrl() {
        return getImageBaseUrl();
    }

    public static String getImageUrlPrefix() {
        return getImageBaseUrl();
    }

    public static String getPreference(Context context, String key) {
        return PreferenceUtils.getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        PreferenceUtils.save(key, value);
    }

    /** A configured value: the preference of that key, else the string resource of that name, else "". */
    public static String getConfigValue(Context context, String key) {
        String value = PreferenceUtils.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            // getIdentifier looks up a string resource by the key's text and returns 0 when none
            // exists. For example, key "server_url" with no saved preference yields
            // R.string.server_url, and an unknown key yields "".
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            value = id == 0 ? "" : context.getString(id);
        }
        return value;
    }

    public static String getValue(Context context, String key) {
        return getConfigValue(context, key);
    }
}
