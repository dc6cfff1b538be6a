/*
 * Checks the phone-consult settings: the fee field and a grid of weekly time cells, switched
 * between this week and next week. The static helpers find a grid cell by position, scrolling it
 * into view first, and read whether it holds a slot from a view tag. `open` shows a chosen week
 * once a known slot has loaded, and SetPhoneTimeActivityTest builds on these helpers. Tests log in
 * first so the grid loads the seeded slots.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.ConsultBack;

@RunWith(RobolectricTestRunner.class)
public class SetPhoneActivityTest extends TestApp.Backend {

    /** The slot cell at that grid position (row * 8 + weekday), scrolled into view. */
    static View cell(SetPhoneActivity screen, int position) {
        // The RecyclerView only binds holders for laid-out positions, so a cell further down has
        // none until the grid scrolls. For example, position 2 * 8 + 3 is 19.
        RecyclerView grid = screen.findViewById(R.id.rv_time);
        // A one-element array lets the lambda hand the found view back out, since a lambda cannot
        // assign a local variable.
        View[] cell = new View[1];
        TestApp.waitFor("cell " + position, () -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                // Scrolls, then lets waitFor retry once the layout has bound the holder.
                grid.scrollToPosition(position);
            }
            cell[0] = holder == null ? null : holder.itemView.findViewById(R.id.time_root);
            return cell[0] != null;
        });
        return cell[0];
    }

    static boolean hasSlot(SetPhoneActivity screen, int position) {
        // Boolean.TRUE.equals counts a cell with no tag (null) as empty, so it never throws on a
        // bare cell.
        return Boolean.TRUE.equals(cell(screen, position).getTag(R.id.msg_type_tag));
    }

    /** Opens the phone settings and shows the given week (1 this week, 2 next week) once its slots arrived. */
    static SetPhoneActivity open(int week, int slotPosition) {
        SetPhoneActivity screen = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        // Any week other than 1 selects next week.
        TestApp.tap(screen.findViewById(week == 1 ? R.id.tv_this_week : R.id.tv_next_week));
        // Slots arrive asynchronously, so slotPosition must be a cell known to hold a slot in that
        // week, or this wait times out.
        TestApp.waitFor("slots", () -> hasSlot(screen, slotPosition));
        return screen;
    }

    @Test
    public void feeAndWeeksAreReadBackFromTheBackend() {
        TestApp.login(server, "13800000001");
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.tap(hub.findViewById(R.id.consulting_telephone_set_layout));
        SetPhoneActivity screen = TestApp.follow(SetPhoneActivity.class);
        // 50 is the backend's starting phone fee.
        TestApp.waitFor("fee", () -> "50".equals(text(screen, R.id.et_case_chare)));
        TestApp.tap(screen.findViewById(R.id.tv_next_week));
        // Next week holds slots at 19 and at 7 * 8 + 4, which is 60. Going back to this week, cell
        // 19 must empty out.
        TestApp.waitFor("next week", () -> hasSlot(screen, 2 * 8 + 3));
        assertTrue(hasSlot(screen, 7 * 8 + 4));
        TestApp.tap(screen.findViewById(R.id.tv_this_week));
        TestApp.waitFor("this week", () -> !hasSlot(screen, 2 * 8 + 3));

        ((EditText) screen.findViewById(R.id.et_case_chare)).setText("");
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);
        SetPhoneActivity fresh = open(2, 2 * 8 + 3);
        assertEquals("0", text(fresh, R.id.et_case_chare));
    }

    @Test
    public void withoutAStoredRowSaveSendsNothingAndChargingOpensTheFee() {
        TestApp.login(server, "13800000001");
        // With no stored row, save does not finish the screen, but the charge switch still enables
        // the fee field.
        SetCaseActivityTest.forget(ConsultBack.class);
        SetPhoneActivity screen = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        assertFalse(screen.isFinishing());
        TestApp.tap(screen.findViewById(R.id.is_case_chare));
        assertTrue(screen.findViewById(R.id.et_case_chare).isEnabled());
    }
}
