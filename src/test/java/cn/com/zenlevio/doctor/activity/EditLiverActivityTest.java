/*
 * Drives the profile's speciality edit end to end against the backend replacement in server. The
 * office row opens EditLiverActivity, the second list entry is ticked, and the title bar saves the
 * choice. The profile row is then expected to show the chosen text. Each wait holds the next step
 * until the server data it depends on has been drawn.
 */
package cn.com.zenlevio.doctor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EditLiverActivityTest extends TestApp.Backend {

    @Test
    public void savesTheCheckedLiverSpecialities() {
        TestApp.login(server, "13900000041");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_office_text_btn).hasOnClickListeners());
        TestApp.tap(info.findViewById(R.id.rl_office_text_btn));
        EditLiverActivity edit = TestApp.follow(EditLiverActivity.class);
        ListView list = (ListView) edit.findViewById(R.id.lv_liver);
        // Four rows must be drawn before the click on position 1, so that the click lands on a
        // filled adapter rather than an empty list.
        TestApp.waitFor("entities fetched", () -> list.getChildCount() == 4);
        shadowOf(list).performItemClick(1);
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TextView office = (TextView) info.findViewById(R.id.rl_office_text_btn).findViewById(R.id.tv_middle);
        TestApp.waitFor("profile shows it", () -> "脂肪肝".equals(office.getText().toString()));
    }
}
