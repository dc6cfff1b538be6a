/*
 * Serves the local SQLite store through Android's content provider interface. The first path
 * segment of each uri names a table or view, and it is checked against the two bean lists before
 * any query or write. When the database is first created, it gets one table per bean, with an
 * autoincrement _id and one column per field. It also gets two hand-written views that join
 * doctors to consult rows and contacts to doctor or patient names. Writes notify their own uri,
 * while view cursors watch the whole authority, so a change to any joined table refreshes them.
 * applyBatch wraps the framework's per-operation calls in one transaction.
 */
package cn.com.zenlevio.common.store.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.bean.CaseManage;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.ContactGroupView;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.GroupMember;
import cn.com.zenlevio.common.store.bean.HealthArchive;
import cn.com.zenlevio.common.store.bean.Hospital;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.store.bean.Province;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;

/** The local store: one SQLite table per bean, two read-only views over them. */
public class DBProvider extends ContentProvider {

    /**
     * Each entry becomes a table in onCreate. table() accepts only names from this list and VIEWS,
     * so every uri for a bean missing from both lists throws.
     */
    private static final Class<?>[] TABLES = { DoctorUser.class, PatientUser.class, ConsultBack.class,
            ContactRelation.class, Department.class, Province.class, Hospital.class, CaseManage.class,
            CaseHistory.class, CaseDeputy.class, LiverCaseHistory.class, HealthArchive.class, Group.class,
            GroupMember.class, RecentConversation.class };
    /**
     * Views are not built from their fields as tables are: onCreate writes their SQL by hand, so a
     * class added here also needs its own CREATE VIEW there.
     */
    private static final Class<?>[] VIEWS = { DoctorView.class, ContactGroupView.class };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade: onCreate runs only when store.db is first made, so
        // changing a bean's fields does not alter an existing database.
        helper = new SQLiteOpenHelper(getContext(), "store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> table : TABLES) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(DBUtils.getTable(table))
                            .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (Field f : DBUtils.getFields(table)) {
                        // Only Integer and Long fields get INTEGER; primitive int or long fields,
                        // like every other type, become TEXT columns.
                        boolean number = f.getType() == Integer.class || f.getType() == Long.class;
                        // For example, the field realName adds ", real_name TEXT", so PatientUser
                        // gives CREATE TABLE PatientUser_table (_id INTEGER PRIMARY KEY
                        // AUTOINCREMENT, user_id TEXT, ...).
                        sql.append(", ").append(DBUtils.getColumn(f)).append(number ? " INTEGER" : " TEXT");
                    }
                    db.execSQL(sql.append(")").toString());
                }
                StringBuilder consult = new StringBuilder();
                for (Field f : DBUtils.getFields(DoctorView.class)) {
                    // Only fields declared by DoctorView itself are read from the consult table c;
                    // the rest of each view row comes from d.*.
                    if (f.getDeclaringClass() == DoctorView.class) {
                        consult.append(", c.").append(DBUtils.getColumn(f));
                    }
                }
                // The LEFT JOIN keeps doctors without a consult row, with null c columns. Matching
                // on both user_id and ower_id keeps one owner's rows from picking up another
                // owner's.
                db.execSQL("CREATE VIEW " + DBUtils.getTable(DoctorView.class) + " AS SELECT d.*" + consult
                        + " FROM " + DBUtils.getTable(DoctorUser.class) + " d LEFT JOIN "
                        + DBUtils.getTable(ConsultBack.class) + " c ON c.user_id = d.user_id AND c.ower_id = d.ower_id");
                // A relation joins a doctor when group_type is 1 or a patient when it is 2. name
                // falls back from doctor name to patient name to the bare user_id, and avatar
                // stays null when neither is stored.
                db.execSQL("CREATE VIEW " + DBUtils.getTable(ContactGroupView.class)
                        + " AS SELECT r._id, r.user_id, r.ower_id, r.group_type,"
                        + " COALESCE(d.real_name, p.real_name, r.user_id) AS name, COALESCE(d.avatar, p.avatar) AS avatar"
                        + " FROM " + DBUtils.getTable(ContactRelation.class) + " r"
                        + " LEFT JOIN " + DBUtils.getTable(DoctorUser.class)
                        + " d ON r.group_type = 1 AND d.user_id = r.user_id AND d.ower_id = r.ower_id"
                        + " LEFT JOIN " + DBUtils.getTable(PatientUser.class)
                        + " p ON r.group_type = 2 AND p.user_id = r.user_id AND p.ower_id = r.ower_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // A uri with no path gives a name that matches no table or view, so it reaches the throw
        // below.
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        for (Class<?> c : TABLES) {
            if (DBUtils.getTable(c).equals(name)) {
                return name;
            }
        }
        for (Class<?> c : VIEWS) {
            if (DBUtils.getTable(c).equals(name)) {
                return name;
            }
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    /** SQLite binds no null argument; an unset value (no user yet) matches as "". */
    private static String[] args(String[] selectionArgs) {
        if (selectionArgs == null) {
            return null;
        }
        // The array is cloned so the caller's array stays unchanged. For example, {"u1", null}
        // binds as {"u1", ""}, which matches rows stored with an empty owner but not rows whose
        // column is NULL.
        String[] args = selectionArgs.clone();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                args[i] = "";
            }
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // Selection and sort order pass straight to SQLite; a null projection returns every
        // column.
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, args(selectionArgs), null,
                null, sortOrder);
        // Views are read from several tables, so they watch every change under the authority.
        boolean view = table.endsWith("View");
        cursor.setNotificationUri(getContext().getContentResolver(),
                view ? Uri.parse("content://" + DBUtils.AUTHORITY) : uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is typed as a directory of rows, with the table name as subtype, e.g.
        // vnd.android.cursor.dir/Hospital_table.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row is rejected, and the returned uri then
        // ends in /-1; the change is notified either way.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // Notification uris take changes to their descendants, so view cursors registered on the
        // authority root also see this change.
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The count can be zero, and the change is notified even then.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, args(selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, args(selectionArgs));
        notifyChange(uri);
        return count;
    }

    /** Applies the operations in one transaction; each one notifies its uri. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch calls this provider's insert, update or delete for each operation.
            // They use the same writable database on this thread and so join this transaction. An
            // exception skips setTransactionSuccessful, and endTransaction then rolls every
            // operation back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
