/*
 * Drives the certification chooser that a new doctor sees after the first login, run under
 * Robolectric against the stub backend. afterFirstLogin logs the number in and builds the screen
 * with the login flag set and type 0. started reads the class of the next activity the screen
 * launched and takes it off the queue, so each tap is checked only against its own launch. The
 * test taps the online, offline and skip rows in that order. Skipping launches its activity later,
 * so the test waits for it before reading the main-screen intent.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorCertifiedActivityTest extends TestApp.Backend {

    /** The screen as LoginActivity opens it after a new doctor's first login. */
    static DoctorCertifiedActivity afterFirstLogin(BackendServer server, String mobile) {
        TestApp.login(server, mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorCertifiedActivity.class)
                .putExtra(ExtraKeys.EXTRA_LOGIN, true).putExtra(ExtraKeys.EXTRA_TYPE, 0);
        return Robolectric.buildActivity(DoctorCertifiedActivity.class, intent).setup().get();
    }

    private static String started(DoctorCertifiedActivity screen) {
        // getNextStartedActivity removes the intent it returns, so a call after each tap sees only
        // that tap's launch.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void choosesOnlineOrOfflineOrSkips() {
        DoctorCertifiedActivity screen = afterFirstLogin(server, "13900000051");
        assertTrue(TestApp.texts(screen.getWindow().getDecorView()).contains("跳过认证"));
        TestApp.tap(screen.findViewById(R.id.on_line_certified));
        assertEquals(OnLineCreifiedActivity.class.getName(), started(screen));
        TestApp.tap(screen.findViewById(R.id.off_line_certified));
        assertEquals(OffLineCreifiedActivity.class.getName(), started(screen));
        TestApp.tap(screen.findViewById(R.id.skip_certified));
        // peekNextStartedActivity leaves the intent queued, so the next line can still take and
        // inspect it.
        TestApp.waitFor("home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The main screen has to receive the login flag that this screen was opened with.
        assertTrue(home.getBooleanExtra(ExtraKeys.EXTRA_LOGIN, false));
    }
}
