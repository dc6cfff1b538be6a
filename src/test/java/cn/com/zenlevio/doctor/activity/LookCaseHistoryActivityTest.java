/*
 * Runs the case screens in the general edition, with d1001 logged in and app_type set to 1 before
 * each test. It uses helpers shared with NewLiverCaseHistoryActivityTest. open builds a case
 * screen, confirm closes each dialog, and status gives the case's state number. That number is 1
 * after accepting, 2 after refusing and 5 after replying.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.NewLiverCaseHistoryActivityTest.confirm;
import static cn.com.zenlevio.doctor.activity.NewLiverCaseHistoryActivityTest.open;
import static cn.com.zenlevio.doctor.activity.NewLiverCaseHistoryActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;

/** The case screens of the general edition. */
@RunWith(RobolectricTestRunner.class)
public class LookCaseHistoryActivityTest extends TestApp.Backend {

    @Before
    public void logIn() {
        TestApp.login(server, "13800000001");
        // app_type is set before any screen is built, so every screen here opens as the general
        // edition.
        LoApplication.getInstance().putSetting("app_type", 1);
    }

    /** A patient's accepted case opens the general case screen, the marital code shown as its text. */
    @Test
    public void caseListOpensTheGeneralScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseHistoryActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "p3002");
        CaseHistoryActivity cases = Robolectric.buildActivity(CaseHistoryActivity.class, intent).setup().get();
        ListView list = (ListView) cases.findViewById(R.id.lv_case_history);
        // The case list for p3002 is filled from the server, and the row's text marks it as loaded
        // before the first row is clicked.
        TestApp.waitFor("cases", () -> TestApp.texts(list).contains("电话咨询病历"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        LookCaseHistoryActivity screen = TestApp.follow(LookCaseHistoryActivity.class);
        // The marital field shows as its text rather than its code, and the price text is on the
        // same screen.
        TestApp.waitFor("the case", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("婚姻:  未婚"));
        assertTrue(TestApp.texts(screen.getWindow().getDecorView()).contains("50元/次"));
    }

    /** Pictures open full size; accept, answer question one, send: a failed chat send says so and posts nothing;
     * sent again once the chat is in: the case ends replied. */
    @Test
    public void acceptAndReply() {
        // Logging out of chat first makes the first send fail, a step the test needs before it
        // logs in again.
        EMChatManager.getInstance().logout();
        Activity screen = open(LookCaseHistoryActivity.class);
        GridView pictures = (GridView) screen.findViewById(R.id.gv_edit_image);
        // The grid must hold two pictures. Clicking the first starts BrowseImageActivity with the
        // image paths, the first being the case's first file.
        TestApp.waitFor("pictures", () -> pictures.getCount() == 2);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("files/c5001_1.jpg", browse.getStringArrayExtra(ExtraKeys.EXTRA_IMAGES)[0]);

        TestApp.tap(screen.findViewById(R.id.btn_doctor_accept));
        confirm();
        View send = screen.findViewById(R.id.tv_title_view);
        // Accepting sets status 1 and shows both the send button in the title bar and the answer
        // area.
        TestApp.waitFor("accepted", () -> status() == 1 && send.isShown()
                && screen.findViewById(R.id.linear_accept_answer).isShown());

        // Tapping question one opens a dialog whose text field takes the answer. It is closed with
        // confirm, like the other dialogs.
        TestApp.tap(screen.findViewById(R.id.tv_answer_1));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("按时服药");
        confirm();
        TestApp.tap(send);
        // With chat logged out, the send toasts a failure and the status stays at 1, so nothing is
        // posted.
        TestApp.waitFor("send failed", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status());
        // After the chat login as d1001, the same send goes through: the screen finishes and the
        // status becomes 5.
        TestApp.chatLogin("d1001");
        TestApp.tap(send);
        TestApp.waitFor("replied", screen::isFinishing);
        assertEquals(5, status());
    }

    /** Refusing with a reason hands the outcome back to the chat and ends the case refused. */
    @Test
    public void refuse() {
        Activity screen = open(LookCaseHistoryActivity.class);
        TestApp.tap(screen.findViewById(R.id.btn_doctor_not_accept));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("资料不全");
        confirm();
        TestApp.waitFor("refused", screen::isFinishing);
        // The result intent carries 2 under CASE_HISTORY_TYPE and the reason under EXTRA_INFO. The
        // stored status matches the 2.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("CASE_HISTORY_TYPE", 0));
        assertEquals("资料不全", shadowOf(screen).getResultIntent().getStringExtra(ExtraKeys.EXTRA_INFO));
        assertEquals(2, status());
    }

    /** Opened to hand a case back, send before any case row is there leaves the screen as it is. */
    @Test
    public void sendBeforeTheCaseLoadedHandsNothingBack() {
        // The case number c5009 with EXTRA_TYPE 2 opens the screen to hand a case back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookCaseHistoryActivity.class)
                .putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, "c5009").putExtra(ExtraKeys.EXTRA_TYPE, 2);
        LookCaseHistoryActivity screen = Robolectric.buildActivity(LookCaseHistoryActivity.class, intent).setup().get();
        // The tap comes before any wait, so no case is loaded yet and the screen must not finish.
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        assertFalse(screen.isFinishing());
    }
}
