/*
 * Supplies this app's views, layout and logic class to the registration flow of
 * RegisterSupportActivity. The supplied views are the account field, both password fields, the
 * verification-code field, the get-code text and the register button. startActivity() opens the
 * login screen and closes this one.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.RegisterSupportActivity;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

/**
 * 用户/医生 注册
 *
 */
public class RegisterActivity extends RegisterSupportActivity {
    
    private final String TAG = this.getClass().getSimpleName();
    
    @Override
    protected EditText getUserNameEditText() {
        return (EditText) findViewById(R.id.et_reg_account);
    }
    
    @Override
    protected EditText getPasswordEditText() {
        return (EditText) findViewById(R.id.et_reg_password);
    }
    
    @Override
    protected EditText getPasswordsEditText() {
        return (EditText) findViewById(R.id.et_reg_passwords);
    }
    
    @Override
    protected EditText getVerifyCodeEditText() {
        return (EditText) findViewById(R.id.et_reg_authcode);
    }
    
    @Override
    protected TextView getVerifyCodeTextView() {
        return (TextView) findViewById(R.id.tv_reg_getcode);
    }
    
    @Override
    protected Button getDoneButton() {
        return (Button) findViewById(R.id.btn_reg_register);
    }
    
    @Override
    protected int getContentView() {
        // The layout must contain every id that the getters above look up, since each getter calls
        // findViewById on it.
        return R.layout.activity_register;
    }
    
    @Override
    protected void startActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    
    @Override
    protected String getLogicPackageName() {
        return DoctorUserLogic.class.getName();
    }
    
}
