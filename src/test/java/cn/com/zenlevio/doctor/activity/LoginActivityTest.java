/*
 * Drives LoginActivity through the SMS-code login; open builds the screen fresh before each test.
 * askCode types a number, taps the code button and returns the code that the backend replacement
 * recorded for that number. logIn types a code and taps login. The tests check where a successful
 * login leads, what it stores, and the chat login that follows, and that bad input only toasts.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;

/** Log in by SMS code against the backend replacement, the chat login following. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestApp.Backend {

    /**
     * The controller is kept so a test can take the first screen through its lifecycle. login is
     * replaced when a later login screen is followed.
     */
    private ActivityController<LoginActivity> screen;
    private LoginActivity login;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String askCode(String phone) {
        type(R.id.et_ui_username, phone);
        TestApp.tap(login.findViewById(R.id.btn_login_code));
        TestApp.waitFor("SMS code", () -> server.smsCode(phone) != null);
        // While a code is pending the code button is disabled. With an empty number it stays
        // enabled, as the bad-input test checks.
        assertFalse(login.findViewById(R.id.btn_login_code).isEnabled());
        return server.smsCode(phone);
    }

    private void logIn(String code) {
        type(R.id.et_login_code, code);
        TestApp.tap(login.findViewById(R.id.btn_login));
    }

    @Test
    public void approvedDoctorLogsInToMain() {
        logIn(askCode("13800000001"));
        MainActivity main = TestApp.follow(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra(ExtraKeys.EXTRA_LOGIN, false));
        assertTrue(login.isFinishing());
        assertEquals("d1001", UserUtils.getUserId());
        assertEquals("d1001", EMChatManager.getInstance().getCurrentUser());
        assertEquals("13800000001", PreferenceUtils.getString(ExtraKeys.EXTRA_MOBILE, null));
    }

    @Test
    public void newDoctorGoesToCertification() {
        // A new doctor's number is sent to certification with EXTRA_TYPE 0. The chat logs in under
        // the user id the backend gave that number.
        logIn(askCode("13900000007"));
        DoctorCertifiedActivity certify = TestApp.follow(DoctorCertifiedActivity.class);
        assertEquals(0, certify.getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1));
        assertEquals(server.userIdOf("13900000007"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aClosedLoginScreenOpensNothingAtTheNextLogin() {
        logIn(askCode("13800000003"));
        TestApp.follow(MainActivity.class);
        // The first login screen is destroyed before logout, so only the screen that logout opens
        // can act on the second login. The checks then expect exactly one certification screen
        // started, and nothing after it.
        screen.pause().stop().destroy();
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TestApp.tap(account.findViewById(R.id.btn_logout));
        login = TestApp.follow(LoginActivity.class);
        logIn(askCode("13900000009"));
        TestApp.waitFor("second login", login::isFinishing);
        assertEquals(DoctorCertifiedActivity.class.getName(), TestApp.next().getClass().getName());
        assertNull(TestApp.next());
    }

    @Test
    public void badInputShowsTheMessageAndStays() {
        // Each row holds a number, a code and the expected toast. The three rows cover an empty
        // number, a number one digit short, and an empty code.
        String[][] cases = {{"", "123456", "账号不能为空"}, {"1380000000", "123456", "请您输入正确的手机号"},
                {"13800000001", "", "验证码不能为空"}};
        for (String[] c : cases) {
            type(R.id.et_ui_username, c[0]);
            logIn(c[1]);
            TestApp.waitFor(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        type(R.id.et_ui_username, "");
        TestApp.tap(login.findViewById(R.id.btn_login_code));
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login_code).isEnabled());
        String code = askCode("13800000001");
        // Picks whichever of the two fixed codes differs from the real one, so the code is wrong
        // whatever the server sent.
        logIn(code.equals("111111") ? "222222" : "111111");
        TestApp.waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code nothing is started, the screen stays open and no chat user is set.
        assertNull(TestApp.next());
        assertFalse(login.isFinishing());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }
}
