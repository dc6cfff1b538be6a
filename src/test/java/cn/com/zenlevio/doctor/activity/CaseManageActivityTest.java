/*
 * Covers the case management screens, all fed by the stub backend. These are the patient list in
 * CaseManageActivity, a patient's cases in CaseHistoryActivity, and the liver case detail opened
 * from a case. The lists read through cursor adapters, so the last test inserts rows through the
 * content resolver and expects the list to grow. Row positions are found by text because the test
 * does not fix the order in which the backend lists patients.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseManage;
import cn.com.zenlevio.common.store.utils.DBUtils;

@RunWith(RobolectricTestRunner.class)
public class CaseManageActivityTest extends TestApp.Backend {

    /** Patients with consultations; a patient opens their accepted cases, a case the liver case screen. */
    @Test
    public void patientOpensTheirCases() {
        TestApp.login(server, "13800000001");
        // Accepting one consultation first gives that patient an accepted case to list.
        TestApp.action("doDoctorAcceptConsult", ExtraKeys.EXTRA_CONSULT_NUMBER, "c5001");
        CaseManageActivity screen = Robolectric.buildActivity(CaseManageActivity.class).setup().get();
        ListView patients = (ListView) screen.findViewById(R.id.lv_case_manage);
        TestApp.waitFor("patients", () -> TestApp.texts(patients).contains("钱患者")
                && TestApp.texts(patients).contains("赵患者"));
        // The two patients may come in either order. The joined list text starts with the first
        // row's text, which tells which row to click.
        int row = TestApp.texts(patients).startsWith("钱患者") ? 0 : 1;
        patients.performItemClick(patients.getChildAt(row), row, 0);

        CaseHistoryActivity cases = TestApp.follow(CaseHistoryActivity.class);
        ListView list = (ListView) cases.findViewById(R.id.lv_case_history);
        TestApp.waitFor("cases", () -> TestApp.texts(list).contains("电话咨询病历"));
        // Only one case is listed, so the other patient's cases are not mixed in.
        assertEquals(1, list.getCount());
        assertFalse(TestApp.texts(list).contains("赵患者"));
        list.performItemClick(list.getChildAt(0), 0, 0);

        NewLiverCaseHistoryActivity detail = TestApp.follow(NewLiverCaseHistoryActivity.class);
        // The extras come from the selected case row: consult number, case id and case type, plus
        // the flag marking entry from case management.
        assertEquals("c5002", detail.getIntent().getStringExtra(ExtraKeys.EXTRA_CONSULT_NUMBER));
        assertEquals("7002", detail.getIntent().getStringExtra(ExtraKeys.EXTRA_CASE_ID));
        assertEquals(2, detail.getIntent().getIntExtra(ExtraKeys.EXTRA_CASE_TYPE, 0));
        assertTrue(detail.getIntent().getBooleanExtra("CASEMANAGER", false));
        TestApp.waitFor("the case", () -> TestApp.texts(detail.getWindow().getDecorView()).contains("职员"));
    }

    /** A refused case leaves the patient's case list, which shows the cases the backend lists. */
    @Test
    public void refusedCaseLeavesThePatientsList() {
        TestApp.login(server, "13800000001");
        // Opens a case detail through the helper in NewLiverCaseHistoryActivityTest and refuses
        // it, giving a reason.
        Activity refused = NewLiverCaseHistoryActivityTest.open(NewLiverCaseHistoryActivity.class);
        TestApp.tap(refused.findViewById(R.id.btn_doctor_not_accept));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("资料不全");
        NewLiverCaseHistoryActivityTest.confirm();
        TestApp.waitFor("refused", refused::isFinishing);

        CaseManageActivity screen = Robolectric.buildActivity(CaseManageActivity.class).setup().get();
        ListView patients = (ListView) screen.findViewById(R.id.lv_case_manage);
        TestApp.waitFor("patients", () -> TestApp.texts(patients).contains("赵患者"));
        int row = TestApp.texts(patients).startsWith("赵患者") ? 0 : 1;
        // The patient is still listed after the refusal.
        assertTrue(patients.getChildAt(row).isShown());
        patients.performItemClick(patients.getChildAt(row), row, 0);
        CaseHistoryActivity cases = TestApp.follow(CaseHistoryActivity.class);
        ListView list = (ListView) cases.findViewById(R.id.lv_case_history);
        // Waits until loading is over and the adapter has a cursor. An empty list then means the
        // backend listed no cases, not that nothing has loaded yet.
        TestApp.waitFor("the backend's list", () -> !cases.findViewById(R.id.ui_net_bar).isShown()
                && ((CursorAdapter) list.getAdapter()).getCursor() != null && list.getCount() == 0);
    }

    /** Whether a row of the list shows the 20 by 20 picture uploaded below. */
    private static boolean showsPicture(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Recognises the uploaded picture by its width of 20 alone.
            Drawable d = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_avatar)).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 20) {
                return true;
            }
        }
        return false;
    }

    /** Scrolling a long list past the one patient with a picture: the rows bound again show no one else's. */
    @Test
    public void scrolledRowsDropThePreviousAvatar() throws Exception {
        String me = TestApp.login(server, "13800000001");
        // Uploads a 20 by 20 picture and keeps the path the backend returns, to store later as one
        // patient's avatar.
        String path = TestApp.action("doUploadUserImage", ExtraKeys.EXTRA_TYPE, "6", ExtraKeys.EXTRA_UPLOAD_FILE_PATH,
                TestApp.picture("face.jpg", 20, 20).getPath()).getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
        CaseManageActivity screen = Robolectric.buildActivity(CaseManageActivity.class).setup().get();
        ListView patients = (ListView) screen.findViewById(R.id.lv_case_manage);
        // The backend supplies two patients before the local rows are added, so 42 rows are
        // expected afterwards.
        TestApp.waitFor("patients", () -> !screen.findViewById(R.id.ui_net_bar).isShown() && patients.getCount() == 2);
        for (int i = 0; i < 40; i++) {
            ContentValues row = new ContentValues();
            row.put("user_id", "p" + (4000 + i));
            row.put("ower_id", me);
            row.put("name", "患者" + i);
            // Only the first inserted patient gets the picture. All the others have an empty
            // avatar.
            row.put("avatar", i == 0 ? path : "");
            // Inserting through the resolver at the bean's URI is what makes the list's cursor
            // reload up to 42 rows.
            screen.getContentResolver().insert(DBUtils.getInstance(screen).getUri(CaseManage.class), row);
        }
        TestApp.waitFor("the picture", () -> patients.getCount() == 42 && showsPicture(patients));
        // Scrolls a third of the list height at a time, at most 30 times, until row 20 is at the
        // top. By then the picture row has scrolled away and its view has been rebound to other
        // patients.
        for (int i = 0; i < 30 && patients.getFirstVisiblePosition() < 20; i++) {
            patients.scrollListBy(patients.getHeight() / 3);
            // The condition always holds; only the wait between scrolls matters here.
            TestApp.waitFor("scrolled", () -> true);
        }
        assertTrue(patients.getFirstVisiblePosition() >= 20);
        // No visible row may still show the 20-pixel picture after its view was reused.
        assertFalse(showsPicture(patients));
    }
}
