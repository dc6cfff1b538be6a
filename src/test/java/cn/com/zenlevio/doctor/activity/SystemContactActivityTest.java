/*
 * Registers a one-row contacts provider under the platform contacts authority, then checks that
 * the contact screen lists that entry and that tapping it starts an SMS invitation. The provider
 * answers every query the same way, so the test does not depend on what the screen asks for.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SystemContactActivityTest {

    /** The phone's contacts provider, holding one contact. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor phones = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            phones.addRow(new Object[]{1, "孙医生", "138-0000-0009"});
            return phones;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's contacts are listed; tapping one opens an SMS invitation to that number. */
    @Test
    public void invitesAContactBySms() {
        // The provider has to be registered before the activity is set up, since setup starts the
        // contact load.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        SystemContactActivity screen = Robolectric.buildActivity(SystemContactActivity.class).setup().get();
        TestApp.waitFor("contacts", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("孙医生"));
        // The list is taken as the first child of ui_content.
        ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(cn.com.liver.doctor.R.id.ui_content))
                .getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The dashes in the stored number are stripped in the smsto: URI.
        assertEquals("smsto:13800000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }
}
