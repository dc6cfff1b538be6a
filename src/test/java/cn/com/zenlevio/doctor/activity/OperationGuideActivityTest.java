/*
 * Opens the guide screen with different keys and checks which page its web view loads, its title,
 * and how the back key behaves. Back walks the web history while there is some and closes the
 * screen when there is none. A separate path, reached from the login screen's agreement link,
 * loads a bundled asset, ignores back and closes only when agree is tapped.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class OperationGuideActivityTest {

    /**
     * The key extra chooses which page loads, and setup runs the whole lifecycle, so assertions
     * can read the web view straight away.
     */
    private OperationGuideActivity open(int key) {
        return Robolectric.buildActivity(OperationGuideActivity.class,
                new Intent().putExtra(ExtraKeys.EXTRA_KEY, key)).setup().get();
    }

    private ShadowWebView web(OperationGuideActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void manualsLoadTheirAddressesAndBackWalksHistory() {
        OperationGuideActivity user = open(1);
        assertEquals("http://www.doctor-app.example/doctorGuide/", web(user).getLastLoadedUrl());
        assertEquals(user.getString(R.string.text_my_user_manual),
                ((TextView) user.findViewById(R.id.ui_title_text)).getText().toString());
        // With web history present, back must be consumed and go back one page without finishing
        // the screen.
        web(user).setCanGoBack(true);
        assertTrue(user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(user).getGoBackInvocations());
        assertFalse(user.isFinishing());
        // With no history left, the same key must finish the screen instead.
        web(user).setCanGoBack(false);
        user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(user.isFinishing());

        assertEquals("http://www.doctor-app.example/doctorManagerGuide/", web(open(2)).getLastLoadedUrl());
        // Built with key 0, the screen is expected to be finishing as soon as setup returns.
        assertTrue(open(0).isFinishing());
    }

    /** The login screen's agreement link: the agreement comes from the assets and closes on agree. */
    @Test
    public void agreementComesFromAssetsAndClosesOnAgree() throws Exception {
        TestApp.tap(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_user_agreement));
        OperationGuideActivity agreement = TestApp.follow(OperationGuideActivity.class);
        assertEquals("file:///android_asset/user_agreement.html", web(agreement).getLastLoadedUrl());
        // read returns -1 at the end of the stream, so a value above 0 shows the asset exists and
        // has a non-zero first byte.
        assertTrue(agreement.getAssets().open("user_agreement.html").read() > 0);
        // On the agreement page, back is not consumed and does not close the screen; only the
        // agree action below does.
        assertFalse(agreement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(agreement.isFinishing());
        TextView agree = (TextView) agreement.findViewById(R.id.tv_title_view);
        assertEquals(agreement.getString(R.string.agree), agree.getText().toString());
        TestApp.tap(agree);
        assertTrue(agreement.isFinishing());
    }
}
