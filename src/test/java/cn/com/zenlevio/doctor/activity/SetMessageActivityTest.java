/*
 * Covers the message-consult settings: the daily free count and the per-message fee are saved
 * through the title view, read back on a reopened screen, and shown on the hub. The tests also
 * check how the open switch and the charge switch enable each other and the fee field. Every test
 * logs in itself before building a screen.
 */
package cn.com.zenlevio.doctor.activity;

import static cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.ConsultBack;

@RunWith(RobolectricTestRunner.class)
public class SetMessageActivityTest extends TestApp.Backend {

    /**
     * Waits until the free-count field holds text, the sign that the stored values have loaded.
     */
    private static SetMessageActivity open() {
        SetMessageActivity screen = Robolectric.buildActivity(SetMessageActivity.class).setup().get();
        TestApp.waitFor("message settings", () -> text(screen, R.id.et_message_free_number).length() > 0);
        return screen;
    }

    @Test
    public void freeCountAndEmptyFeeAreSavedAndAFailedSaveShowsTheMessage() {
        TestApp.login(server, "13800000001");
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.tap(hub.findViewById(R.id.consulting_message_set_layout));
        SetMessageActivity screen = TestApp.follow(SetMessageActivity.class);
        // 2 is the backend's starting per-message fee.
        TestApp.waitFor("fee", () -> "2".equals(text(screen, R.id.et_message_chare)));
        ((EditText) screen.findViewById(R.id.et_message_free_number)).setText("5");
        ((EditText) screen.findViewById(R.id.et_message_chare)).setText("");
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);

        SetMessageActivity fresh = open();
        assertEquals("5", text(fresh, R.id.et_message_free_number));
        assertEquals("0", text(fresh, R.id.et_message_chare));
        ConsultingBackgroundActivity again = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "免费条数:5 条/天".equals(text(again, R.id.tv_message_free)));
        assertEquals("价格:0 元/条", text(again, R.id.tv_message_price));

        // A stopped backend makes the save show the network-error toast, and the screen stays
        // open.
        server.stop();
        TestApp.tap(fresh.findViewById(R.id.tv_title_view));
        TestApp.waitFor("error", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void messageChargingOffLeavesTheCasePrice() {
        TestApp.login(server, "13800000001");
        SetMessageActivity screen = open();
        assertTrue(screen.findViewById(R.id.et_message_chare).isEnabled());
        // Switching message charging off and saving disables the fee field on the next open.
        TestApp.tap(screen.findViewById(R.id.is_message_chare));
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", screen::isFinishing);

        assertFalse(open().findViewById(R.id.et_message_chare).isEnabled());
        ConsultingBackgroundActivity hub = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.waitFor("hub", () -> "价格:0 元/条".equals(text(hub, R.id.tv_message_price)));
        // The case price stays at its starting 30, so switching message charging off leaves the
        // case fee alone.
        assertEquals("30元/次", text(hub, R.id.tv_case_price));
    }

    @Test
    public void chargeSwitchWorksAgainAfterReopeningAndWithoutAStoredRow() {
        TestApp.login(server, "13800000001");
        SetMessageActivity screen = open();
        // Turning the message service off disables the charge switch, and turning it back on
        // enables it again on the same screen.
        TestApp.tap(screen.findViewById(R.id.is_message_open));
        assertFalse(screen.findViewById(R.id.is_message_chare).isEnabled());
        TestApp.tap(screen.findViewById(R.id.is_message_open));
        assertTrue(screen.findViewById(R.id.is_message_chare).isEnabled());

        // Even with no stored ConsultBack row, the charge switch still enables the fee field.
        SetCaseActivityTest.forget(ConsultBack.class);
        SetMessageActivity empty = Robolectric.buildActivity(SetMessageActivity.class).setup().get();
        TestApp.tap(empty.findViewById(R.id.is_message_chare));
        assertTrue(empty.findViewById(R.id.et_message_chare).isEnabled());
    }
}
