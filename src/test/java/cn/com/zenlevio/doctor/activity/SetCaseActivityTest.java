/*
 * Covers the case-fee settings screen: the fee is loaded from the backend, edited, saved through
 * the title view, and read back by opening the screen again and by the hub's case price. Saving
 * needs a stored ConsultBack row. `forget` deletes such rows so a test can watch the screen
 * without one, and the message, phone and satisfaction tests reuse it. A @Before step logs in for
 * every test.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.utils.DBUtils;

@RunWith(RobolectricTestRunner.class)
public class SetCaseActivityTest extends TestApp.Backend {

    @Before
    public void logIn() {
        TestApp.login(server, "13800000001");
    }

    /** Drops the stored rows of that bean, as in a store that holds none. */
    static void forget(Class<?> bean) {
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                DBUtils.getInstance(RuntimeEnvironment.getApplication()).getUri(bean), null, null);
    }

    private SetCaseActivity open() {
        SetCaseActivity screen = Robolectric.buildActivity(SetCaseActivity.class).setup().get();
        // A non-empty fee field is the sign that the backend values have loaded; before that the
        // field reads empty.
        TestApp.waitFor("case settings", () -> text(screen, R.id.et_case_chare).length() > 0);
        return screen;
    }

    /**
     * A null fee leaves the field as loaded, while an empty string clears it. Waiting for the
     * screen to finish turns a failed save into a timeout.
     */
    private static void save(SetCaseActivity screen, String fee) {
        if (fee != null) {
            ((EditText) screen.findViewById(R.id.et_case_chare)).setText(fee);
        }
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);
    }

    @Test
    public void savedFeeAndChargeAreReadBackAndShownOnTheHub() {
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.tap(hub.findViewById(R.id.consulting_case_set_layout));
        SetCaseActivity screen = TestApp.follow(SetCaseActivity.class);
        // 30 is the fee the backend starts with; the test saves 45 over it.
        TestApp.waitFor("fee", () -> "30".equals(text(screen, R.id.et_case_chare)));
        save(screen, "45");
        assertEquals("45", text(open(), R.id.et_case_chare));

        SetCaseActivity free = open();
        // Turning charging off shows 0. Reopened after saving, the field still reads 0 and is
        // disabled, yet switching charging back on restores 45, so the earlier fee is kept while
        // charging is off.
        TestApp.tap(free.findViewById(R.id.is_case_chare));
        assertEquals("0", text(free, R.id.et_case_chare));
        save(free, null);
        SetCaseActivity again = open();
        assertEquals("0", text(again, R.id.et_case_chare));
        assertFalse(again.findViewById(R.id.et_case_chare).isEnabled());
        TestApp.tap(again.findViewById(R.id.is_case_chare));
        assertEquals("45", text(again, R.id.et_case_chare));

        ConsultingBackgroundActivity fresh = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        // The hub writes this price with a space before 元, unlike the "30元/次" it shows in the last
        // test.
        TestApp.waitFor("hub", () -> "0 元/次".equals(text(fresh, R.id.tv_case_price)));
    }

    @Test
    public void emptyFeeSavesZeroAndAFailedSaveShowsTheMessage() {
        // Saving an empty fee stores 0, as the reopened screen shows.
        save(open(), "");
        SetCaseActivity screen = open();
        assertEquals("0", text(screen, R.id.et_case_chare));

        // With the backend down, saving shows the network-error toast and the screen stays open.
        server.stop();
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void saveWithoutAStoredRecordSendsNothing() {
        // With no stored row, tapping save does not finish the screen. The hub still shows the
        // starting 30, so nothing reached the backend.
        forget(ConsultBack.class);
        SetCaseActivity screen = Robolectric.buildActivity(SetCaseActivity.class).setup().get();
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        assertFalse(screen.isFinishing());
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "30元/次".equals(text(hub, R.id.tv_case_price)));
    }
}
