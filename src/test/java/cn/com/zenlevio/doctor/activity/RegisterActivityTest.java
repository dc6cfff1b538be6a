/*
 * Starts from the login screen, which finishes when registering is chosen. It asks the test
 * backend for an SMS code, then submits a wrong code and checks that no account is made.
 * Resubmitting with the real code creates the account and goes back to login.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

/** Register a new phone by SMS code against the backend replacement, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestApp.Backend {

    @Test
    public void newPhoneRegistersFromLoginAndReturnsToIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.tap(login.findViewById(R.id.tv_register));
        assertTrue(login.isFinishing());
        RegisterActivity register = TestApp.follow(RegisterActivity.class);
        String phone = "13900000008";
        ((EditText) register.findViewById(R.id.et_reg_account)).setText(phone);
        TestApp.tap(register.findViewById(R.id.tv_reg_getcode));
        // The code arrives asynchronously, so the test polls the backend until it has stored one
        // for this phone.
        TestApp.waitFor("SMS code", () -> server.smsCode(phone) != null);
        String code = server.smsCode(phone);
        ((EditText) register.findViewById(R.id.et_reg_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_reg_passwords)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_reg_authcode)).setText(code.equals("111111") ? "222222" : "111111");
        // The code entered just above always differs from the real one: if the server sent 111111,
        // 222222 is typed, otherwise 111111.
        TestApp.tap(register.findViewById(R.id.btn_reg_register));
        TestApp.waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected code must not create the account.
        assertNull(server.userIdOf(phone));

        ((EditText) register.findViewById(R.id.et_reg_authcode)).setText(code);
        TestApp.tap(register.findViewById(R.id.btn_reg_register));
        // Success must start the login screen again and finish the register screen.
        TestApp.follow(LoginActivity.class);
        assertTrue(register.isFinishing());
        assertNotNull(server.userIdOf(phone));
    }
}
