/*
 * Runs the online certification screen from first login through uploading two certificate photos
 * and submitting them. Each photo is picked and uploaded in turn, and the next step waits until
 * the progress bar hides. The test checks how the saved upload was scaled, that submission
 * finishes into the main screen, and that the profile then locks the name row while keeping
 * speciality editable.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class OnLineCreifiedActivityTest extends TestApp.Backend {

    /**
     * Taps an image slot, feeds it a picture file and waits for the network bar to hide, so the
     * next step starts only after the upload has finished.
     */
    private static void pickPicture(OnLineCreifiedActivity screen, int image, File picture) {
        TestApp.tap(screen.findViewById(image));
        TestApp.pickPicture(screen, picture);
        TestApp.waitFor("uploaded", () -> !screen.findViewById(R.id.ui_net_bar).isShown());
    }

    @Test
    public void uploadsBothCertificatesAndSendsThem() throws Exception {
        DoctorCertifiedActivity certified = DoctorCertifiedActivityTest.afterFirstLogin(server, "13900000061");
        TestApp.tap(certified.findViewById(R.id.on_line_certified));
        OnLineCreifiedActivity screen = TestApp.follow(OnLineCreifiedActivity.class);
        // Submitting before any upload must be refused with the missing-material toast.
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        assertEquals("您还有资料未上传成功!", ShadowToast.getTextOfLatestToast());

        File picture = TestApp.picture("card.jpg", 2000, 1000);
        pickPicture(screen, R.id.online_work_image, picture);
        pickPicture(screen, R.id.online_license_image, picture);
        // Both uploads save to one file named by the user id, so this reads the last picture
        // written.
        Bitmap sent = BitmapFactory.decodeFile(new File(PhotoUtils.getDir(PhotoUtils.DIR_IMAGE), UserUtils.getUserId()).getPath());
        // A 2000 by 1000 source must come out no wider than 1280 and keep its 2:1 shape; 1280 by
        // 640 would pass.
        assertTrue(sent.getWidth() <= 1280 && sent.getWidth() == 2 * sent.getHeight());
        TestApp.tap(screen.findViewById(R.id.tv_title_view));
        TestApp.waitFor("home", screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        // Zero is View.VISIBLE, so this waits until the name row's right-hand view is hidden.
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_speciality_text_btn).hasOnClickListeners()
                && info.findViewById(R.id.rl_name_text_btn).findViewById(R.id.tv_right).getVisibility() != 0);
        assertFalse(info.findViewById(R.id.rl_name_text_btn).hasOnClickListeners());
    }
}
