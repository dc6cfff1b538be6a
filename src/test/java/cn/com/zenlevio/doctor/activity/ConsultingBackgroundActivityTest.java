/*
 * Loads the logged-in doctor's consultation settings from the stub backend into
 * ConsultingBackgroundActivity and checks each summary text. It then taps each settings row to see
 * which editor it starts.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class ConsultingBackgroundActivityTest extends TestApp.Backend {

    @Test
    public void showsTheStoredSettingsAndOpensEachEditor() {
        TestApp.login(server, "13800000001");
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        // Once the name appears the backend data has arrived, so the other texts can be read
        // directly.
        TestApp.waitFor("doctor", () -> "张明".equals(text(hub, R.id.tv_name)));
        assertEquals("30元/次", text(hub, R.id.tv_case_price));
        assertEquals("50元/次", text(hub, R.id.tv_tel_price));
        assertEquals("免费条数:3 条/天", text(hub, R.id.tv_message_free));
        assertEquals("非常满意（1）", text(hub, R.id.tv_very_satisfaction));
        // A setting with no value shows the "not set" placeholder.
        assertEquals("未设置", text(hub, R.id.tv_add_opening_time));
        // rows and screens are parallel arrays: the i-th row must start the i-th editor.
        int[] rows = {R.id.consulting_case_set_layout, R.id.consulting_telephone_set_layout,
                R.id.consulting_add_set_layout, R.id.consulting_message_set_layout,
                R.id.consulting_satisfaction_set_layout};
        Class<?>[] screens = {SetCaseActivity.class, SetPhoneActivity.class, SetAddNumberActivity.class,
                SetMessageActivity.class, SetSatisfactionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // getNextStartedActivity consumes the started intent, so each row's check sees only
            // what that tap started.
            assertTrue(TestApp.tap(hub.findViewById(rows[i])));
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        TestApp.tap(hub.findViewById(R.id.consulting_add_set_layout));
        // The add-number editor also receives the doctor's hospital address as an extra.
        assertEquals("北京 第一医院", shadowOf(hub).getNextStartedActivity().getStringExtra(ExtraKeys.EXTRA_ADDRESS));
    }

    /**
     * Package-private so the other screen tests here can read a TextView's text.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
