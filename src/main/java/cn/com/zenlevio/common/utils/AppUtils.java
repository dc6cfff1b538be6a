/*
 * Turns integer codes into display labels, looks up the current owner's stored doctors, patients
 * and groups, and sets small view states. The String tables are indexed directly by code, with an
 * empty entry where code 0 has no label, while the resource tables start at code 1. Lookups build
 * a DBUtils template keyed by id and by the owner from UserUtils, so their results depend on who
 * is logged in. Many public methods are aliases that share one table.
 */
package cn.com.zenlevio.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;

/** App-wide helpers: code-to-label tables, lookups in the local store, small view helpers. */
public class AppUtils {

    /** Preference holding the logged-in doctor's approval state (0 none, 1 approved, 2 in review). */
    public static final String KEY_APPROVED = "approved";

    /**
     * Read with code - 1, so level 1 shows text_title_1; 0, null or anything above 4 gives an
     * empty string.
     */
    private static final int[] LEVELS = { R.string.text_title_1, R.string.text_title_2, R.string.text_title_3,
            R.string.text_title_4 };
    private static final int[] EDUCATIONS = { R.string.text_education_1, R.string.text_education_2,
            R.string.text_education_3, R.string.text_education_4, R.string.text_education_5,
            R.string.text_education_6, R.string.text_education_7 };
    /**
     * Code 0 maps to the empty entry, so an unset gender shows nothing.
     */
    private static final String[] GENDERS = { "", "男", "女" };
    /**
     * Unlike the other tables, code 0 has a label here.
     */
    private static final String[] HABITS = { "无", "有" };
    private static final String[] PERIODS = { "", "上午", "下午" };
    private static final String[] CLINIC_TYPES = { "", "普通", "专家" };
    private static final String[] WEEKS = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
    private static final String[] CASE_TYPES = { "", "病历咨询病历", "电话咨询病历", "门诊加号病历" };
    private static final String[] CONSULTATION_TYPES = { "", "病历咨询", "电话咨询", "门诊加号", "留言咨询" };
    private static final String[] SATISFACTIONS = { "", "非常满意", "满意", "一般", "不满意" };

    private static String label(String[] labels, Integer code) {
        // A null or out-of-range code gives an empty string instead of throwing; for example,
        // WEEKS with 8.
        return code != null && code >= 0 && code < labels.length ? labels[code] : "";
    }

    private static String label(int[] labels, Integer code) {
        // Here code 0 is out of range and code n reads labels[n - 1]: EDUCATIONS with 7 reads
        // text_education_7, and with 8 gives an empty string.
        return code != null && code > 0 && code <= labels.length
                ? LoApplication.getInstance().getString(labels[code - 1]) : "";
    }

    public static boolean isDoctorApp(Context context) {
        // Decided by package name alone: a package ending in .doctor is the doctor app, and any
        // other counts as the patient app.
        return context.getPackageName().endsWith(".doctor");
    }

    public static boolean isPatientApp(Context context) {
        return !isDoctorApp(context);
    }

