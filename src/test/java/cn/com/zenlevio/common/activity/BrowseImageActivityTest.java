package cn.com.zenlevio.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.doctor.activity.DoctorOtherInfoActivity;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorBaseInfo;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseImageActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void showsAnotherDoctorsPictureFullSize() throws Exception {
        TestApp.login(server, "13800000002");
        String path = TestApp.action("doUploadUserImage", ExtraKeys.EXTRA_TYPE, "6",
                ExtraKeys.EXTRA_UPLOAD_FILE_PATH, picture("a.jpg").getPath()).getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
        DoctorBaseInfo info = new DoctorBaseInfo();
        info.setImages(new String[]{path});
        TestApp.action("doChangeBaseInfo", ExtraKeys.EXTRA_BASE_INFO, info);
        TestApp.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "d1002").putExtra(ExtraKeys.EXTRA_TYPE, 1);
        DoctorOtherInfoActivity other = Robolectric.buildActivity(DoctorOtherInfoActivity.class, open).setup().get();
        GridView grid = (GridView) other.findViewById(R.id.gv_edit_image);
        TestApp.waitFor("gallery", () -> grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        BrowseImageActivity browse = TestApp.follow(BrowseImageActivity.class);
        assertEquals(path, browse.getIntent().getStringArrayExtra(ExtraKeys.EXTRA_IMAGES)[0]);
        TestApp.waitFor("picture loaded", () -> loaded(browse));
    }

    private static boolean loaded(BrowseImageActivity browse) {
        ViewPager pager = find(browse.getWindow().getDecorView());
        return pager != null && pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
    }

    private static ViewPager find(android.view.View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = find(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void showBigImageFetchesARemoteChatPicture() throws Exception {
        TestApp.login(server, "13800000002");
        String path = TestApp.action("doUploadUserImage", ExtraKeys.EXTRA_TYPE, "6",
                ExtraKeys.EXTRA_UPLOAD_FILE_PATH, picture("chat.jpg").getPath()).getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class)
                .putExtra("remotepath", server.url() + "/" + path);
        ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
        ImageView image = (ImageView) ((android.view.ViewGroup) big.findViewById(R.id.ui_content)).getChildAt(0);
        TestApp.waitFor("picture loaded", () -> image.getDrawable() != null);
    }
}
