package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnLineCreifiedActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void pickPicture(OnLineCreifiedActivity screen, int image, File picture) {
        screen.findViewById(image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestApp.waitFor("uploaded", () -> !screen.findViewById(R.id.ui_net_bar).isShown());
    }

    @Test
    public void uploadsBothCertificatesAndSendsThem() throws Exception {
        DoctorCertifiedActivity certified = DoctorCertifiedActivityTest.afterFirstLogin(server, "13900000061");
        certified.findViewById(R.id.on_line_certified).performClick();
        OnLineCreifiedActivity screen = TestApp.follow(OnLineCreifiedActivity.class);
        screen.findViewById(R.id.tv_title_view).performClick();
        assertEquals("您还有资料未上传成功!", ShadowToast.getTextOfLatestToast());

        File picture = new File(screen.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickPicture(screen, R.id.online_work_image, picture);
        pickPicture(screen, R.id.online_license_image, picture);
        Bitmap sent = BitmapFactory.decodeFile(new File(PhotoUtils.getDir(PhotoUtils.DIR_IMAGE), UserUtils.getUserId()).getPath());
        assertTrue(sent.getWidth() <= 1280 && sent.getWidth() == 2 * sent.getHeight());
        screen.findViewById(R.id.tv_title_view).performClick();
        TestApp.waitFor("home", screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_speciality_text_btn).hasOnClickListeners()
                && info.findViewById(R.id.rl_name_text_btn).findViewById(R.id.tv_right).getVisibility() != 0);
        assertFalse(info.findViewById(R.id.rl_name_text_btn).hasOnClickListeners());
    }
}
