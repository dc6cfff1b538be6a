/*
 * Drives the case-history screen as a chat consultation opens it, against the test backend. The
 * pictures open in the image browser, and accepting goes through a confirm dialog. The reply must
 * pass a local empty-answer check and a chat send before the screen finishes with a result. The
 * case status is read from the local store after each step, so every transition is checked where
 * the screen writes it. A stopped server shows the failed-accept path. A row edited in the store
 * shows how an untitled case is handed back to the chat.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.store.utils.DBUtils;
import com.easemob.chat.EMChatManager;

@RunWith(RobolectricTestRunner.class)
public class NewLiverCaseHistoryActivityTest extends TestApp.Backend {

    /**
     * Every test here starts from the same logged-in doctor, so the backend serves the case data
     * that open depends on.
     */
    @Before
    public void logIn() {
        TestApp.login(server, "13800000001");
    }

    /** The case screen as a consultation message in the chat opens it (a picture-and-text case, not yet accepted). */
    static Activity open(Class<? extends Activity> screen) {
        // These extras carry the consult id that status() queries and the patient id that the
        // conversation check looks up, so all three helpers must agree on them.
        Intent intent = new Intent().putExtra(ExtraKeys.EXTRA_CASE_ID, "7001")
                .putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, "c5001").putExtra(ExtraKeys.EXTRA_USER_ID, "p3001")
                .putExtra(ExtraKeys.EXTRA_CASE_TYPE, 1).putExtra(ExtraKeys.EXTRA_TIME, "1764900000000");
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The two screens keep their accept buttons under different ids, so the id is chosen by
        // class; any other class falls back to the second id.
        View buttons = activity.findViewById(screen == NewLiverCaseHistoryActivity.class ? R.id.in_root_dispose
                : R.id.linear_case_botton);
        // Waits for both the buttons and the case's question text, so callers start from a fully
        // loaded case and not a half-drawn one.
        TestApp.waitFor("the accept buttons", () -> buttons.isShown()
                && TestApp.texts(activity.getWindow().getDecorView()).contains("需要吃药吗"));
        return activity;
    }

    /**
     * Taps OK on whichever dialog was shown last, so it must follow the tap that opens the
     * confirmation.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestApp.tap(dialog.findViewById(R.id.dialog_case_ok));
    }

    /**
     * Queries the local store with a template that holds only the consult id, so the result
     * reflects what the screen wrote locally, whatever the backend holds.
     */
    static int status() {
        CaseDeputy template = new CaseDeputy();
        template.setConsultId("c5001");
        return DBUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).query(template).getCaseStatus();
    }

    /** Pictures open full size; accept; an empty answer is refused; a failed chat send says so, posts nothing and
     * lets the doctor send again; once the chat is in, the answer is sent and the case ends replied. */
    @Test
    public void acceptAndReply() {
        // Logging out of the chat client makes the first real send fail, which the failed-send
        // step below depends on.
        EMChatManager.getInstance().logout();
        NewLiverCaseHistoryActivity screen = (NewLiverCaseHistoryActivity) open(NewLiverCaseHistoryActivity.class);

        GridView pictures = (GridView) screen.findViewById(R.id.gv_edit_hepatitis);
        TestApp.waitFor("pictures", () -> pictures.getCount() == 2);
        // The position clicked here must match the index extra checked below; clicking the second
        // of two pictures gives 1.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        // getNextStartedActivity removes the intent it returns, so the later call for the editor
        // sees only the next start.
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        assertArrayEquals(new String[]{"files/c5001_1.jpg", "files/c5001_2.jpg"},
                browse.getStringArrayExtra(ExtraKeys.EXTRA_IMAGES));
        assertEquals(1, browse.getIntExtra(ExtraKeys.EXTRA_ID, 0));

        TestApp.tap(screen.findViewById(R.id.btn_doctor_accept));
        confirm();
        View send = screen.findViewById(R.id.tv_title_view);
        // Accepting must change three things together: the stored status becomes 1, the send
        // action appears and the accept panel hides.
        TestApp.waitFor("accepted", () -> status() == 1 && send.isShown()
                && !screen.findViewById(R.id.in_root_dispose).isShown());

        TestApp.tap(send);
        // The empty answer is refused before any send is tried, so the stored status stays at its
        // accepted value.
        TestApp.waitFor("empty answer refused", () -> "请填写问题一回答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status());

        TestApp.tap(screen.findViewById(R.id.in_root_question_one));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // Delivers the answer to the screen as if the editor had returned it, under the key that
        // the screen reads.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("str_key", "按时服药"));
        TestApp.tap(send);
        // The send fails while the chat client is logged out, and the button must be enabled again
        // so the doctor can send a second time.
        TestApp.waitFor("send failed", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()) && send.isEnabled());
        assertEquals(1, status());
        // Once the chat is logged in, the same tap must finish the screen with RESULT_OK, store
        // status 5 and leave a message in the patient's conversation.
        TestApp.chatLogin("d1001");
        TestApp.tap(send);
        TestApp.waitFor("replied", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(5, status());
        assertTrue(EMChatManager.getInstance().getConversation("p3001").getLastMessage() != null);
    }

    /** An accept the backend cannot take shows the code's message and leaves the case as it was. */
    @Test
    public void failedAcceptShowsTheMessage() {
        NewLiverCaseHistoryActivity screen = (NewLiverCaseHistoryActivity) open(NewLiverCaseHistoryActivity.class);
        // Stopping the server after the case has loaded makes only the accept request fail.
        server.stop();
        TestApp.tap(screen.findViewById(R.id.btn_doctor_accept));
        confirm();
        TestApp.waitFor("the message", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed accept must leave the accept panel showing and the stored status at 0, the
        // value before any accept.
        assertTrue(screen.findViewById(R.id.in_root_dispose).isShown());
        assertEquals(0, status());
    }

    /** A case row without a title, handed back to the chat, goes as the message type of its case type. */
    @Test
    public void untitledCaseIsHandedBackWithItsType() {
        // Opened with the CASEMANAGER flag and a type extra, the screen shows its send action
        // without any accept step, as the wait below checks.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewLiverCaseHistoryActivity.class)
                .putExtra(ExtraKeys.EXTRA_CASE_ID, "7001").putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, "c5001")
                .putExtra(ExtraKeys.EXTRA_CASE_TYPE, 1).putExtra(ExtraKeys.EXTRA_TYPE, 2).putExtra("CASEMANAGER", true);
        NewLiverCaseHistoryActivity screen = Robolectric.buildActivity(NewLiverCaseHistoryActivity.class, intent).setup().get();
        View send = screen.findViewById(R.id.tv_title_view);
        TestApp.waitFor("the case", () -> send.isShown() && TestApp.texts(screen.getWindow().getDecorView()).contains("赵患者"));
        // Clearing the title through the content resolver changes the row the screen shows, and
        // the wait for the new name proves that the screen reloaded from the store.
        ContentValues untitled = new ContentValues();
        untitled.putNull("title");
        untitled.put("real_name", "赵某");
        screen.getContentResolver().update(DBUtils.getInstance(screen).getUri(LiverCaseHistory.class), untitled,
                "consult_id=?", new String[]{"c5001"});
        TestApp.waitFor("untitled", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("赵某"));
        TestApp.tap(send);
        // Handing an untitled case back finishes at once, with no network wait, and the result
        // type is taken from the case type.
        assertTrue(screen.isFinishing());
        assertEquals("case_history", shadowOf(screen).getResultIntent().getStringExtra(ExtraKeys.EXTRA_TYPE));
    }
}
