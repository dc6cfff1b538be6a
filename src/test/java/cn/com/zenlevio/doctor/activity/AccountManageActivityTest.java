package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import de.greenrobot.event.EventBus;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateCheckOpensTheNewVersion() {
        TestApp.login(server, "13800000001");
        server.setAppVersion(9, 1, "http://127.0.0.1/doctor.apk");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        account.findViewById(R.id.btn_update).performClick();
        TestApp.waitFor("download", () -> shadowOf(account).peekNextStartedActivity() != null);
        Intent view = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/doctor.apk", view.getDataString());
    }

    @Test
    public void logoutLeavesChatAndUserAndReturnsToLogin() {
        String me = TestApp.login(server, "13800000001");
        AnyEvent login = new AnyEvent();
        login.setAction(ImConstants.ACTION_LOGIN);
        login.setAttribute(ImConstants.ATTR_USER_ID, me);
        login.setAttribute(ImConstants.ATTR_CODE, 1);
        EventBus.getDefault().post(login);
        TestApp.waitFor("chat login", () -> me.equals(EMChatManager.getInstance().getCurrentUser()));
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        account.findViewById(R.id.btn_logout).performClick();
        TestApp.waitFor("logged out", account::isFinishing);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("", UserUtils.getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
