/*
 * Runs the offline certification form from the first-login certification screen through to the
 * doctor's profile. Each row opens its editor for a result. The test builds that editor from the
 * recorded intent, lets it act, and feeds its result back to the form. Only after all rows are
 * filled is the form submitted, and the profile screen then has to show what was sent.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class OffLineCreifiedActivityTest extends TestApp.Backend {

    /** Opens the row's editor as the form does, lets it act and hands its result back to the form. */
    private static <T extends Activity> void edit(OffLineCreifiedActivity form, int row, Class<T> type, Consumer<T> act) {
        TestApp.tap(form.findViewById(row));
        // The recorded intent is kept, because receiveResult matches the result to the pending
        // request by this same intent.
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        // The editor is built from the form's own intent, so it sees the extras the form passed.
        T editor = Robolectric.buildActivity(type, intent).setup().get();
        act.accept(editor);
        // Whatever result code and intent the editor set are handed back unchanged, so an editor
        // that sets no result delivers none to the form.
        shadowOf(form).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Sets the single text field and then taps the title-bar action, which is what makes the
     * editor return the text.
     */
    private static void type(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_edit_name)).setText(text);
        TestApp.tap(editor.findViewById(R.id.tv_title_view));
    }

    @Test
    public void sendsTheFormItemsAndTheProfileShowsThem() {
        DoctorCertifiedActivity certified = DoctorCertifiedActivityTest.afterFirstLogin(server, "13900000071");
        TestApp.tap(certified.findViewById(R.id.off_line_certified));
        OffLineCreifiedActivity form = TestApp.follow(OffLineCreifiedActivity.class);
        // Submitting the empty form must show no toast at all, which the next line checks.
        TestApp.tap(form.findViewById(R.id.tv_title_view));
        assertNull(ShadowToast.getLatestToast());

        edit(form, R.id.off_line_name, EditOffLineInfoActivity.class, e -> type(e, "孙医生"));
        edit(form, R.id.off_line_sex, EditSexInfoActivity.class, e -> TestApp.tap(e.findViewById(R.id.rl_set_woman)));
        edit(form, R.id.off_line_hospital, EditOffLineInfoActivity.class, e -> type(e, "上海 人民医院"));
        edit(form, R.id.off_line_tel_phone, EditOffLineInfoActivity.class, e -> type(e, "02112345678"));
        // The shown text is collected once and printed as the assertion message, so a failure
        // shows what the form actually displayed.
        String shown = TestApp.texts(form.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙医生") && shown.contains("女") && shown.contains("02112345678"));
        TestApp.tap(form.findViewById(R.id.tv_title_view));

        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TextView hospital = (TextView) info.findViewById(R.id.rl_hospital_text_btn).findViewById(R.id.tv_middle);
        TestApp.waitFor("profile", () -> "上海 人民医院".equals(hospital.getText().toString()));
        // texts joins a row's text lines with newlines, so index 1 is the value after the row's
        // label.
        assertEquals("孙医生", TestApp.texts(info.findViewById(R.id.rl_name_text_btn)).split("\n")[1]);
    }
}
