/*
 * Checks the income screens against month totals and fees that the stub backend computes for each
 * logged-in account. rows waits until the list has at least count children, then joins each row's
 * texts into one line, with '|' in place of newlines. click gives the list the item click that a
 * real tap would. The first test reads two months, opens the second and reads its fees. The second
 * test covers an empty reply and then a stopped server, where both screens show the error toast
 * but only the fee screen closes.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DoctorIncomeActivityTest extends TestApp.Backend {

    /** The rows a list shows once they arrived, each as its texts joined by '|'. */
    static String rows(android.app.Activity screen, int count) {
        ListView list = screen.findViewById(R.id.lv_info_people);
        // Rows come from an asynchronous reply, so reading at once could find fewer. More than
        // count children also pass, and all of them are returned.
        TestApp.waitFor(count + " rows", () -> list.getChildCount() >= count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(TestApp.texts(list.getChildAt(i)).trim().replace('\n', '|')).append('\n');
        }
        return out.toString();
    }

    static void click(android.app.Activity screen, int row) {
        ListView list = screen.findViewById(R.id.lv_info_people);
        View child = list.getChildAt(row);
        // Passes the row's own view, position and id, so the screen's item listener gets the same
        // arguments a tap would give.
        list.performItemClick(child, row, list.getItemIdAtPosition(row));
    }

    @Test
    public void monthsAndTheFeesOfAMonthAreComputedByTheBackend() {
        TestApp.login(server, "13800000001");
        DoctorIncomeActivity months = Robolectric.buildActivity(DoctorIncomeActivity.class).setup().get();
        // Two months come back, newest first. Index 1 is the month that is opened next.
        assertEquals("2026-12|1|1|20\n2026-11|2|2|80\n", rows(months, 2));
        click(months, 1);
        DoctorIncomeParticularActivity fees = TestApp.follow(DoctorIncomeParticularActivity.class);
        assertEquals("赵患者|病历咨询|30\n钱患者|电话咨询|50\n", rows(fees, 2));
    }

    @Test
    public void emptyListShowsNoRowAndAFailedReplyShowsTheMessage() {
        TestApp.login(server, "13800000002");
        DoctorIncomeActivity months = Robolectric.buildActivity(DoctorIncomeActivity.class).setup().get();
        // The net bar hides once the reply has arrived. Only after that does a count of 0 mean an
        // empty list rather than one still loading.
        TestApp.waitFor("reply", () -> months.findViewById(R.id.ui_net_bar).getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) months.findViewById(R.id.lv_info_people)).getCount());
        assertFalse(months.isFinishing());

        // With the server stopped, every later request fails, so the screens built below take
        // their failure path.
        server.stop();
        DoctorIncomeActivity failed = Robolectric.buildActivity(DoctorIncomeActivity.class).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
        // Cleared so that the next wait matches the fee screen's toast and not the one left by the
        // month screen.
        ShadowToast.reset();
        DoctorIncomeParticularActivity fees = Robolectric.buildActivity(DoctorIncomeParticularActivity.class,
                new Intent().putExtra("MONTH", "2026-11")).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the month list, the fee screen finishes itself when the reply fails.
        assertTrue(fees.isFinishing());
    }
}
