/*
 * Drives the phone-number change flow from end to end against the stub backend held in the
 * inherited server field. It goes from the account screen into AccountChangeActivity, verifies the
 * old number by SMS code, then enters and verifies a new number. Finally it logs in with the new
 * number. The server's smsCode lets the test read each code the backend sent.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeActivityTest extends TestApp.Backend {

    /**
     * Types into the single code field, which serves both the old-number step and the new-number
     * step.
     */
    private static void code(AccountChangeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_verify)).setText(code);
    }

    @Test
    public void changesThePhoneNumberAndTheNextLoginUsesIt() {
        // The returned id is kept to show later that logging in with the new number reaches the
        // same account.
        String me = TestApp.login(server, "13800000002");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TestApp.tap(account.findViewById(R.id.btn_change_num));
        AccountChangeActivity screen = TestApp.follow(AccountChangeActivity.class);
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        TestApp.tap(screen.findViewById(R.id.btn_change_num));
        TestApp.tap(screen.findViewById(R.id.btn_security_code));
        // The code is read only after the backend has recorded one for the old phone.
        TestApp.waitFor("code to the old phone", () -> server.smsCode("13800000002") != null);

        // Picks whichever of two codes differs from the real one, so the wrong-code dialog is
        // always shown.
        code(screen, "000000".equals(server.smsCode("13800000002")) ? "111111" : "000000");
        TestApp.tap(screen.findViewById(R.id.btn_verify));
        TestApp.waitFor("wrong code", () -> ShadowDialog.getLatestDialog() != null
                && TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码错误"));
        code(screen, server.smsCode("13800000002"));
        TestApp.tap(screen.findViewById(R.id.btn_verify));
        // The new-number field becomes visible only after the old number has been verified.
        TestApp.waitFor("new number step", () -> screen.findViewById(R.id.et_phone).isShown());

        EditText phone = (EditText) screen.findViewById(R.id.et_phone);
        // A five-digit number is refused on the screen with a toast.
        phone.setText("12345");
        TestApp.tap(screen.findViewById(R.id.btn_send));
        assertEquals("请您输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13700000009");
        TestApp.tap(screen.findViewById(R.id.btn_send));
        TestApp.waitFor("code to the new phone", () -> server.smsCode("13700000009") != null);
        code(screen, server.smsCode("13700000009"));
        TestApp.tap(screen.findViewById(R.id.btn_commit));
        // A successful commit finishes the screen, shows the re-login toast and opens
        // LoginActivity.
        TestApp.waitFor("changed", screen::isFinishing);
        assertEquals("更换成功,请重新登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.follow(LoginActivity.class) != null);
        assertEquals(me, TestApp.login(server, "13700000009"));
    }
}
