package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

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
        TestApp.waitFor("add tile", () -> grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        TestApp.pickPicture(edit, TestApp.picture("intro.jpg", 30, 30));
        TestApp.crop(edit);
        TestApp.waitFor("picture uploaded", () -> grid.getAdapter().getCount() == 2);
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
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
