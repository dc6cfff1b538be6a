/*
 * Supplies the doctor app's layout, input fields, buttons and logic class name to the shared login
 * base class, and decides where a finished login goes. Analytics records a page view on creation
 * and times the page through onResume and onPause.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.LoginSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends LoginSupportActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "pv");
	}
	
	@Override
	protected EditText getUserNameEditText() {
		return (EditText)findViewById(R.id.et_ui_username);
	}

	@Override
	protected EditText getPasswordEditText() {
		return (EditText)findViewById(R.id.et_login_code);
	}

	@Override
	protected Button getLoginButton() {
		return (Button)findViewById(R.id.btn_login);
	}

	@Override
	protected Button getSecurityCodeButton() {
		return (Button)findViewById(R.id.btn_login_code);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected String getLogicPackageName() {
		// The doctor-specific user logic class name, handed to the base class instead of a fixed
		// one.
		return DoctorUserLogic.class.getName();
	}

	@Override
	protected void startActivity(int result) {
		switch(result){
			// Result 1 goes to the main screen and result 3 to doctor certification with type 0.
			// Both flag the login and finish this screen, so Back does not return to it. Any other
			// result keeps the user here.
			case 1:
				startActivity(new Intent(this, MainActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true));
				finish();
				break;
			case 3:
				startActivity(new Intent(this, DoctorCertifiedActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true).putExtra(ExtraKeys.EXTRA_TYPE, 0));
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected TextView getTextView() {
		return (TextView)findViewById(R.id.tv_user_agreement);
	}

	@Override
	protected void startActivityUser() {
		// Called by the base class; opens the operation guide with key 3.
		startActivity(new Intent(LoginActivity.this,OperationGuideActivity.class).putExtra(ExtraKeys.EXTRA_KEY,3));

	}

}
