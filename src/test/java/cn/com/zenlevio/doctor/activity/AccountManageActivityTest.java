/*
 * Covers the update check and the logout of the account screen against the stub backend.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest extends TestApp.Backend {

    @Test
    public void updateCheckOpensTheNewVersion() {
        TestApp.login(server, "13800000001");
        // Publishes a build with a download link. The update button is expected to open exactly
        // that link in an ACTION_VIEW intent.
        server.publishApp(9, 1, "http://127.0.0.1/doctor.apk");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TestApp.tap(account.findViewById(R.id.btn_update));
        TestApp.waitFor("download", () -> shadowOf(account).peekNextStartedActivity() != null);
        Intent view = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/doctor.apk", view.getDataString());
    }

    @Test
    public void logoutLeavesChatAndUserAndReturnsToLogin() {
        String me = TestApp.login(server, "13800000001");
        // Chat is logged in first so the test can check that logout also signs out of chat.
        TestApp.chatLogin(me);
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TestApp.tap(account.findViewById(R.id.btn_logout));
        TestApp.waitFor("logged out", account::isFinishing);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // Logout leaves the stored user id as the empty string, not null.
        assertEquals("", UserUtils.getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
