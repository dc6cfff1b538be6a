/*
 * Checks that the title and the education rows of the doctor profile each open EditTitleActivity,
 * and that tapping an option there saves it and shows it back on the profile row. choose runs one
 * such round trip, and the two rounds run in order on the same profile screen.
 */
package cn.com.zenlevio.doctor.activity;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EditTitleActivityTest extends TestApp.Backend {

    private static void choose(DoctorInfoActivity info, int row, int option, String expected) {
        TestApp.tap(info.findViewById(row));
        EditTitleActivity edit = TestApp.follow(EditTitleActivity.class);
        TestApp.tap(edit.findViewById(option));
        // Waiting for the option screen to finish keeps the two rounds apart, so that the second
        // follow call picks up its own EditTitleActivity and the row is read only after the save.
        TestApp.waitFor("saved", edit::isFinishing);
        TextView shown = (TextView) info.findViewById(row).findViewById(R.id.tv_middle);
        TestApp.waitFor(expected, () -> expected.equals(shown.getText().toString()));
    }

    @Test
    public void savesTitleAndEducation() {
        TestApp.login(server, "13900000031");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_title_text_btn).hasOnClickListeners());
        choose(info, R.id.rl_title_text_btn, R.id.rl_title_btn_3, "主治医师");
        choose(info, R.id.rl_education_text_btn, R.id.rl_title_btn_2, "博士");
    }
}
