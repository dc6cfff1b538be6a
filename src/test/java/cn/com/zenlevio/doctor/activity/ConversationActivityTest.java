/*
 * Exercises ConversationActivity, the chat screen between doctor d1 and patient p1, with
 * EMChatManager delivering messages inside the test process. Messages are injected with
 * receiveMessage or sendMessage and then inspected as list rows. row builds a fresh view from the
 * adapter, while shownRow takes the view the ListView really shows after scrolling; comparing the
 * two catches state left behind in reused views. The main looper is idled by hand after each
 * injection so the screen's handlers have run before the assertions. One test also starts the stub
 * backend, for replies that need it.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.ShowBigImage;
import cn.com.zenlevio.common.constants.ExtraKeys;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private ConversationActivity activity;

    /**
     * Each test logs in to chat as d1 and opens the conversation with p1, passing the display name
     * in the extras.
     */
    @Before
    public void open() {
        TestApp.chatLogin("d1");
        activity = Robolectric.buildActivity(ConversationActivity.class, new Intent()
                .putExtra(ExtraKeys.EXTRA_USER_ID, "p1").putExtra(ExtraKeys.EXTRA_USER_NAME, "张三")).setup().get();
    }

    /**
     * Asks the adapter for a brand-new view of item i with nothing to reuse, which shows how the
     * row should look with no leftover state.
     */
    private View row(int i) {
        ListView list = activity.getListView();
        return list.getAdapter().getView(i, null, list);
    }

    /** The row as the screen shows it, scrolled to. */
    private View shownRow(int i) {
        ListView list = activity.getListView();
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * Idles first so that messages posted to the main thread have reached the adapter before
     * counting.
     */
    private int rows() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getListView().getAdapter().getCount();
    }

    /**
     * A received message from p1, so it belongs to the open conversation.
     */
    private EMMessage incoming(EMMessage.Type type) {
        EMMessage m = EMMessage.createReceiveMessage(type);
        m.setFrom("p1");
        return m;
    }

    @Test
    public void sendsTextAndShowsIncomingMessagesRead() {
        assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("张三"));
        EditText input = (EditText) activity.findViewById(R.id.ui_conv_input);
        // Whitespace alone is not sent, so no row appears.
        input.setText("  ");
        TestApp.tap(activity.findViewById(R.id.ui_conv_send));
        assertEquals(0, rows());

        input.setText("你好");
        TestApp.tap(activity.findViewById(R.id.ui_conv_send));
        assertEquals(1, rows());
        // The sent text is already SUCCESS when checked, and its status view is hidden.
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) activity.getListView().getAdapter().getItem(0)).status);
        assertTrue(TestApp.texts(row(0)).contains("你好"));
        assertEquals(View.GONE, row(0).findViewById(R.id.msg_status).getVisibility());
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());

        EMMessage text = incoming(EMMessage.Type.TXT);
        text.addBody(new TextMessageBody("在吗"));
        EMMessage caseHistory = incoming(EMMessage.Type.TXT);
        caseHistory.addBody(new TextMessageBody("病历"));
        // The type attribute selects a special layout. case_history with caseType "0" renders as a
        // case consultation request showing the patient's name.
        caseHistory.setAttribute("type", "case_history");
        caseHistory.setAttribute("caseType", "0");
        caseHistory.setAttribute("name", "李四");
        EMMessage location = incoming(EMMessage.Type.LOCATION);
        location.addBody(new LocationMessageBody("北京协和医院", 39.9, 116.4));
        EMMessage file = incoming(EMMessage.Type.FILE);
        file.addBody(new NormalFileMessageBody(new File(activity.getFilesDir(), "report.pdf")));
        // Each message is received and the looper idled before the next one, so they land in this
        // order as rows 1 to 4, after the text sent earlier.
        for (EMMessage m : new EMMessage[] {text, caseHistory, location, file}) {
            EMChatManager.getInstance().receiveMessage(m);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestApp.waitFor("incoming rows", () -> activity.getListView().getAdapter().getCount() == 5);
        assertTrue(TestApp.texts(row(1)).contains("在吗"));
        assertTrue(TestApp.texts(row(2)).contains("病历咨询【申请】"));
        assertTrue(TestApp.texts(row(2)).contains("姓名: 李四"));
        assertTrue(TestApp.texts(row(3)).contains("北京协和医院"));
        assertTrue(TestApp.texts(row(4)).contains("report.pdf"));
        // While the screen is open, incoming messages are marked read and raise no notification.
        assertEquals(0, EMChatManager.getInstance().getConversation("p1").getUnreadMsgCount());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void failedPictureShownResentAndOpenedFullSize() throws Exception {
        File picture = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        ShadowActivity shadow = shadowOf(activity);
        TestApp.tap(activity.findViewById(R.id.ui_conv_picture));
        // Tapping the picture button starts a pick for result. The result is fed back by hand with
        // the file's URI.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Deleting the file right after picking it makes the send fail, so the row shows its
        // failed status.
        picture.delete();
        assertEquals(1, rows());
        EMMessage sent = (EMMessage) activity.getListView().getAdapter().getItem(0);
        assertEquals(EMMessage.Status.FAIL, sent.status);
        View failed = shownRow(0);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.msg_status).getVisibility());

        // The file is written again before the resend so the second attempt can succeed.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Tapping the failed status starts the AlertDialog activity for a result, with request
        // code 7.
        TestApp.tap(failed.findViewById(R.id.msg_status));
        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        assertEquals(7, confirm.requestCode);
        // The dialog activity is built from the started intent, its right button is tapped, and
        // its result is passed back as the system would.
        AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
        TestApp.tap(dialog.findViewById(R.id.dialog_btn_right));
        shadow.receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // The resend reuses the same message: there is still one row, and the object held earlier
        // is now SUCCESS.
        assertEquals(1, rows());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);

        View shown = shownRow(0);
        // The thumbnail gets a click listener only once it has loaded, so the test waits for that
        // before tapping.
        TestApp.waitFor("thumbnail", () -> shown.findViewById(R.id.iv_sendPicture).hasOnClickListeners());
        TestApp.tap(shown.findViewById(R.id.iv_sendPicture));
        Intent big = shadow.getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        // The full-size screen receives the local file's URI.
        assertEquals(Uri.fromFile(picture), big.getParcelableExtra("uri"));
    }

    @Test
    public void receivedPictureOpensFullSize() throws Exception {
        // Logs in as p1 to send a 300 by 200 picture to d1, then logs back in as d1 so the message
        // arrives in the open conversation.
        TestApp.chatLogin("p1");
        EMMessage sent = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        sent.setReceipt("d1");
        sent.addBody(new ImageMessageBody(TestApp.picture("scan.jpg", 300, 200)));
        EMChatManager.getInstance().sendMessage(sent, null);
        TestApp.chatLogin("d1");
        ListView list = activity.getListView();
        TestApp.waitFor("thumbnail", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.iv_sendPicture).hasOnClickListeners());
        View thumbnail = list.getChildAt(0).findViewById(R.id.iv_sendPicture);
        TestApp.tap(thumbnail);
        ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        ImageView image = (ImageView) ((ViewGroup) big.findViewById(R.id.ui_content)).getChildAt(0);
        TestApp.waitFor("full size", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The full-size screen shows the picture at its original size.
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }

    @Test
    public void clinicAddNumberAnsweredFromItsRow() throws Exception {
        // Answering an add-number row makes a backend request, so this test starts the backend.
        // The finally block stops it whether or not the body already has.
        BackendServer server = TestApp.backend();
        try {
            TestApp.login(server, "13800000001");
            for (String consult : new String[] {"c5001", "c5002"}) {
                EMMessage m = incoming(EMMessage.Type.TXT);
                m.addBody(new TextMessageBody("门诊加号"));
                // The type outpatient_plus_finish renders a completion row with yes and no
                // buttons. consulationNumber ties each row to one consultation.
                m.setAttribute("type", "outpatient_plus_finish");
                m.setAttribute("consulationNumber", consult);
                m.setAttribute("plusType", "1");
                EMChatManager.getInstance().receiveMessage(m);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TestApp.waitFor("add-number rows", () -> activity.getListView().getAdapter().getCount() == 2);
            View first = shownRow(0);
            assertTrue(TestApp.texts(first).contains("门诊加号【完成单】"));
            // Tapping yes disables no at once. After the backend answers, finish is stored as "1"
            // and the buttons lose their listeners.
            TestApp.tap(first.findViewById(R.id.btn_yes));
            assertFalse(first.findViewById(R.id.btn_no).isEnabled());
            EMMessage accepted = (EMMessage) activity.getListView().getAdapter().getItem(0);
            TestApp.waitFor("finish saved", () -> "1".equals(accepted.getStringAttribute("finish", "0")));
            assertFalse(row(0).findViewById(R.id.btn_yes).hasOnClickListeners());

            // With the backend stopped, the reply for the second row fails.
            server.stop();
            TestApp.tap(shownRow(1).findViewById(R.id.btn_no));
            TestApp.action("doLoginInit"); // queued behind the failed reply on the one worker thread
            EMMessage refused = (EMMessage) activity.getListView().getAdapter().getItem(1);
            // A failed reply leaves finish at the default "0", and the buttons stay clickable so
            // the answer can be given again.
            assertEquals("0", refused.getStringAttribute("finish", "0"));
            assertTrue(row(1).findViewById(R.id.btn_no).hasOnClickListeners());
        } finally {
            server.stop();
        }
    }

    @Test
    public void locationRowLongPressAsksToDelete() {
        EMMessage location = incoming(EMMessage.Type.LOCATION);
        location.addBody(new LocationMessageBody("北京协和医院", 39.9, 116.4));
        EMChatManager.getInstance().receiveMessage(location);
        // rows() idles the looper on each check, so the received message reaches the list.
        TestApp.waitFor("location row", () -> rows() == 1);
        View address = shownRow(0).findViewById(R.id.tv_location);
        assertTrue(address.isShown());
        // A long press on the address asks whether to delete the message. The right button
        // confirms, which removes the row.
        assertTrue(address.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("是否删除消息？"));
        TestApp.tap(dialog.findViewById(R.id.dialog_btn_right));
        assertEquals(0, rows());
    }

    @Test
    public void scrolledRowsKeepTheirOwnLayout() {
        // One notify message is followed by 12 plain texts, giving 13 rows. Only the notify row,
        // item 0, may contain the satisfaction text.
        EMMessage notify = EMMessage.createSendMessage(EMMessage.Type.TXT);
        notify.setReceipt("p1");
        notify.addBody(new TextMessageBody("已为您安排复诊"));
        notify.setAttribute("type", "notify");
        EMChatManager.getInstance().sendMessage(notify, null);
        EditText input = (EditText) activity.findViewById(R.id.ui_conv_input);
        for (int i = 0; i < 12; i++) {
            input.setText("第" + i + "条");
            TestApp.tap(activity.findViewById(R.id.ui_conv_send));
        }
        TestApp.waitFor("rows", () -> rows() == 13);
        // Visits rows out of order so views are reused across positions. A text row that takes
        // over the notify row's view must not keep that text.
        for (int i : new int[] {12, 0, 6, 12, 1}) {
            String shown = TestApp.texts(shownRow(i));
            assertTrue(shown, i == 0 || !shown.contains("满意"));
        }
    }

    @Test
    public void recycledAddNumberRowsShowTheirOwnAnswer() {
        for (int i = 0; i < 6; i++) {
            EMMessage m = incoming(EMMessage.Type.TXT);
            m.addBody(new TextMessageBody("门诊加号"));
            m.setAttribute("type", "outpatient_plus_finish");
            m.setAttribute("consulationNumber", "c600" + i);
            m.setAttribute("plusType", "1");
            // Rows 0 and 1 arrive already answered, with finish "1" and "2". Rows 2 to 5 are still
            // open.
            m.setAttribute("finish", i == 0 ? "1" : i == 1 ? "2" : "0");
            EMChatManager.getInstance().receiveMessage(m);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestApp.waitFor("add-number rows", () -> rows() == 6);
        // Jumps between answered and open rows so views are rebound. Each shown row's buttons must
        // match a fresh row's in text colour, listeners and enabled state.
        for (int i : new int[] {0, 1, 5, 2, 0, 4, 1, 3}) {
            View shown = shownRow(i);
            View fresh = row(i);
            for (int id : new int[] {R.id.btn_yes, R.id.btn_no}) {
                Button a = (Button) shown.findViewById(id);
                Button b = (Button) fresh.findViewById(id);
                assertEquals("row " + i, b.getCurrentTextColor(), a.getCurrentTextColor());
                assertEquals("row " + i, b.hasOnClickListeners(), a.hasOnClickListeners());
                assertEquals("row " + i, b.isEnabled(), a.isEnabled());
            }
        }
    }
}
