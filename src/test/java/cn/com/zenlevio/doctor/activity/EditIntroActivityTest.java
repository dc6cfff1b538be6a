package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.CropImageActivity;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditIntroActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesIntroductionAndUploadedPicture() throws Exception {
        String me = TestApp.login(server, "13800000003");
        ConsultingBackgroundActivity settings = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        settings.findViewById(R.id.consulting_introduction_set_layout).performClick();
        EditIntroActivity edit = TestApp.follow(EditIntroActivity.class);
        ((EditText) edit.findViewById(R.id.info_edit)).setText("擅长肝炎的诊治");
        GridView grid = (GridView) edit.findViewById(R.id.gv_photo);
        TestApp.waitFor("add tile", () -> grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = new File(edit.getCacheDir(), "intro.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.tv_title_view).performClick();
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestApp.waitFor("picture uploaded", () -> grid.getAdapter().getCount() == 2);
        edit.findViewById(R.id.tv_title_view).performClick();
        TestApp.waitFor("saved", edit::isFinishing);
        TextView intro = (TextView) settings.findViewById(R.id.tv_doctor_introduction);
        TestApp.waitFor("settings show it", () -> "擅长肝炎的诊治".equals(intro.getText().toString()));
        DoctorUser row = new DoctorUser();
        row.setUserId(me);
        row.setOwerId(UserUtils.getUserId());
        String images = DBUtils.getInstance(edit).query(row).getImages();
        assertTrue(images, images.startsWith("files/") && !images.contains(";"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + images).openConnection()).getResponseCode());
    }
}
