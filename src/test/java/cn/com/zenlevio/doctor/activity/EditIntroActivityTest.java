/*
 * Tests the introduction editor reached from the consulting background settings. The introduction
 * is text plus pictures uploaded to the stub backend and stored in the doctor's local record. The
 * first test types a text and adds a picture through the add tile, a pick and a crop. It then
 * saves and checks the settings text, the stored images field, and that the backend serves the
 * file. The second test stores one picture first through doUploadUserImage and doChangeBaseInfo.
 * It then checks that a record arriving again and a failed upload still leave exactly that picture
 * to be saved.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorBaseInfo;

@RunWith(RobolectricTestRunner.class)
public class EditIntroActivityTest extends TestApp.Backend {

    @Test
    public void savesIntroductionAndUploadedPicture() throws Exception {
        String me = TestApp.login(server, "13800000003");
        ConsultingBackgroundActivity settings = Robolectric.buildActivity(ConsultingBackgroundActivity.class).setup().get();
        TestApp.tap(settings.findViewById(R.id.consulting_introduction_set_layout));
        EditIntroActivity edit = TestApp.follow(EditIntroActivity.class);
        ((EditText) edit.findViewById(R.id.info_edit)).setText("擅长肝炎的诊治");
        GridView grid = (GridView) edit.findViewById(R.id.gv_photo);
        // An empty grid holds only the add tile, at index 0.
        TestApp.waitFor("add tile", () -> grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        TestApp.pickPicture(edit, TestApp.picture("intro.jpg", 30, 30));
        TestApp.crop(edit);
        // The adapter reaches 2, the picture plus the add tile, only once the upload has finished.
        TestApp.waitFor("picture uploaded", () -> grid.getAdapter().getCount() == 2);
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        TextView intro = (TextView) settings.findViewById(R.id.tv_doctor_introduction);
        TestApp.waitFor("settings show it", () -> "擅长肝炎的诊治".equals(intro.getText().toString()));
        // The stored record is looked up by user id and owner id.
        DoctorUser row = new DoctorUser();
        row.setUserId(me);
        row.setOwerId(UserUtils.getUserId());
        String images = DBUtils.getInstance(edit).query(row).getImages();
        // A single uploaded picture: one files/ path with no ';' joining several.
        assertTrue(images, images.startsWith("files/") && !images.contains(";"));
        // The stored path is relative to the backend's address and has to be served from there.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + images).openConnection()).getResponseCode());
    }

    /** The record arriving again and a failed upload leave the stored picture once: saving sends just it. */
    @Test
    public void recordAgainAndFailedUploadKeepThePicturesAsShown() throws Exception {
        String me = TestApp.login(server, "13800000003");
        // The upload reply carries the backend path of the file under EXTRA_CASE_IMAGE.
        String path = TestApp.action("doUploadUserImage", ExtraKeys.EXTRA_TYPE, "6", ExtraKeys.EXTRA_UPLOAD_FILE_PATH,
                TestApp.picture("mine.jpg", 20, 20).getPath()).getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
        DoctorBaseInfo info = new DoctorBaseInfo();
        info.setImages(new String[]{path});
        // Saved into the profile before the editor opens, so the editor starts with this picture
        // and the add tile.
        TestApp.action("doChangeBaseInfo", ExtraKeys.EXTRA_BASE_INFO, info);
        EditIntroActivity edit = Robolectric.buildActivity(EditIntroActivity.class,
                new Intent().putExtra("title_key", "详细介绍")).setup().get();
        GridView grid = (GridView) edit.findViewById(R.id.gv_photo);
        // Two items means the stored picture plus the add tile.
        TestApp.waitFor("picture", () -> grid.getAdapter().getCount() == 2);
        DoctorBaseInfo intro = new DoctorBaseInfo();
        intro.setIntro("新的介绍");
        // A record holding only the intro arrives while the editor is open. The text updates, and
        // the grid must not gain a second copy of the picture.
        TestApp.action("doChangeBaseInfo", ExtraKeys.EXTRA_BASE_INFO, intro);
        EditText text = (EditText) edit.findViewById(R.id.info_edit);
        TestApp.waitFor("record again", () -> "新的介绍".equals(text.getText().toString()));

        // Index 1 is the add tile, which follows the one picture.
        shadowOf(grid).performItemClick(1);
        java.io.File picture = TestApp.picture("lost.jpg", 30, 30);
        TestApp.pickPicture(edit, picture);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop result names a missing file, so reading the image fails and the read error
        // toast appears.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)).putExtra("image_url", "/no/such/file.jpg"));
        TestApp.waitFor("upload error", () -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed picture adds no tile, so the grid is still the stored picture plus the add
        // tile.
        assertEquals(2, grid.getAdapter().getCount());
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        DoctorUser row = new DoctorUser();
        row.setUserId(me);
        // Here both ids are the logged-in doctor's id returned by login.
        row.setOwerId(me);
        // Saving writes back only the original path, neither doubled by the second record nor
        // joined by the failed picture.
        assertEquals(path, DBUtils.getInstance(edit).query(row).getImages());
    }
}
