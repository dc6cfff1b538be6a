/*
 * Abstract base for the QR code screen. onCreate sets the layout, sets the title and adds the
 * subclass's fragment into content_frame, and resume and pause report the session to Umeng.
 */
package cn.com.zenlevio.doctor.activity;

import android.os.Bundle;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.fragment.MainContentSupportFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的二维码
 */
public abstract class MyQRParentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_code);
		initView();
		MobclickAgent.onEvent(this, "pv");
	}

	private void initView() {
		setTitle("二维码");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, getMainContentFragment()).commit();
	}

	/**
	 * Called from initView during every onCreate; its result is added into content_frame.
	 */
	protected abstract MainContentSupportFragment getMainContentFragment();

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
}
