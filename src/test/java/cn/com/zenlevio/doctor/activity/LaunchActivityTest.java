/*
 * Starts the app the way the launcher does and checks where the splash leads. launch resolves the
 * package's launch intent, asserts that it targets LaunchActivity and builds that activity, and
 * the follow calls then expect the next screen. The first test passes through the guide once, so
 * that a second launch goes straight to login. The second test seeds the preferences of a kept
 * login, so that the splash opens the main screen and the chat logs in.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.LaunchSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;

/** The app started from the launcher: the splash goes on to the guide, login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends TestApp.Backend {

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        Activity splash = launch();
        GuideActivity guide = TestApp.follow(GuideActivity.class);
        assertTrue(splash.isFinishing());
        TestApp.tap(guide.findViewById(R.id.ui_guide_start));
        TestApp.follow(LoginActivity.class);
        assertTrue(guide.isFinishing());
        // Relaunching now goes to login without the guide. This is the same outcome the second
        // test gets by saving KEY_GUIDE_SHOWN.
        launch();
        TestApp.follow(LoginActivity.class);
    }

    @Test
    public void keptUserOpensMainAndLogsIntoChat() {
        // With these three preferences saved, the splash goes to MainActivity and the chat logs in
        // as the saved id.
        PreferenceUtils.save(LaunchSupportActivity.KEY_GUIDE_SHOWN, "1");
        PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, "d1001");
        PreferenceUtils.save(ExtraKeys.EXTRA_MOBILE, "13800000001");
        launch();
        TestApp.follow(MainActivity.class);
        TestApp.waitFor("chat login", () -> "d1001".equals(EMChatManager.getInstance().getCurrentUser()));
    }
}
