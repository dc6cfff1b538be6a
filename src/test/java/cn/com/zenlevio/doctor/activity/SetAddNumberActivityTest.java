/*
 * Drives the add-number settings screen against the test backend: it fills the fees, marks
 * clinic-time cells through the popup each cell opens, saves through the title view, and then
 * reopens the hub and the screen to check what was stored. The `choose` helper taps a grid cell
 * and then a button in the dialog that tap raised, so the cell must open that popup. Each test
 * logs in first, because both screens load the logged-in doctor's settings from the backend.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SetAddNumberActivityTest extends TestApp.Backend {

    /**
     * Taps the cell, then a button in the dialog Robolectric saw opened last. That dialog is the
     * popup the cell tap raised. The cell ids are small integers set on the grid's views, not R.id
     * constants. Going by the assertions, take-photo marks a cell 普通, pick-photo marks it 专家 and
     * cancel empties it.
     */
    private static void choose(SetAddNumberActivity screen, int cell, int button) {
        TestApp.tap(screen.findViewById(cell));
        Dialog popup = ShadowDialog.getLatestDialog();
        TestApp.tap(popup.findViewById(button));
    }

    /**
     * Trimmed, so an unmarked cell compares equal to the empty string even if its views carry
     * padding text.
     */
    private static String cell(SetAddNumberActivity screen, int cell) {
        return TestApp.texts(screen.findViewById(cell)).trim();
    }

    @Test
    public void feesAndClinicTimesAreSavedAndShownOnTheHub() {
        TestApp.login(server, "13800000001");
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "张明".equals(text(hub, R.id.tv_name)));
        TestApp.tap(hub.findViewById(R.id.consulting_add_set_layout));
        SetAddNumberActivity screen = TestApp.follow(SetAddNumberActivity.class);
        // The general fee reading "0" means the backend values have arrived, so the edits below
        // are not overwritten by a late load.
        TestApp.waitFor("fees", () -> "0".equals(text(screen, R.id.et_general_fee)));
        assertEquals("* 门诊加号地址: 北京 第一医院", text(screen, R.id.tv_clinic_place));
        TestApp.tap(screen.findViewById(R.id.is_add_number_open));
        ((EditText) screen.findViewById(R.id.et_general_fee)).setText("15");
        ((EditText) screen.findViewById(R.id.et_expert_fee)).setText("");
        // Two cells are marked on this week, then one on next week after switching weeks. Each
        // week keeps its own marks, as the reopened screen shows below.
        choose(screen, 4, R.id.btn_take_photo);
        choose(screen, 8, R.id.btn_pick_photo);
        TestApp.tap(screen.findViewById(R.id.tv_next_week));
        choose(screen, 10, R.id.btn_take_photo);
        assertEquals("普通", cell(screen, 10));
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        // Saving finishes the screen only after the backend answers, so the test waits for that
        // rather than checking straight away.
        TestApp.waitFor("saved", screen::isFinishing);
        assertEquals("设置：成功", ShadowToast.getTextOfLatestToast());

        ConsultingBackgroundActivity fresh = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        // The expert fee was saved empty and reads back as "0元/次". The hub line lists only this
        // week's two marked cells, not the next-week cell 10.
        TestApp.waitFor("hub", () -> "15元/次".equals(text(fresh, R.id.tv_general_price)));
        assertEquals("0元/次", text(fresh, R.id.tv_specialist_price));
        assertEquals("周一上午  普通  \n周二下午  专家", text(fresh, R.id.tv_add_opening_time));
        SetAddNumberActivity again = Robolectric.buildActivity(SetAddNumberActivity.class).setup().get();
        TestApp.waitFor("times", () -> "专家".equals(cell(again, 8)));
        // Cell 10 is empty on this week and reads 普通 only after switching to next week, which
        // proves the two weeks are stored apart.
        assertEquals("", cell(again, 10));
        TestApp.tap(again.findViewById(R.id.tv_next_week));
        assertEquals("普通", cell(again, 10));

        // Resetting the toasts clears the earlier success toast, so the null check below sees only
        // what the failed save produced.
        server.stop();
        ShadowToast.reset();
        TestApp.tap(again.findViewById(R.id.tv_title_view));
        // A failed save leaves no event to wait for, so the test waits a fixed 1.5 seconds. It
        // then checks that no toast appeared and the screen stayed open.
        long replied = System.currentTimeMillis() + 1500;
        TestApp.waitFor("reply", () -> System.currentTimeMillis() > replied);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void cancellingTheMorningKeepsTheAfternoon() {
        TestApp.login(server, "13800000001");
        SetAddNumberActivity screen = Robolectric.buildActivity(SetAddNumberActivity.class).setup().get();
        TestApp.waitFor("fees", () -> "0".equals(text(screen, R.id.et_general_fee)));
        choose(screen, 4, R.id.btn_take_photo);
        choose(screen, 5, R.id.btn_pick_photo);
        // Cancelling on cell 4 clears only that cell; cell 5, marked just before, must survive the
        // save.
        choose(screen, 4, R.id.btn_cancel);
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);

        SetAddNumberActivity again = Robolectric.buildActivity(SetAddNumberActivity.class).setup().get();
        TestApp.waitFor("fees", () -> "0".equals(text(again, R.id.et_general_fee)));
        assertEquals("专家", cell(again, 5));
        assertEquals("", cell(again, 4));
    }
}
