/*
 * Covers the per-slot screen opened from a phone-grid cell. A free cell offers "保存" and saves a
 * new slot, a cell with a slot but no bookings offers "删除" and drops it, and a booked slot lists
 * its bookings and offers only "联系客服". Each result is checked by reopening the grid through the
 * SetPhoneActivityTest helpers, and for the saved slot also on the hub. @Before logs in so the
 * grid loads the seeded slots.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class SetPhoneTimeActivityTest extends TestApp.Backend {

    /**
     * Positions are row * 8 + weekday column: 19, 60, 25 and 17 * 8 + 7 = 143. The asserted start
     * times 10:00 and 0:00 put row r at hour r + 7, with midnight on row 17.
     */
    private static final int NEXT_WED_9 = 2 * 8 + 3;
    private static final int NEXT_THU_14 = 7 * 8 + 4;
    private static final int THIS_MON_10 = 3 * 8 + 1;
    private static final int NEXT_SUN_0 = 17 * 8 + 7;

    @Before
    public void logIn() {
        TestApp.login(server, "13800000001");
    }

    /**
     * Tapping a cell starts the slot screen, and `follow` returns that started activity.
     */
    private static SetPhoneTimeActivity pick(SetPhoneActivity grid, int position) {
        TestApp.tap(SetPhoneActivityTest.cell(grid, position));
        return TestApp.follow(SetPhoneTimeActivity.class);
    }

    @Test
    public void pickedSlotIsSavedAndShownOnTheHub() {
        // Opening next week first waits for the data. Switching to this week and waiting until
        // cell 19 is empty makes sure the tap lands on this week's grid.
        SetPhoneActivity grid = SetPhoneActivityTest.open(2, NEXT_WED_9);
        TestApp.tap(grid.findViewById(R.id.tv_this_week));
        TestApp.waitFor("this week", () -> !SetPhoneActivityTest.hasSlot(grid, NEXT_WED_9));
        SetPhoneTimeActivity slot = pick(grid, THIS_MON_10);
        assertEquals("10:00", text(slot, R.id.tv_start_time));
        assertEquals("保存", text(slot, R.id.btn_send));
        TestApp.tap(slot.findViewById(R.id.btn_send));
        TestApp.waitFor("saved", slot::isFinishing);

        // Reopening this week waits until cell 25 shows the saved slot. Only then is the hub built
        // and its opening-time line checked.
        SetPhoneActivityTest.open(1, THIS_MON_10);
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "周一上午  10:00-11:00".equals(text(hub, R.id.tv_tel_opening_time)));
    }

    @Test
    public void bookedSlotShowsItsBookingsAndCannotBeDroppedButAFreeOneCan() {
        SetPhoneActivity grid = SetPhoneActivityTest.open(2, NEXT_THU_14);
        SetPhoneTimeActivity booked = pick(grid, NEXT_WED_9);
        // The button changes to 联系客服 only after the bookings load, so the test waits for that
        // text.
        TestApp.waitFor("bookings", () -> "联系客服".equals(text(booked, R.id.btn_send)));
        assertTrue(TestApp.texts(booked.findViewById(R.id.list_phone_time)).contains("钱患者"));
        ListView list = booked.findViewById(R.id.list_phone_time);
        assertTrue(list.getChildAt(0).isShown());
        // Clicking the first row starts nothing, while the second opens a case with id 7002.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(Shadows.shadowOf(booked).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("7002", Shadows.shadowOf(booked).getNextStartedActivity().getStringExtra(ExtraKeys.EXTRA_CASE_ID));
        TestApp.tap(booked.findViewById(R.id.btn_send));
        // Contacting service opens a dialog with the service number, and its OK button starts an
        // ACTION_DIAL intent to that number. The booked slot is never dropped.
        TestApp.waitFor("service number", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString().contains("4000000002"));
        TestApp.tap(dialog.findViewById(R.id.dialog_case_ok));
        Intent dial = Shadows.shadowOf(booked).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000002", dial.getDataString());
        assertFalse(booked.isFinishing());

        SetPhoneTimeActivity free = pick(grid, NEXT_THU_14);
        assertEquals("删除", text(free, R.id.btn_send));
        // Deleting is left until the net bar is hidden, which is when the bookings query is done.
        TestApp.waitFor("no bookings", () -> free.findViewById(R.id.ui_net_bar).getVisibility() != View.VISIBLE);
        TestApp.tap(free.findViewById(R.id.btn_send));
        TestApp.waitFor("dropped", free::isFinishing);
        SetPhoneActivity fresh = SetPhoneActivityTest.open(2, NEXT_WED_9);
        assertFalse(SetPhoneActivityTest.hasSlot(fresh, NEXT_THU_14));
    }

    @Test
    public void nightSlotShowsOnItsRowAndCanBeDropped() {
        SetPhoneTimeActivity slot = pick(SetPhoneActivityTest.open(2, NEXT_WED_9), NEXT_SUN_0);
        assertEquals("0:00", text(slot, R.id.tv_start_time));
        TestApp.tap(slot.findViewById(R.id.btn_send));
        TestApp.waitFor("saved", slot::isFinishing);

        SetPhoneActivity grid = SetPhoneActivityTest.open(2, NEXT_SUN_0);
        // The row below the night slot stays empty, so a 0:00 slot is shown on its own row.
        assertFalse(SetPhoneActivityTest.hasSlot(grid, NEXT_SUN_0 + 8));
        SetPhoneTimeActivity night = pick(grid, NEXT_SUN_0);
        assertEquals("删除", text(night, R.id.btn_send));
        TestApp.waitFor("no bookings", () -> night.findViewById(R.id.ui_net_bar).getVisibility() != View.VISIBLE);
        TestApp.tap(night.findViewById(R.id.btn_send));
        TestApp.waitFor("dropped", night::isFinishing);
        assertFalse(SetPhoneActivityTest.hasSlot(SetPhoneActivityTest.open(2, NEXT_WED_9), NEXT_SUN_0));
    }
}
