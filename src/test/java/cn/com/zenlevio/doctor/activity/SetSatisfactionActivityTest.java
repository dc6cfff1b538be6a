/*
 * Covers the satisfaction settings screen. Per-rating counts are shown from the store, a row with
 * no ratings opens nothing, and turning off the evaluation switch is saved through the title view,
 * which the hub then shows. The first test also has a save fail against a stopped backend. The
 * second test deletes the stored rows first to show that rows and the switch still behave without
 * them.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

@RunWith(RobolectricTestRunner.class)
public class SetSatisfactionActivityTest extends TestApp.Backend {

    @Test
    public void ratingsComeFromTheStoreAndClosingTheEvaluationIsSaved() {
        TestApp.login(server, "13800000001");
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.tap(hub.findViewById(R.id.consulting_satisfaction_set_layout));
        SetSatisfactionActivity screen = TestApp.follow(SetSatisfactionActivity.class);
        // The counts read 1, 1 and 0. Tapping the third row, whose count is 0, starts no activity.
        TestApp.waitFor("ratings", () -> "1".equals(text(screen, R.id.tv_satisfaction_1)));
        assertEquals("1", text(screen, R.id.tv_satisfaction_2));
        assertEquals("0", text(screen, R.id.tv_satisfaction_3));
        TestApp.tap(screen.findViewById(R.id.rl_satisfaction_3));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Flipping the switch and saving makes the hub show its "closed" title once the doctor's
        // name has loaded.
        TestApp.tap(screen.findViewById(R.id.is_satisfaction_open));
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);
        ConsultingBackgroundActivity fresh = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "张明".equals(text(fresh, R.id.tv_name)));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.tv_title_satisfaction_close).getVisibility());

        SetSatisfactionActivity again = Robolectric.buildActivity(SetSatisfactionActivity.class).setup().get();
        TestApp.waitFor("ratings", () -> "1".equals(text(again, R.id.tv_satisfaction_1)));
        // With the backend stopped, saving shows the network-error toast and the screen does not
        // finish.
        server.stop();
        TestApp.tap(again.findViewById(R.id.tv_title_view));
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutStoredRowsTheRowsOpenNothingAndTheSwitchTurnsTheDisplayOff() {
        TestApp.login(server, "13800000001");
        // With no stored consult or doctor rows, a rating row still opens nothing, and the switch
        // still saves. The hub then shows the closed title.
        SetCaseActivityTest.forget(ConsultBack.class);
        SetCaseActivityTest.forget(DoctorUser.class);
        SetSatisfactionActivity screen = Robolectric.buildActivity(SetSatisfactionActivity.class).setup().get();
        TestApp.tap(screen.findViewById(R.id.rl_satisfaction_1));
        assertNull(shadowOf(screen).getNextStartedActivity());
        TestApp.tap(screen.findViewById(R.id.is_satisfaction_open));
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("closed", () -> hub.findViewById(R.id.tv_title_satisfaction_close).isShown());
    }
}
