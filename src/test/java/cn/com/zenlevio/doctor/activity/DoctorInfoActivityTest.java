/*
 * Exercises the doctor's own profile screen: showing the stored profile, editing the name, and
 * changing the avatar through the gallery or the camera. Each avatar change goes through a crop
 * and an upload to the stub backend. name reads the middle text of the name row, and the tests
 * wait on it to know the profile has loaded before they tap anything. MediaStoreStandIn answers
 * the media store's call, so the camera path can turn the photo file into a URI. It is registered
 * under MediaStore.AUTHORITY before the activity is built. An upload counts as done once the
 * stored avatar becomes a backend path starting with files/.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class DoctorInfoActivityTest extends TestApp.Backend {

    private static String name(Activity a) {
        // The row is an included layout, so its text is looked up by tv_middle inside that row.
        return ((TextView) a.findViewById(R.id.rl_name_text_btn).findViewById(R.id.tv_middle)).getText().toString();
    }

    @Test
    public void showsTheStoredProfileAndLocksCertifiedRows() {
        TestApp.login(server, "13800000001");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        // The checks below need the fetched profile, and the name appearing shows that it has
        // arrived.
        TestApp.waitFor("profile", () -> "张明".equals(name(info)));
        String shown = TestApp.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京 第一医院") && shown.contains("12年") && shown.contains("肝硬化、乙肝"));
        TestApp.tap(info.findViewById(R.id.rl_name_text_btn));
        // For this account the name row starts no activity. The speciality row still opens an
        // editor titled with the row's label.
        assertEquals(null, TestApp.next());
        TestApp.tap(info.findViewById(R.id.rl_speciality_text_btn));
        assertEquals("专长", TestApp.next().getIntent().getStringExtra("title_key"));
    }

    @Test
    public void editsTheNameAndRefusesAnEmptyOne() {
        TestApp.login(server, "13900000011");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        // A click listener on the name row shows the profile has loaded and that the tap below
        // reaches a handler.
        TestApp.waitFor("profile", () -> info.findViewById(R.id.rl_name_text_btn).hasOnClickListeners());
        TestApp.tap(info.findViewById(R.id.rl_name_text_btn));
        EditInfoActivity edit = TestApp.follow(EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("赵");
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("");
        // The field was filled and then cleared just above, so this save meets an empty name.
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        // The refusal toast is posted asynchronously, so wait for it before reading its text.
        TestApp.waitFor("error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the editor open for a new entry.
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("赵医生");
        // A non-empty name saves, closes the editor, and the still-open profile screen then shows
        // it.
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.waitFor("saved", edit::isFinishing);
        TestApp.waitFor("profile shows the name", () -> "赵医生".equals(name(info)));
    }

    @Test
    public void changesTheAvatarThroughPickAndCrop() throws Exception {
        TestApp.login(server, "13800000002");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> "李华".equals(name(info)));
        TestApp.tap(info.findViewById(R.id.rl_head_image_btn));
        File picture = TestApp.picture("picked.jpg", 40, 30);
        // pickPicture returns the intent the avatar dialog started, which must be a gallery pick.
        assertEquals(Intent.ACTION_PICK, TestApp.pickPicture(info, picture).getAction());
        // The crop request is kept so that a second result can be sent to it below.
        Intent cropIntent = TestApp.crop(info);
        TestApp.waitFor("avatar uploaded", () -> String.valueOf(UserUtils.getAvatar()).startsWith("files/"));
        // A crop result that names a missing image file makes the upload fail, and the upload
        // error toast appears.
        shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)).putExtra("image_url", "/no/such/file.jpg"));
        TestApp.waitFor("upload error", () -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone's media store: scanning a file, as Android does with the camera's output file, gives back the file's own address. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returns the path it is given as a file URI under Intent.EXTRA_STREAM, whatever method
         * and extras are passed.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The other provider methods answer with true, null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        // The camera option is exercised with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered before the activity exists, so the screen's media store calls reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        TestApp.login(server, "13800000002");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        TestApp.waitFor("profile", () -> "李华".equals(name(info)));
        TestApp.tap(info.findViewById(R.id.rl_head_image_btn));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo));
        // A cancelled camera result must start nothing further, and in particular no crop.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(info).getNextStartedActivityForResult());

        TestApp.tap(info.findViewById(R.id.rl_head_image_btn));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo));
        // The camera intent carries, under EXTRA_OUTPUT, the file URI where the photo is to be
        // written.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo to the file it was given and hands back no data.
        Files.copy(TestApp.picture("shot.jpg", 40, 30).toPath(), Paths.get(photo.getPath()), StandardCopyOption.REPLACE_EXISTING);
        // Since no data comes back, the screen has to use the URI it handed out, and the crop
        // request must name exactly that URI.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, TestApp.crop(info).getData());
        TestApp.waitFor("avatar uploaded", () -> String.valueOf(UserUtils.getAvatar()).startsWith("files/"));
    }
}
