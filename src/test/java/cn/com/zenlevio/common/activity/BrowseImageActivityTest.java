/*
 * Runs a two-doctor flow against the backend replacement. One doctor uploads a picture and puts
 * its path in their base info; a second doctor opens that profile, taps its only gallery item and
 * checks that BrowseImageActivity gets that path and loads it into its pager. The same file is
 * then opened in ShowBigImage straight from the server's URL.
 */
package cn.com.zenlevio.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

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

@RunWith(RobolectricTestRunner.class)
public class BrowseImageActivityTest extends TestApp.Backend {

    /** A picture another doctor uploaded opens full size from his profile's gallery; a chat picture on the
     * backend opens in ShowBigImage. */
    @Test
    public void showsPicturesFullSize() throws Exception {
        // The uploader logs in first; the profile opened later by id d1002 must belong to this
        // phone on the backend replacement for its gallery to hold the picture.
        TestApp.login(server, "13800000002");
        // Type "6" goes as a string, unlike the int types elsewhere; the reply's case-image extra
        // holds the stored path.
        String path = TestApp.action("doUploadUserImage", ExtraKeys.EXTRA_TYPE, "6", ExtraKeys.EXTRA_UPLOAD_FILE_PATH,
                TestApp.picture("a.jpg", 20, 20).getPath()).getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE);
        // Only images is set, so intro and openEvaluation go as null.
        DoctorBaseInfo info = new DoctorBaseInfo();
        info.setImages(new String[]{path});
        TestApp.action("doChangeBaseInfo", ExtraKeys.EXTRA_BASE_INFO, info);
        // Logging in as the second phone switches the user the app acts as before the profile
        // opens.
        TestApp.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, "d1002").putExtra(ExtraKeys.EXTRA_TYPE, 1);
        DoctorOtherInfoActivity other = Robolectric.buildActivity(DoctorOtherInfoActivity.class, open).setup().get();
        GridView grid = (GridView) other.findViewById(R.id.gv_edit_image);
        // The grid fills only after its request's reply arrives, so the test waits for exactly one
        // cell.
        TestApp.waitFor("gallery", () -> grid.getChildCount() == 1);
        // follow then waits for the browse screen this click starts.
        shadowOf(grid).performItemClick(0);
        BrowseImageActivity browse = TestApp.follow(BrowseImageActivity.class);
        assertEquals(path, browse.getIntent().getStringArrayExtra(ExtraKeys.EXTRA_IMAGES)[0]);
        // The pager is looked up again each round because it may not exist until layout and its
        // adapter have run; a non-null drawable means the picture has loaded.
        TestApp.waitFor("picture loaded", () -> {
            ViewPager pager = (ViewPager) TestApp.find(browse.getWindow().getDecorView(), v -> v instanceof ViewPager);
            return pager != null && pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class)
                .putExtra("remotepath", server.url() + "/" + path);
        ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
        // The first child of the content container is the image view, whose drawable is set once
        // the download completes.
        ImageView image = (ImageView) ((ViewGroup) big.findViewById(R.id.ui_content)).getChildAt(0);
        TestApp.waitFor("chat picture loaded", () -> image.getDrawable() != null);
    }
}
