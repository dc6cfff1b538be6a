/*
 * Checks that the patient screen lists contacts fetched by named backend actions. Each check polls
 * the window's rendered text with TestApp.waitFor, because the fetches finish on their own time
 * after the screen is built.
 */
package cn.com.zenlevio.doctor.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenlevio.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MyPatientActivityTest extends TestApp.Backend {

    /** The contacts the main screen fetched show in the list, and a later fetch shows up without reopening. */
    @Test
    public void listsTheDoctorsPatients() {
        TestApp.login(server, "13800000001");
        TestApp.action("doGetDPRelationList");
        MyPatientActivity screen = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        TestApp.waitFor("patients", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("赵患者"));
        // The screen stays open across this second fetch, so its entries have to reach the
        // existing list as an update rather than through a fresh setup.
        TestApp.action("doFriendListDoctor");
        TestApp.waitFor("doctors", () -> TestApp.texts(screen.getWindow().getDecorView()).contains("李华"));
    }
}
