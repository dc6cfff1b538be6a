/*
 * Opens AdvisoryAboutActivity with no backend and checks that its title bar shows the app name.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AdvisoryAboutActivityTest {

    @Test
    public void opensWithTheTitleBar() {
        AdvisoryAboutActivity activity = Robolectric.buildActivity(AdvisoryAboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.ui_title_text)).getText().toString());
        // The left title button finishes the activity.
        TestApp.tap(activity.findViewById(R.id.ui_title_left));
        assertTrue(activity.isFinishing());
    }
}
