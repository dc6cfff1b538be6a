/*
 * A two-stage screen for changing the account's phone number. In the first stage the stored number
 * is shown, a code is requested for it, and doVerifyPhone checks that code against the old number.
 * When verification succeeds, reloadView turns the same layout into a new-number form, and
 * doChangePhoneNumber then binds the typed number. After that the user is logged out and sent to
 * login. The code button, the code field and one shared TimeCount serve both stages, and onClick
 * routes by view id, which reloadView changes.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.RegexUtils;
import cn.com.lo.util.SharedPrefs;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.doctor.application.MedicalDoctorApp;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

public class AccountChangeActivity extends BaseActivity implements View.OnClickListener {

    private Button btnChangeNum;
    private Button btnGetCode;
    private TextView tvNum;
    private EditText etSecurityCode;
    private EditText etPhone;
    private TextView tvFirstTitle;
    private Button btnCommit;
    /**
     * Countdown shown on the code button. Each tick greys and disables the button and shows the
     * whole seconds left, e.g. 42700 ms left shows "等待42秒". onFinish makes it clickable again with
     * "重新发送".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔;//括号内是总的倒计时时间,括号内是时间间隔,，是以毫秒为单位的
        }

        @Override
        public void onFinish() {// 计时结束时恢复可点击
            btnGetCode.setBackgroundResource(R.drawable.pay_button);
            btnGetCode.setText("重新发送");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时间隔时间所处理的逻辑
            btnGetCode.setBackgroundResource(R.drawable.pay_button_gray);
            btnGetCode.setClickable(false);//按钮不可点击
            btnGetCode.setText("等待" + millisUntilFinished / 1000 + "秒");
        }
    }
    /**
     * Created at the end of onCreate. getSecurityCode starts it, reloadView resets it and
     * onDestroy cancels it.
     */
    private TimeCount time;//验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_activity);
        // initViews must come first, because initData writes into tvNum, which initViews binds.
        initViews();
        initData();
        //设置验证码倒计时
        time = new TimeCount(60000, 1000);
    }

    private void initData() {
        // If no number is stored, the default is null, so the label is blank and getSecurityCode
        // rejects the empty number.
        tvNum.setText(SharedPrefs.getString(ExtraKeys.EXTRA_MOBILE,null));
        // The code field is bound here; the btn_change_num branch and verify() both depend on it.
        etSecurityCode = (EditText) findViewById(R.id.et_verify);
        tvFirstTitle= (TextView) findViewById(R.id.tv_first_title);
    }

    private void initViews() {
        setTitle("更换账号");
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnChangeNum = (Button) findViewById(R.id.btn_change_num);
        btnChangeNum.setOnClickListener(this);
        btnGetCode = (Button) findViewById(R.id.btn_security_code);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After reloadView the code button carries the id btn_send, so the same listener hits the
        // last case instead of btn_security_code. btn_commit gets this listener only inside
        // reloadView.
        switch (v.getId()) {
            case R.id.btn_change_num:
                // Reveals the code field and verify button of the first stage and hides the
                // explanatory text.
                btnChangeNum.setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_text_info).setVisibility(View.GONE);
                findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
                etSecurityCode.requestFocus();
                break;
            case R.id.btn_security_code:
                // First stage: the code goes to the current number shown in tvNum.
                getSecurityCode(tvNum.getText().toString());
                break;
            case R.id.btn_verify:
                verify();
                break;
            case R.id.btn_commit:
                changePhone();
                break;
            case R.id.btn_send:
                // Second stage: the code goes to the new number typed into etPhone.
                getSecurityCode(etPhone.getText().toString());
                break;
        }
    }

    private void changePhone() {
        // Checks run in order: empty number, then the pattern, then an empty code, and only the
        // first failure is shown.
        String phone = etPhone.getText().toString().trim();
        // The number must start with 1, then one digit 3–8, then nine digits; e.g.
        // "13812345678" passes.
        if (TextUtils.isEmpty(phone)) {
            showToastShort("请输入手机号");
        } else if (!RegexUtils.matches("^[1][3-8]\\d{9}$", phone)) {
            showToastShort("请您输入正确的手机号");
        } else if (TextUtils.isEmpty(etSecurityCode.getText().toString().trim())) {
            showToastShort("请输入验证码");
        } else {
            // The action string is the logic class name, a colon, and the method name, the same
            // form every request here uses.
            Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doChangePhoneNumber");
            intent.putExtra(ExtraKeys.EXTRA_MOBILE, etPhone.getText().toString().trim());
            intent.putExtra(ExtraKeys.EXTRA_VERIFY_CODE, etSecurityCode.getText().toString().trim());
            sendAction(intent, new ActionCallback() {
                @Override
                public void callback(Intent result) {
                    String code = result.getStringExtra("business_status_code");
                    // Only the code "0" counts as success; a missing code is treated as a failure
                    // and shows the server message.
                    if (!"0".equals(code)) {
                        showToastShort(result.getStringExtra("business_status_msg"));
                    } else {
                        showToastShort("更换成功,请重新登陆");
                        startLoginActivity();
                    }
                }
            });
        }
    }

    /**
     * The phone is validated by the same rules as in changePhone. The countdown starts right after
     * the request is sent and does not wait for a reply, so it runs even if sending the code
     * fails.
     */
    private void getSecurityCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToastShort("请输入手机号");
        } else if (!RegexUtils.matches("^[1][3-8]\\d{9}$", phone)) {
            showToastShort("请您输入正确的手机号");
        } else {
            Intent intent = new Intent(DoctorLogic.class.getName() + ":doGetCode");
            intent.putExtra(ExtraKeys.EXTRA_TYPE,1);
            intent.putExtra(ExtraKeys.EXTRA_MOBILE, phone);
            sendAction(intent);
            time.start();
        }
    }

    /**
     * 开启登陆界面
     */
    private void startLoginActivity() {
        // Clears the saved user, marks the app as logged out, opens login and closes this screen.
        UserUtils.clear();
        ((MedicalDoctorApp) getApplication()).setLoginState(false);
        startActivity(new Intent(((MedicalDoctorApp) getApplication()).getAppContext(), LoginActivity.class));
        finish();
    }

    /**
     * Verifies the code against the old number in tvNum, not anything the user typed.
     */
    private void verify() {
        if (TextUtils.isEmpty(etSecurityCode.getText().toString().trim())) {
            showToastShort("请输入验证码");
        } else {
            Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doVerifyPhone");
            intent.putExtra(ExtraKeys.EXTRA_MOBILE,tvNum.getText().toString().trim());
            intent.putExtra(ExtraKeys.EXTRA_VERIFY_CODE,etSecurityCode.getText().toString().trim());
            sendAction(intent,new ActionCallback() {
                @Override
                public void callback(Intent result) {
                    String code = result.getStringExtra("business_status_code");
                    if(!"0".equals(code)){
                        // On failure the server message appears in a dialog that only closes
                        // itself; the screen stays in the first stage.
                        new LoAlertDialog.Builder(AccountChangeActivity.this)
                                .setMessage(result.getStringExtra("business_status_msg"))
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }else{
                        reloadView();
                    }
                }

            });
        }
    }

    /**
     * Switches to the second stage: new title, new-number field and commit button shown, old
     * number hidden.
     */
    private void reloadView() {
        setTitle("绑定手机号码");
        tvFirstTitle.setText("请输入新的手机号");
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        // Changing the id reroutes this button's clicks in onClick to the btn_send case, which
        // sends the code to etPhone.
        btnGetCode.setId(R.id.btn_send);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setVisibility(View.VISIBLE);
        tvNum.setVisibility(View.GONE);
        btnCommit.setVisibility(View.VISIBLE);
        btnChangeNum.setVisibility(View.INVISIBLE);

        // The verified code belonged to the old number, so the field is emptied for the new one.
        etSecurityCode.setText("");
        time.cancel();
        // cancel stops further ticks; calling onFinish directly then re-enables the button, and
        // the next line replaces its "重新发送" text.
        time.onFinish();
        btnGetCode.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        // The countdown holds this screen's button; it stops with the screen.
        time.cancel();
        super.onDestroy();
    }

}
