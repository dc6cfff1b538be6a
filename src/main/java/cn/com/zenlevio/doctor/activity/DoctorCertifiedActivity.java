/*
 * Presents two doctor qualification routes, online and offline, and each opens its own activity.
 * An optional skip row appears only when the launching intent's type extra is 0 or absent.
 * Skipping goes to AccountPresenter as a login request naming a DoctorUserLogic action. This
 * activity is the presenter's HomeErrorView, so the presenter can report back through showError,
 * which shows a toast, and toHomeView, which opens MainActivity. The back key also leads to
 * MainActivity, and Umeng analytics records a page view plus session resume and pause.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter3.AccountPresenter;
import cn.com.zenlevio.common.view.HomeErrorView;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

public class DoctorCertifiedActivity extends BaseActivity implements View.OnClickListener,HomeErrorView {
	private AccountPresenter authenticatePresenter;
	/**
	 * Zero comes from the getIntExtra default, so a launch without the type extra shows the skip
	 * option.
	 */
	private int skipType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_certified);
		initView();
		authenticatePresenter = new AccountPresenter(this,this);
		MobclickAgent.onEvent(this, "pv");
	}
	
	private void initView(){
		setTitle("医生资质认证");
		skipType = getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, 0);
		((TextView)findViewById(R.id.title_cotent_certified)).setText("请完成线上认证或线下认证,医生资质认证完成后,方可进行收费咨询");
		View viewOnCertified = findViewById(R.id.on_line_certified);
		viewOnCertified.setOnClickListener(this);
		// Every row layout reuses the tv_left id, so each label is looked up inside its own row
		// view, not in the activity.
		TextView tvOnLineCertified = (TextView)viewOnCertified.findViewById(R.id.tv_left);
		tvOnLineCertified.setText("线上认证");
		tvOnLineCertified.setTextAppearance(this, R.style.common_text_title_black);
		
		View viewOffCertified = findViewById(R.id.off_line_certified);
		viewOffCertified.setOnClickListener(this);
		TextView tvOffLineCertified = (TextView)viewOffCertified.findViewById(R.id.tv_left);
		tvOffLineCertified.setText("线下认证");
		tvOffLineCertified.setTextAppearance(this, R.style.common_text_title_black);
		
		View skipLine = findViewById(R.id.skip_line);
		View viewskip = findViewById(R.id.skip_certified);
		// A value of 0 shows the separator and the skip row with its click handler and disables
		// the left title; any other value hides both views and enables the left title.
		if(skipType == 0){
			skipLine.setVisibility(View.VISIBLE);
			viewskip.setVisibility(View.VISIBLE);
			viewskip.setOnClickListener(this);
			TextView tvSkipCertified = (TextView)viewskip.findViewById(R.id.tv_left);
			tvSkipCertified.setText("跳过认证");
			tvSkipCertified.setTextAppearance(this, R.style.common_text_title_black);
			setLeftTitleEnable(false);
		}else{
			setLeftTitleEnable(true);
			skipLine.setVisibility(View.GONE);
			viewskip.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_line_certified:
			startActivity(new Intent(this,OnLineCreifiedActivity.class)
					.putExtra(ExtraKeys.EXTRA_LOGIN, true));
			break;
		case R.id.off_line_certified:
			startActivity(new Intent(this,OffLineCreifiedActivity.class));
			break;
		case R.id.skip_certified:
			// The action name is the logic class name, a colon, then the method name, handed to
			// the presenter as a plain string.
			authenticatePresenter.requestLogin(DoctorUserLogic.class.getName()+":doJumpVerify");
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed by returning true: it opens MainActivity with the login flag and
		// finishes this screen, while every other key gets the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			startActivity(new Intent(this,MainActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true));
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so Umeng analytics can time the session on this page.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void showError(String error) {
		// Errors reported by the presenter appear as a short toast.
		showToastShort(error);
	}
	@Override
	public void toHomeView() {
		// Unlike the back key handler, this opens MainActivity without finishing this activity.
		startActivity(new Intent(this,MainActivity.class).putExtra(ExtraKeys.EXTRA_LOGIN, true));
	}
}
