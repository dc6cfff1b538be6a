/*
 * Checks the health-record screen opened for patient p3001. With the backend up, the record loads
 * and its button opens the chat with that patient, passing the patient's id and name. With the
 * backend stopped after login, the screen only toasts the network error, and neither the posts row
 * nor the button starts any screen.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class HealthArchiveActivityTest extends TestApp.Backend {

    /** A related patient's health record; its button opens the chat with that patient. */
    @Test
    public void recordOpensTheChat() {
        TestApp.login(server, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthArchiveActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "p3001");
        HealthArchiveActivity screen = Robolectric.buildActivity(HealthArchiveActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The button label and two record fields all appearing mark the record as loaded from the
        // server, so the button tap acts on a filled record.
        TestApp.waitFor("the record", () -> TestApp.texts(root).contains("开 始 聊 天")
                && TestApp.texts(root).contains("慢性乙肝") && TestApp.texts(root).contains("已婚"));
        TestApp.tap(root.findViewById(R.id.btn_send_msg));
        ConversationActivity chat = TestApp.follow(ConversationActivity.class);
        assertEquals("p3001", chat.getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID));
        assertTrue(chat.getIntent().getStringExtra(ExtraKeys.EXTRA_USER_NAME).contains("赵患者"));
    }

    /** With no record yet (the network is down), the posts row and the button open nothing. */
    @Test
    public void tapsBeforeTheRecordOpenNothing() {
        TestApp.login(server, "13800000001");
        // Stopping the server after login keeps the session but makes the record request fail.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthArchiveActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "p3001");
        HealthArchiveActivity screen = Robolectric.buildActivity(HealthArchiveActivity.class, intent).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.tap(screen.findViewById(R.id.in_root_circle));
        TestApp.tap(screen.findViewById(R.id.btn_send_msg));
        // TestApp.next returning null means neither tap started an activity.
        assertNull(TestApp.next());
    }
}
