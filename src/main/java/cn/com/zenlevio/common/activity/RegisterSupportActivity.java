/*
 * Drives a registration form whose layout and fields come from subclasses. Tapping the verify-code
 * view requests an SMS code, and tapping the done button validates the input and submits it. Both
 * requests go through sendAction with an action string made of the logic package name plus a verb,
 * and both replies arrive in an ActionCallback. In each reply, business_status_code "0" means
 * success; any other code shows business_status_msg as a toast. The code request starts a
 * countdown from LoginSupportActivity, and that timer is cancelled in onDestroy.
 */
package cn.com.zenlevio.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.constants.ExtraKeys;

/**
 * Register with mobile number, password (twice) and an SMS code.
 */
public abstract class RegisterSupportActivity extends BaseActivity {

    /**
     * Matches a 1, then one or more digits from 3 to 8, then exactly nine digits and nothing else;
     * for example "13800000000" matches, but any letter or a leading 2 fails.
     */
    private static final String PHONE_REGEX = "^[1][3-8]+\\d{9}$";
    /**
     * Holds the countdown from the latest code request so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    protected abstract int getContentView();

    protected abstract EditText getUserNameEditText();

    protected abstract EditText getPasswordEditText();

    protected abstract EditText getPasswordsEditText();

    protected abstract EditText getVerifyCodeEditText();

    protected abstract TextView getVerifyCodeTextView();

    protected abstract Button getDoneButton();

    protected abstract void startActivity();

    protected abstract String getLogicPackageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        getVerifyCodeTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        getDoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Trimming lets surrounding spaces pass both the phone regex and the empty and matching
     * password checks.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Shows its own toast on failure, so callers only need to return.
     */
    private boolean checkPhone(String phone) {
        if (!phone.matches(PHONE_REGEX)) {
            showToastShort("请您输入正确的手机号");
            return false;
        }
        return true;
    }

    private void requestCode() {
        String phone = text(getUserNameEditText());
        if (!checkPhone(phone)) {
            return;
        }
        // The countdown starts before the request is sent and runs whatever the reply is; it
        // receives the view's current text along with the view.
        timer = LoginSupportActivity.countDown(getVerifyCodeTextView(), getVerifyCodeTextView().getText());
        sendAction(new Intent(getLogicPackageName() + ":doGetCode").putExtra(ExtraKeys.EXTRA_MOBILE, phone)
                .putExtra(ExtraKeys.EXTRA_TYPE, 2), new ActionCallback() {
            @Override
            public void callback(Intent data) {
                // Only failures get a toast; a successful request changes nothing on screen.
                if (!"0".equals(data.getStringExtra("business_status_code"))) {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    private void register() {
        String phone = text(getUserNameEditText());
        String password = text(getPasswordEditText());
        String code = text(getVerifyCodeEditText());
        // Checks run in order (phone, non-empty password, identical confirmation, non-empty code),
        // and the first failure shows its toast and stops; "abc" and "abc " count as the same
        // password after trimming.
        if (!checkPhone(phone)) {
            return;
        }
        if (password.length() == 0) {
            showToastShort("密码不能为空");
            return;
        }
        if (!password.equals(text(getPasswordsEditText()))) {
            showToastShort("两次输入的密码不一致");
            return;
        }
        if (code.length() == 0) {
            showToastShort("验证码不能为空");
            return;
        }
        // The progress indicator is dismissed in the callback before the status is checked, so it
        // closes on success and failure alike.
        showNetConnection();
        sendAction(new Intent(getLogicPackageName() + ":doRegister").putExtra(ExtraKeys.EXTRA_MOBILE, phone)
                .putExtra(ExtraKeys.EXTRA_PASSWORD, password).putExtra(ExtraKeys.EXTRA_VERIFY_CODE, code),
                new ActionCallback() {
                    @Override
                    public void callback(Intent data) {
                        dissNetConnection();
                        if ("0".equals(data.getStringExtra("business_status_code"))) {
                            // This is the abstract no-argument hook declared above, not Android's
                            // startActivity(Intent).
                            startActivity();
                        } else {
                            showToastShort(data.getStringExtra("business_status_msg"));
                        }
                    }
                });
    }
}
