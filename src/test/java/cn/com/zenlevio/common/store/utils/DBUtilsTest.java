/*
 * Exercises the DBUtils store under Robolectric. Beans are written with insert and read back in
 * two ways: through the ContentResolver at the URI that DBUtils reports for the bean class, and
 * through DBUtils.query with a partly filled template bean. A small ContentObserver subclass
 * counts change notifications. With it the tests check that writes reach observers of the table
 * URI and also cursors opened on a view built over the tables.
 */
package cn.com.zenlevio.common.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /**
     * The store and the resolver come from the same Robolectric application, so a row inserted
     * through db is visible to queries made through resolver.
     */
    private final DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a doctor row keyed by user id and owner id. The level is fixed at 2 so reads can
     * check that an Integer column survives the round trip.
     */
    private static DoctorUser doctor(String id, String owner, String name) {
        DoctorUser d = new DoctorUser();
        d.setUserId(id);
        d.setOwerId(owner);
        d.setRealName(name);
        d.setLevel(2);
        return d;
    }

    /**
     * Counts onChange calls. The null handler makes notifications arrive on the notifying thread,
     * so the count can be read as soon as the write returns.
     */
    private static class Counter extends ContentObserver {
        int changes;

        Counter() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            changes++;
        }
    }

    @Test
    public void beanWrittenIsReadBackThroughProviderUri() {
        db.insert(doctor("d1", "me", "张医生"));
        // The selection names the columns user_id and ower_id, so it matches only if DBUtils maps
        // the bean's userId and owerId fields to those column names.
        try (Cursor cursor = resolver.query(db.getUri(DoctorUser.class), null, "user_id =? AND ower_id =? ",
                new String[] { "d1", "me" }, null)) {
            assertTrue(cursor.moveToFirst());
            DoctorUser read = db.getObjFromCursor(cursor, DoctorUser.class);
            assertEquals("张医生", read.getRealName());
            assertEquals(Integer.valueOf(2), read.getLevel());
            // A field that was never set reads back as null, not as an empty string.
            assertNull(read.getAvatar());
            // One insert gives exactly one matching row.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void writesNotifyObserversOfTableAndViews() {
        Counter table = new Counter();
        // With notifyForDescendants false, only notifications on this exact URI are counted.
        resolver.registerContentObserver(db.getUri(DoctorUser.class), false, table);
        Counter view = new Counter();
        Cursor doctors = resolver.query(db.getUri(DoctorView.class), null, null, null, null);
        // This observer is registered on a cursor over the view, not on a URI, so it fires only if
        // a write's notification reaches the view's data.
        doctors.registerContentObserver(view);

        db.insert(doctor("d1", "me", "张医生"));
        assertEquals(1, table.changes);
        // A second insert with the same keys. The count is only checked to be at least 2, so the
        // test does not fix how many notifications a replacing write sends.
        db.insert(doctor("d1", "me", "李医生"));
        assertTrue(table.changes >= 2);
        int before = view.changes;
        ConsultBack consult = new ConsultBack();
        consult.setUserId("d1");
        consult.setOwerId("me");
        // A write to the ConsultBack table is expected to change the DoctorView cursor, which ties
        // the view to that table.
        db.insert(consult);
        assertTrue(view.changes > before);
        doctors.close();
    }

    @Test
    public void queryMatchesTemplateFields() {
        // The three doctor rows differ in owner or in user id, so the template query has to match
        // on both keys to pick the first one.
        db.insert(doctor("d1", "me", "张医生"));
        db.insert(doctor("d1", "other", "别人的张医生"));
        db.insert(doctor("d2", "me", "王医生"));
        ConsultBack consult = new ConsultBack();
        consult.setUserId("d1");
        consult.setOwerId("me");
        // The fee of 50 is later read through DoctorView, which shows that the view joins the
        // consult data onto the doctor.
        consult.setCaseFee(50);
        db.insert(consult);

        DoctorUser template = new DoctorUser();
        template.setUserId("d1");
        template.setOwerId("me");
        assertEquals("张医生", db.query(template).getRealName());
        // An owner with no rows makes query return null instead of throwing.
        template.setOwerId("nobody");
        assertNull(db.query(template));

        DoctorView view = new DoctorView();
        view.setUserId("d1");
        view.setOwerId("me");
        view = db.query(view);
        assertEquals("张医生", view.getRealName());
        assertEquals(Integer.valueOf(50), view.getCaseFee());
    }
}
