/*
 * Shows the first-run guide screen, records as soon as it is created that the guide has been seen,
 * and moves on to the login screen when the start button is pressed.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.LaunchSupportActivity;

/**
 * First-run guide; marks the guide as seen and continues to login.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_guide);
        // The guide layout includes the shared title bar, which is hidden on this screen.
        findViewById(R.id.ui_title_bar).setVisibility(View.GONE);
        // The flag is saved at creation, so it is set even if the user leaves without pressing
        // start.
        PreferenceUtils.save(LaunchSupportActivity.KEY_GUIDE_SHOWN, "1");
        findViewById(R.id.ui_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing removes the guide from the back stack, so Back from login does not
                // return here.
                finish();
            }
        });
    }
}
