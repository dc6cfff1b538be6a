/*
 * Checks the system-message list of friend requests. Logging in brings the seeded patient's
 * request, and `request` injects a second, from "p9", as an incoming chat CMD message. Accepting
 * the seeded one makes that patient appear in the patient list. Refusing the injected one, which
 * the backend does not know, shows the backend's message and stores no contact relation.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.utils.DBUtils;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest extends TestApp.Backend {

    /**
     * Builds an incoming CMD message with the code as its action and name, msg and style
     * attributes, then hands it to EMChatManager as if received. Idling the main looper runs the
     * handlers that post to it.
     */
    private static void request(String from, String code, String name, String style) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.setFrom(from);
        m.addBody(new CmdMessageBody(code));
        m.setAttribute("name", name);
        m.setAttribute("msg", "请求添加");
        m.setAttribute("style", style);
        EMChatManager.getInstance().receiveMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row on the screen. */
    private static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** The patient's request the seed holds reaches the doctor at login; accepted, the patient joins the contacts.
     * A refusal the backend does not know shows its message. */
    @Test
    public void acceptsThePatientsRequestAndShowsAFailedRefusal() throws Exception {
        String me = TestApp.login(server, "13800000001");
        // The chat login lets the injected message reach the screen.
        TestApp.chatLogin(me);
        request("p9", "3010", "王五", "0");

        SystemMessageListActivity activity = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_sys_msg);
        // Two rows: the seeded request plus the one from p9.
        TestApp.waitFor("two requests", () -> list.getAdapter().getCount() == 2);
        String texts = TestApp.texts(row(list, 0)) + TestApp.texts(row(list, 1));
        assertTrue(texts, texts.contains("钱患者 患者") && texts.contains("想请您做主治医生") && texts.contains("王五 患者"));
        // Row order is not fixed, so the seeded request's row is found by its patient name, and
        // the other row is 1 - seeded.
        int seeded = TestApp.texts(row(list, 0)).contains("钱患者") ? 0 : 1;

        TestApp.tap(row(list, seeded).findViewById(R.id.btn_sys_msg_accept));
        // Waiting for either the accepted label or any toast ends the wait early on failure. The
        // null-toast check then tells the two apart.
        TestApp.waitFor("accept answered", () -> TestApp.texts(row(list, seeded)).contains("已接受")
                || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        TestApp.action("doGetDPRelationList");
        MyPatientActivity contacts = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        TestApp.waitFor("patient listed", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("钱患者"));

        TestApp.tap(row(list, 1 - seeded).findViewById(R.id.btn_sys_msg_not_accept));
        TestApp.waitFor("refusal answered", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有待处理的申请", ShadowToast.getTextOfLatestToast());
        // After the failed refusal the refuse button stays visible, and no relation between p9 and
        // this doctor is stored.
        assertEquals(View.VISIBLE, row(list, 1 - seeded).findViewById(R.id.btn_sys_msg_not_accept).getVisibility());
        ContactRelation relation = new ContactRelation();
        relation.setUserId("p9");
        relation.setOwerId(me);
        assertNull(DBUtils.getInstance(RuntimeEnvironment.getApplication()).query(relation));
    }
}
