/*
 * Covers the editor behind the profile rows: two-level pickers for hospital and department filled
 * from the data dictionary, and a free-text speciality. pick opens a row and waits for the
 * right-hand child list. It then checks the second child, saves, and waits for the profile row to
 * show the saved text. The dictionary tests first set app_type to 1 and fetch the dictionary types
 * the pickers read. The last test checks that saving asks for a hospital until one is checked
 * under the province currently chosen on the left.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest extends TestApp.Backend {

    /** Opens the row's picker, picks the second child of the first parent, saves, and waits for the row to show it. */
    private static void pick(DoctorInfoActivity info, int row, String expected) {
        TestApp.tap(info.findViewById(row));
        EditInfoActivity edit = TestApp.follow(EditInfoActivity.class);
        ListView right = (ListView) edit.findViewById(R.id.lv_edit_right);
        // Children arrive after a parent is chosen, so at least two must be present before the
        // second one is clicked.
        TestApp.waitFor("children fetched", () -> right.getChildCount() > 1);
        shadowOf(right).performItemClick(1);
        // The circle becoming visible on the clicked row shows it is checked. Saving before that
        // would meet an unchecked list.
        TestApp.waitFor("child checked", () -> right.getChildAt(1).findViewById(R.id.view_circle).isShown());
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        // The saved value is read from the row's tv_middle, the same as on the profile screen.
        TextView shown = (TextView) info.findViewById(row).findViewById(R.id.tv_middle);
        TestApp.waitFor(expected, () -> expected.equals(shown.getText().toString()));
    }

    @Test
    public void picksHospitalAndDepartmentFromTheDictionary() {
        TestApp.login(server, "13900000021");
        LoApplication.getInstance().putSetting("app_type", 1);
        // Type 1 is what the hospital picker needs, as the last test loads only this type. Type 3
        // is added here for the department picker.
        TestApp.action("doGetDataDictionary", ExtraKeys.EXTRA_TYPE, 1);
        TestApp.action("doGetDataDictionary", ExtraKeys.EXTRA_TYPE, 3);
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_hospital_text_btn).hasOnClickListeners());
        // The row shows parent and child joined by one space, for example the province and then
        // the hospital.
        pick(info, R.id.rl_hospital_text_btn, "北京 第二医院");
        pick(info, R.id.rl_office_text_btn, "内科 消化科");
    }

    /** A doctor made on first login has the profile's fields: the speciality opens empty and saves. */
    @Test
    public void aNewDoctorEditsTheSpeciality() {
        TestApp.login(server, "13900000022");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        // The row view is found before loading finishes and is still the same view that is tapped
        // afterwards.
        View row = info.findViewById(R.id.rl_speciality_text_btn);
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_name_text_btn).hasOnClickListeners());
        TestApp.tap(row);
        EditInfoActivity edit = TestApp.follow(EditInfoActivity.class);
        EditText content = (EditText) edit.findViewById(R.id.et_content);
        // A doctor created at first login has an empty speciality, so the editor opens with no
        // text.
        assertEquals("", content.getText().toString());
        content.setText("肝纤维化");
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        // The speciality shows in doctor_info_speciality, not in the row's tv_middle.
        TextView shown = (TextView) info.findViewById(R.id.doctor_info_speciality);
        TestApp.waitFor("profile shows it", () -> "肝纤维化".equals(shown.getText().toString()));
    }

    /** Saving while the chosen province has no checked hospital asks for one, also after another province's hospital
     * was checked; the one then checked is saved. */
    @Test
    public void savingWithoutAHospitalOfTheProvinceAsksForOne() {
        TestApp.login(server, "13900000021");
        LoApplication.getInstance().putSetting("app_type", 1);
        TestApp.action("doGetDataDictionary", ExtraKeys.EXTRA_TYPE, 1);
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_hospital_text_btn).hasOnClickListeners());
        TestApp.tap(info.findViewById(R.id.rl_hospital_text_btn));
        EditInfoActivity edit = TestApp.follow(EditInfoActivity.class);
        ListView right = (ListView) edit.findViewById(R.id.lv_edit_right);
        TestApp.waitFor("children fetched", () -> right.getChildCount() > 1);
        // Nothing is checked yet. The refusal toast is read without waiting, so it must be shown
        // at the moment of the tap.
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
        shadowOf(right).performItemClick(1);
        TestApp.waitFor("child checked", () -> right.getChildAt(1).findViewById(R.id.view_circle).isShown());

        // Choosing the second province on the left replaces the children with its hospitals. The
        // check made under the first province then no longer satisfies the save.
        shadowOf((ListView) edit.findViewById(R.id.lv_edit_left)).performItemClick(1);
        TestApp.waitFor("other children", () -> TestApp.texts(right).contains("天津医院"));
        // Cleared so that the assertion below proves a new refusal toast and not the earlier one.
        ShadowToast.reset();
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Checking a hospital under the current province is what lets the save go through.
        shadowOf(right).performItemClick(0);
        TestApp.waitFor("child checked", () -> right.getChildAt(0).findViewById(R.id.view_circle).isShown());
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        TextView shown = (TextView) info.findViewById(R.id.rl_hospital_text_btn).findViewById(R.id.tv_middle);
        // The saved pair is the current province and the hospital checked last.
        TestApp.waitFor("天津 天津医院", () -> "天津 天津医院".equals(shown.getText().toString()));
    }
}
