/*
 * Shows the subclass's splash layout with the title bar hidden. After SPLASH_DELAY it runs one
 * routing check on stored preferences, hands the resulting code to the subclass's startActivity
 * and finishes.
 */
package cn.com.zenlevio.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.com.liver.doctor.R;

import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;

/**
 * Splash screen: after a short delay opens the guide on first run (4), the main screen when a
 * user is cached (3), else login (1), then finishes.
 */
public abstract class LaunchSupportActivity extends BaseActivity {

    /**
     * Any non-empty stored value counts as shown; this class only reads the key.
     */
    public static final String KEY_GUIDE_SHOWN = "guide_shown";
    /**
     * The delay is in milliseconds, as postDelayed expects.
     */
    private static final long SPLASH_DELAY = 1000;

    private final Handler handler = new Handler();
    private final Runnable launch = new Runnable() {
        @Override
        public void run() {
            int result;
            // The order of checks matters: the guide wins even when a user id is stored.
            if (TextUtils.isEmpty(PreferenceUtils.getString(KEY_GUIDE_SHOWN, null))) {
                result = 4;
            } else if (!TextUtils.isEmpty(PreferenceUtils.getString(ExtraKeys.EXTRA_USER_ID, null))) {
                result = 3;
            } else {
                result = 1;
            }
            startActivity(result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        findViewById(R.id.ui_title_bar).setVisibility(View.GONE);
        handler.postDelayed(launch, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending run stops a screen closed during the delay from opening the next
        // screen.
        handler.removeCallbacks(launch);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract void startActivity(int result);
}
