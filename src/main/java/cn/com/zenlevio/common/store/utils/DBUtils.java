/*
 * Converts store beans to content provider rows and back by reflection. It also builds the uri,
 * table and column names that DBProvider uses for its schema, so both sides derive names from the
 * same rules. getFields collects instance fields up the class chain and getColumn names them.
 * toValues and getObjFromCursor move values according to field type. query and insert go through
 * the ContentResolver of the context held by the shared instance.
 */
package cn.com.zenlevio.common.store.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the store beans to rows of the app's content provider and back by reflection: one table per
 * bean, one column per field (camelCase to snake_case unless {@link Column} names it).
 */
public class DBUtils {

    /**
     * getUri builds every bean uri on this authority, and DBProvider makes view cursors watch it
     * as a whole.
     */
    public static final String AUTHORITY = "cn.com.liver.doctor.provider";

    /** Names a field's column where the snake_case rule does not give it. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
        String value();
    }

    private static DBUtils instance;
    private final Context context;

    public DBUtils(Context context) {
        // Keeps the application context when there is one, so the instance does not hold the
        // caller's own context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DBUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The cached instance is replaced only when the resolved context differs; otherwise every
        // caller shares one.
        if (instance == null || instance.context != app) {
            instance = new DBUtils(app);
        }
        return instance;
    }

    public String getAuthority() {
        return AUTHORITY;
    }

    public Uri getUri(Class<?> beanClass) {
        return Uri.parse("content://" + AUTHORITY + "/" + getTable(beanClass));
    }

    /** Views keep the bean's name, tables get the suffix "_table". */
    public static String getTable(Class<?> beanClass) {
        String name = beanClass.getSimpleName();
        // Any bean whose simple name ends in View counts as a view. DBProvider.query also tests
        // that suffix to pick the notification uri.
        return name.endsWith("View") ? name : name + "_table";
    }

    public static List<Field> getFields(Class<?> beanClass) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to, but not including, Object, so a class's own fields come
        // before inherited ones. Java fixes no order for getDeclaredFields within a class.
        for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                    // Lets toValues and getObjFromCursor read and write private fields.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public static String getColumn(Field field) {
        Column column = field.getAnnotation(Column.class);
        // An underscore goes before each capital, then everything is lowercased: owerId gives
        // ower_id, and realName gives real_name.
        return column != null ? column.value() : field.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
    }

    /** The bean's non-null fields as column values. */
    public ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : getFields(bean.getClass())) {
                Object v = f.get(bean);
                String col = getColumn(f);
                // Other non-null values are stored as their toString text. Null fields are left
                // out, so on insert those columns stay NULL and in query they add no condition.
                if (v instanceof Integer) {
                    values.put(col, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(col, (Long) v);
                } else if (v != null) {
                    values.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A bean made from the cursor's current row; fields without a column stay unset. */
    public <T> T getObjFromCursor(Cursor cursor, Class<T> beanClass) {
        try {
            // newInstance needs an accessible no-argument constructor; its failures are rethrown
            // as IllegalStateException.
            T bean = beanClass.newInstance();
            for (Field f : getFields(beanClass)) {
                int index = cursor.getColumnIndex(getColumn(f));
                // A column missing from the cursor, e.g. one left out of a projection, leaves the
                // field at its constructor value.
                if (index < 0) {
                    continue;
                }
                Class<?> type = f.getType();
                // A NULL column sets the field to null, overwriting any value the constructor
                // gave.
                if (cursor.isNull(index)) {
                    f.set(bean, null);
                } else if (type == Integer.class) {
                    f.set(bean, cursor.getInt(index));
                } else if (type == Long.class) {
                    f.set(bean, cursor.getLong(index));
                } else {
                    f.set(bean, cursor.getString(index));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row whose columns equal the template's non-null fields, or null. */
    @SuppressWarnings("unchecked")
    public <T> T query(T template) {
        // The template's non-null fields become equality conditions. For example, userId u1 and
        // owerId o1 give "user_id =? AND ower_id =?" with args {u1, o1}. Each arg is filled in the
        // same loop as its key, so the two stay in step whatever order keySet returns.
        ContentValues values = toValues(template);
        StringBuilder selection = new StringBuilder();
        String[] args = new String[values.size()];
        int i = 0;
        for (String key : values.keySet()) {
            selection.append(i == 0 ? "" : " AND ").append(key).append(" =? ");
            args[i++] = values.getAsString(key);
        }
        Class<T> beanClass = (Class<T>) template.getClass();
        Cursor cursor = context.getContentResolver().query(getUri(beanClass), null,
                i == 0 ? null : selection.toString(), i == 0 ? null : args, null);
        try {
            // Only the first matching row is read, and the cursor is closed in every case.
            return cursor != null && cursor.moveToFirst() ? getObjFromCursor(cursor, beanClass) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Uri insert(Object bean) {
        // Returns the inserted row's uri; null fields are left out of the row.
        return context.getContentResolver().insert(getUri(bean.getClass()), toValues(bean));
    }
}
