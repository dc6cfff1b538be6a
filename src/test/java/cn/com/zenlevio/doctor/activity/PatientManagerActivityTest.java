/*
 * Checks the patient list, ranked as the backend returns it, and the detail screen it opens, using
 * the row and click helpers shared with DoctorIncomeActivityTest. The first test follows a click
 * from the list into one patient's consultations. The second covers an empty reply, and then a
 * stopped server on both screens: the list stays open on failure, while the detail screen closes.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.DoctorIncomeActivityTest.click;
import static cn.com.zenlevio.doctor.activity.DoctorIncomeActivityTest.rows;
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
public class PatientManagerActivityTest extends TestApp.Backend {

    @Test
    public void patientsRankedBySpendingOpenTheirConsultations() {
        TestApp.login(server, "13800000001");
        PatientManagerActivity patients = Robolectric.buildActivity(PatientManagerActivity.class).setup().get();
        // Each row is expected as its fields joined by pipes, with one row per line, in the
        // backend's order.
        assertEquals("赵患者|2|50\n钱患者|1|50\n", rows(patients, 2));
        click(patients, 0);
        PatientManagerParticularActivity consults = TestApp.follow(PatientManagerParticularActivity.class);
        // The detail screen takes its title from the clicked row's name.
        assertEquals("赵患者", consults.getTitle().toString());
        assertEquals("病历咨询|2026-11-05 10:00|30|非常满意\n留言咨询|2026-12-01 09:00|20\n", rows(consults, 2));
    }

    @Test
    public void emptyListShowsNoRowAndAFailedReplyShowsTheMessage() {
        TestApp.login(server, "13800000002");
        PatientManagerActivity patients = Robolectric.buildActivity(PatientManagerActivity.class).setup().get();
        // The list shows nothing new when a reply is empty, so the wait is on the network bar
        // hiding.
        TestApp.waitFor("reply", () -> patients.findViewById(R.id.ui_net_bar).getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) patients.findViewById(R.id.lv_info_people)).getCount());

        server.stop();
        PatientManagerActivity failed = Robolectric.buildActivity(PatientManagerActivity.class).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch leaves the list screen open.
        assertFalse(failed.isFinishing());
        // Without this reset, the toast from the list screen would satisfy the next wait before
        // the detail screen had failed.
        ShadowToast.reset();
        PatientManagerParticularActivity consults = Robolectric.buildActivity(PatientManagerParticularActivity.class,
                new Intent().putExtra("USERID", "p3001").putExtra("TITLE", "赵患者")).setup().get();
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The detail screen, unlike the list, finishes when its fetch fails.
        assertTrue(consults.isFinishing());
    }
}
