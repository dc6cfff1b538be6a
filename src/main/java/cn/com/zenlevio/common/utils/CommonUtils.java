/*
 * Static helpers for contact relations, file writing, time labels and week date arithmetic.
 * saveContactRelation checks and writes the ContactRelation table through the content provider.
 * Week dates go through the private weekday helper, which moves a cloned Calendar to a weekday
 * counted from Monday. Dates are printed by format with a Chinese locale. No state is kept, so the
 * methods may be called in any order.
 */
package cn.com.zenlevio.common.utils;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.com.lo.application.LoApplication;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.doctor.application.MedicalDoctorApp;

import com.easemob.util.PathUtil;

/**
 * The app's static helpers: contact relations, files, dates of the week, the edition flag.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Records the user as a contact of the current user in the group type (1 doctor, 2 patient),
     * unless the relation is stored already.
     */
    public static void saveContactRelation(MedicalDoctorApp app, String uid, int groupType) {
        Uri uri = DBUtils.getInstance(app).getUri(ContactRelation.class);
        // The same owner value is used for the existence check and for the new row, so rows stay
        // keyed by user, group type and owner.
        String owner = UserUtils.getCurrentUserId();
        if (AppUtils.isExist(app, uri, "user_id =? AND group_type =? AND ower_id =? ",
                new String[] { uid, String.valueOf(groupType), owner })) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        values.put("ower_id", owner);
        // ContactGroupView joins on this value: 1 joins doctors, 2 joins patients.
        values.put("group_type", groupType);
        app.getContentResolver().insert(uri, values);
    }

    public static void writeFile(File file, String text, boolean append) {
        // Parent directories are made first; write errors are logged, not thrown.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException e) {
            Logger.error(TAG, "cannot write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Chat time label: the time alone today, the date and time otherwise.
     */
    public static String formatChatTime(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Year is checked before day of year, so the same day in another year still shows the full
        // date. Another day of this year gives MM-dd HH:mm.
        String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
        return format(pattern, then);
    }

    public static void createFile(File file) {
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "cannot create " + file + ": " + e.getMessage());
        }
    }

    /**
     * A time given in milliseconds as "yyyy-MM-dd HH:mm"; any other text as it is.
     */
    public static String formatTime(String time) {
        // Text with any non-digit, such as a dash, comes back unchanged, and null gives an empty
        // string.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time == null ? "" : time;
        }
        Calendar calendar = Calendar.getInstance();
        // Long.parseLong throws for a digit string beyond the long range.
        calendar.setTimeInMillis(Long.parseLong(time));
        return format("yyyy-MM-dd HH:mm", calendar);
    }

    /**
     * Date (yyyy-MM-dd) of the weekday ("1" Monday .. "6" Saturday, "0" Sunday) in the week of day.
     */
    public static String dateOfWeekday(Calendar day, String dayOfWeek) {
        return format("yyyy-MM-dd", weekday(day, dayOfWeek, 0));
    }

    /**
     * The week of day from the given weekday to its Sunday, as "(MM.dd-MM.dd)".
     */
    public static String weekRange(Calendar day, String dayOfWeek) {
        // The end is always the Sunday of the same Monday-first week, so weekday "3" gives
        // Wednesday to Sunday.
        return "(" + format("MM.dd", weekday(day, dayOfWeek, 0)) + "-" + format("MM.dd", weekday(day, "0", 0)) + ")";
    }

    /**
     * True for the liver edition: the setting "app_type" is 0 or unset.
     */
    public static boolean isLiverEdition() {
        LoApplication app = LoApplication.getInstance();
        // Only an Integer equal to 0 counts; any other value, including "0" as text, means another
        // edition.
        return app == null || Integer.valueOf(0).equals(app.getSetting("app_type", 0));
    }

    /**
     * Date (yyyy-MM-dd) of next week's Monday plus the given number of days.
     */
    public static String nextWeekDate(String offset) {
        // Weekday "1" plus seven extra days is next week's Monday; offset 0 gives that Monday, and
        // 6 gives its Sunday.
        Calendar calendar = weekday(Calendar.getInstance(), "1", 7);
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(offset));
        return format("yyyy-MM-dd", calendar);
    }

    /**
     * Local thumbnail path of an image: "th" and the image's file name in the image directory.
     */
    public static String thumbnailPath(String path) {
        // Everything after the last slash is the name, so a path without a slash is used whole,
        // and null gives just "th".
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return PathUtil.getInstance().getImagePath() + "/th" + name;
    }

    /**
     * Next week from Monday to Sunday, as "(MM.dd-MM.dd)".
     */
    public static String nextWeekRange() {
        return "(" + format("MM.dd", weekday(Calendar.getInstance(), "1", 7)) + "-" + format("MM.dd", weekday(Calendar.getInstance(), "0", 7)) + ")";
    }

    private static Calendar weekday(Calendar day, String dayOfWeek, int extraDays) {
        Calendar calendar = (Calendar) day.clone();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday gives (1 + 5) % 7 = 6, and
        // Monday gives (2 + 5) % 7 = 0.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Target offset from Monday: "1" gives 0, and "0" (Sunday) gives 6. On a Wednesday (2 days
        // since Monday), asking for "0" adds 6 - 2 = 4 days, reaching that week's Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, (Integer.parseInt(dayOfWeek) + 6) % 7 - sinceMonday + extraDays);
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        // A new formatter is built per call, so nothing is shared. It formats the Date in the
        // default time zone, not the calendar's own.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
