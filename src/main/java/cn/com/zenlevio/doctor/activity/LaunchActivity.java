/*
 * Picks the screen that follows the splash layout: the base class supplies the result code, and
 * this override maps 1 to login, 3 to the main screen and 4 to the guide, each with a fade
 * transition.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.LaunchSupportActivity;

public class LaunchActivity extends LaunchSupportActivity {

	@Override
	protected int getContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected void startActivity(int result) {
		// Any other result code starts nothing.
		switch (result) {
			case 1:
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
				break;
			case 3:
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
				break;
			case 4:
				startActivity(new Intent(this, GuideActivity.class));
				overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
				break;
			default:
				break;
		}
	}
}