    public static void dial(Context context, String phone) {
        // NEW_TASK lets a non-activity context start the dialer. ACTION_DIAL only fills in the
        // number and places no call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The context is not used; the value is saved under KEY_APPROVED exactly as given.
     */
    public static void handleApproval(Context context, String approved) {
        PreferenceUtils.save(KEY_APPROVED, approved);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isExist(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        try {
            // A null cursor counts as no match, and the cursor is closed either way.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean exists(Context context, Uri uri, String userId, String owerId) {
        // A null userId or owerId reaches DBProvider, which binds it as an empty string.
        return isExist(context, uri, "user_id =? AND ower_id =? ", new String[] { userId, owerId });
    }

    /** The stored doctor or patient (type 1) or group (type 4) of the current owner, or null. */
    private static Object find(Context context, String id, int type) {
        // Type 4 searches only groups. Type 2 searches only doctors and returns null when none
        // matches. Any other type tries doctors, then patients.
        DBUtils db = DBUtils.getInstance(context);
        if (type == 4) {
            Group group = new Group();
            group.setGroupId(id);
            group.setOwerId(UserUtils.getUserId());
            return db.query(group);
        }
        DoctorUser doctor = new DoctorUser();
        doctor.setUserId(id);
        doctor.setOwerId(UserUtils.getUserId());
        doctor = db.query(doctor);
        // With type 2 the patient table is never read, which is why getFriendAvatar uses find only
        // for doctors.
        if (doctor != null || type == 2) {
            return doctor;
        }
        PatientUser patient = new PatientUser();
        patient.setUserId(id);
        patient.setOwerId(UserUtils.getUserId());
        return db.query(patient);
    }

    /** The name of a user (type 1) or group (type 4), the id when none is stored. */
    public static String getDisplayName(Context context, String id, int type) {
        Object found = find(context, id, type);
        // A group's name comes from getName, while a doctor's or patient's comes from getRealName.
        String name = found instanceof Group ? ((Group) found).getName()
                : found instanceof DoctorUser ? ((DoctorUser) found).getRealName()
                : found instanceof PatientUser ? ((PatientUser) found).getRealName() : null;
        // An empty or missing name falls back to the id, so an unknown id u1 shows as u1.
        return TextUtils.isEmpty(name) ? id : name;
    }

    /**
     * Alias of getDisplayName, with the category used as its type.
     */
    public static String getDisplayTitle(Context context, String target, int category) {
        return getDisplayName(context, target, category);
    }

    public static String getAvatar(Context context, String target, int category) {
        Object found = find(context, target, category);
        // A group, like a miss, gives null, since only doctors and patients carry an avatar here.
        return found instanceof DoctorUser ? ((DoctorUser) found).getAvatar()
                : found instanceof PatientUser ? ((PatientUser) found).getAvatar() : null;
    }

    /** The avatar of a stored doctor (type 1) or patient (type 2) of the current owner, or null. */
    public static String getFriendAvatar(Context context, String userId, int type) {
        // Type 2 reads the patient table directly. Any other type calls find with type 2, which
        // searches doctors only, so a patient is never found for type 1.
        if (type == 2) {
            PatientUser patient = new PatientUser();
            patient.setUserId(userId);
            patient.setOwerId(UserUtils.getUserId());
            patient = DBUtils.getInstance(context).query(patient);
            return patient == null ? null : patient.getAvatar();
        }
        DoctorUser doctor = (DoctorUser) find(context, userId, 2);
        return doctor == null ? null : doctor.getAvatar();
    }

    public static String safeText(Object value) {
        // Any non-null value goes through toString, so the number 5 gives "5".
        return value == null ? "" : value.toString();
    }

    /** Shows the text, or the "unfilled" text when it is empty. */
    public static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText(R.string.text_unfilled);
        } else {
            view.setText(text);
        }
    }

    /** A long value goes on the row's next line; an empty one shows "unfilled" in the row. */
    public static void setText(TextView view, TextView next, String text) {
        boolean empty = TextUtils.isEmpty(text);
        // The two views swap. Empty text shows the unfilled string in view and hides next;
        // non-empty text shows in next and hides view.
        view.setVisibility(empty ? View.VISIBLE : View.GONE);
        next.setVisibility(empty ? View.GONE : View.VISIBLE);
        setText(empty ? view : next, text);
    }

    public static String getLevelText(Integer level) {
        return label(LEVELS, level);
    }

    public static String getLevelName(Integer level) {
        return label(LEVELS, level);
    }

    public static String getTitleText(int level) {
        return label(LEVELS, level);
    }

    public static String getEducationText(Integer education) {
        return label(EDUCATIONS, education);
    }

    public static String getEducationName(Integer education) {
        return label(EDUCATIONS, education);
    }

    /** Gender codes: 1 man, 2 woman. */
    public static String getSexText(int gender) {
        return label(GENDERS, gender);
    }

    public static String getGenderText(Integer gender) {
        return label(GENDERS, gender);
    }

    public static String getAgeText(Integer age) {
        // For example, 30 gives 30岁.
        return age == null ? "" : age + "岁";
    }

    public static String getMarriageText(Integer marriage) {
        // CaseHistory.maritalText supplies the string resource id for the code.
        return marriage == null ? "" : LoApplication.getInstance().getString(CaseHistory.maritalText(marriage));
    }

    /** Smoking or drinking: 0 no, 1 yes. */
    public static String getHabitText(Integer habit) {
        return label(HABITS, habit);
    }

    public static String getPeriodText(int period) {
        return label(PERIODS, period);
    }

    public static String getPeriodName(int period) {
        return label(PERIODS, period);
    }

    /** Clinic add-number types: 1 common, 2 expert. */
    public static String getClinicTypeText(int type) {
        return label(CLINIC_TYPES, type);
    }

    public static String getOpenTypeName(int type) {
        return label(CLINIC_TYPES, type);
    }

    public static String getClinicTypeName(int type) {
        return label(CLINIC_TYPES, type);
    }

    public static String doctorConsultingType(int type) {
        return label(CLINIC_TYPES, type);
    }

    /** Rows of the week grid: 1 Monday .. 7 Sunday. */
    public static String getWeekName(int index) {
        return label(WEEKS, index);
    }

    public static String getCaseTypeName(int caseType) {
        return label(CASE_TYPES, caseType);
    }

    public static String getConsultationTypeText(Integer type) {
        return label(CONSULTATION_TYPES, type);
    }

    public static String getSatisfactionTitle(int type) {
        return label(SATISFACTIONS, type);
    }

    public static String getSatisfyTypeText(Integer type) {
        return label(SATISFACTIONS, type);
    }

    public static String formatNumber(Integer number) {
        // Null counts as 0, so formatNumber, formatCount and formatYears never return an empty
        // string.
        return number == null ? "0" : String.valueOf(number);
    }

    public static String formatCount(Integer count) {
        return formatNumber(count);
    }

    public static String formatYears(Integer years) {
        return formatNumber(years);
    }

    /** How long ago a message was sent, as shown beside it. */
    public static String getTimeDescription(long msgTime, long now) {
        // Whole minutes elapsed, never negative, so a time in the future counts as just now. For
        // example, 90 minutes gives 1小时前, since 90 / 60 is 1.
        long minutes = Math.max(0, now - msgTime) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        // From one day on, the absolute date is shown; with kk, hours run from 1 to 24.
        return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm", msgTime).toString();
    }
}
