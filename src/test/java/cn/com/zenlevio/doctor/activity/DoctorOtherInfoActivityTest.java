/*
 * Tests the screen that shows another doctor when opened from contacts. It covers chatting with an
 * existing contact, applying to a stranger who then accepts, and tapping before the profile has
 * loaded. open builds the screen with a user id, a name and FLAG_CONTACT_FRAGMENT, then waits for
 * a button label that shows the profile arrived and which relation applies. The apply test
 * switches accounts on one stub server: it logs in as the target to accept, then back as the
 * applicant. It reads the relation table through MainActivityTest.rows.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ContactRelation;

@RunWith(RobolectricTestRunner.class)
public class DoctorOtherInfoActivityTest extends TestApp.Backend {

    private static DoctorOtherInfoActivity open(String userId, String button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, userId).putExtra(ExtraKeys.EXTRA_USER_NAME, "医生")
                .putExtra(ExtraKeys.EXTRA_TYPE, DoctorOtherInfoActivity.FLAG_CONTACT_FRAGMENT);
        DoctorOtherInfoActivity other = Robolectric.buildActivity(DoctorOtherInfoActivity.class, intent).setup().get();
        // The button label depends on the fetched relation, so finding it proves both that loading
        // ended and which button is shown.
        TestApp.waitFor(button, () -> TestApp.texts(other.getWindow().getDecorView()).contains(button));
        return other;
    }

    @Test
    public void showsAnotherDoctorAndChatsWithAContact() {
        TestApp.login(server, "13800000001");
        // For this account d1002 shows the chat label, unlike d1003 below, which offers the apply.
        DoctorOtherInfoActivity friend = open("d1002", "开 始 聊 天");
        assertEquals("李华", ((TextView) friend.findViewById(R.id.tv_name)).getText().toString());
        TestApp.tap(friend.findViewById(R.id.btn_doc_send_msg));
        Intent chat = shadowOf(friend).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the other doctor's id, not for the logged-in one.
        assertEquals("d1002", chat.getStringExtra(ExtraKeys.EXTRA_USER_ID));
    }

    /** The apply reaches the other doctor's system messages; once accepted there, the applicant is told at chat login
     * and each lists the other. */
    @Test
    public void appliesToAStrangerWhoAcceptsInTheSystemMessages() {
        TestApp.login(server, "13800000001");
        DoctorOtherInfoActivity stranger = open("d1003", "申请建立关系");
        TestApp.tap(stranger.findViewById(R.id.btn_send));
        TestApp.waitFor("sent", () -> "您的申请已发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Switching to the target account and logging it into chat lets its system messages load
        // the apply.
        TestApp.login(server, "13800000003");
        TestApp.chatLogin("d1003");
        SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_sys_msg);
        // Exactly one message, and it names the applicant.
        TestApp.waitFor("the apply", () -> list.getChildCount() == 1 && TestApp.texts(list).contains("张明"));
        View accept = list.getChildAt(0).findViewById(R.id.btn_sys_msg_accept);
        TestApp.tap(accept);
        TestApp.waitFor("accepted", () -> TestApp.texts(list).contains("已接受"));
        // The doctor friend list is requested before the contacts screen is built, which then
        // lists the applicant.
        TestApp.action("doFriendListDoctor");
        MyPatientActivity contacts = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        TestApp.waitFor("applicant listed", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("张明"));

        // Back as the applicant. The chat login is what delivers the acceptance here.
        TestApp.chatLogin(TestApp.login(server, "13800000001"));
        // The acceptance has to be stored as one relation row with group_type 1, user d1003 and
        // owner d1001.
        TestApp.waitFor("accept told", () -> MainActivityTest.rows(ContactRelation.class,
                "user_id=? AND ower_id=? AND group_type=1", "d1003", "d1001") == 1);
        TestApp.action("doFriendListDoctor");
        MyPatientActivity mine = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        TestApp.waitFor("target listed", () -> TestApp.texts(mine.getWindow().getDecorView()).contains("王强"));
    }

    /** With no profile yet (the network is down), the posts row and the button open nothing. */
    @Test
    public void tapsBeforeTheProfileOpenNothing() {
        TestApp.login(server, "13800000001");
        // Stopped after the login, so that only the profile fetch fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "d1002").putExtra(ExtraKeys.EXTRA_TYPE, 1);
        DoctorOtherInfoActivity other = Robolectric.buildActivity(DoctorOtherInfoActivity.class, intent).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.tap(other.findViewById(R.id.in_root_circle));
        TestApp.tap(other.findViewById(R.id.btn_doc_send_msg));
        assertNull(TestApp.next());
    }
}
