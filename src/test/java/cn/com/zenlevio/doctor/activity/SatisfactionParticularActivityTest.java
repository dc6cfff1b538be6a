/*
 * Checks the ratings of one kind, opened from the satisfaction settings screen, and how that list
 * behaves on an empty reply and on a failed one. The list comes from the backend for the logged-in
 * doctor and is read with the shared rows helper. A stopped server makes this screen close after
 * showing the network message.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.DoctorIncomeActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SatisfactionParticularActivityTest extends TestApp.Backend {

    /**
     * The title extra is filler here; the rating kind comes from the type extra.
     */
    private static SatisfactionParticularActivity open(int type) {
        return Robolectric.buildActivity(SatisfactionParticularActivity.class,
                new Intent().putExtra("TYPE", type).putExtra("TITLE", "t")).setup().get();
    }

    @Test
    public void ratingsOfOneKindComeFromTheBackend() {
        TestApp.login(server, "13800000001");
        SetSatisfactionActivity settings = Robolectric.buildActivity(SetSatisfactionActivity.class).setup().get();
        // Tapping the row before its count has loaded could open the list before the backend has
        // replied, so the test waits for the count first.
        TestApp.waitFor("ratings", () -> "1".equals(ConsultingBackgroundActivityTest.text(settings, R.id.tv_satisfaction_1)));
        TestApp.tap(settings.findViewById(R.id.rl_satisfaction_1));
        SatisfactionParticularActivity screen = TestApp.follow(SatisfactionParticularActivity.class);
        // Opened from settings, the screen's title is the rating name, not any passed-in title.
        assertEquals("非常满意", screen.getTitle().toString());
        assertEquals("赵患者|病历咨询|2026-11-06\n", rows(screen, 1));
    }

    @Test
    public void emptyListShowsNoRowAndAFailedReplyShowsTheMessage() {
        TestApp.login(server, "13800000001");
        SatisfactionParticularActivity empty = open(4);
        // An empty reply changes nothing on screen to poll for, so the test waits a fixed 1500 ms
        // before it checks the count.
        long replied = System.currentTimeMillis() + 1500;
        TestApp.waitFor("reply", () -> System.currentTimeMillis() > replied);
        assertEquals(0, ((ListView) empty.findViewById(R.id.lv_info_people)).getCount());
        assertFalse(empty.isFinishing());

        server.stop();
        SatisfactionParticularActivity failed = open(1);
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After showing the error, this screen finishes itself.
        assertTrue(failed.isFinishing());
    }
}
