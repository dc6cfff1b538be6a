package cn.com.zenlevio.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userIdKeptAcrossInit() {
        UserUtils.setUserId("d1");
        assertEquals("d1", PreferenceUtils.getString(ExtraKeys.EXTRA_USER_ID, null));
        UserUtils.init(app);
        for (String id : new String[] { UserUtils.getUserId(), UserUtils.getCurrentUserId(),
                UserUtils.getLoginUserId(), UserUtils.getUserName() }) {
            assertEquals("d1", id);
        }
        PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, "d2");
        UserUtils.initUser();
        assertEquals("d2", UserUtils.getCurrentUserId());
        UserUtils.clear();
        UserUtils.init(app);
        assertEquals("", UserUtils.getUserId());
        assertEquals(null, PreferenceUtils.getString(ExtraKeys.EXTRA_USER_ID, null));
    }

    @Test
    public void ownAvatarAndImageAddress() {
        UserUtils.setUserId("d1");
        DoctorUser other = new DoctorUser();
        other.setUserId("d1");
        other.setOwerId("d9");
        other.setAvatar("upload/other.png");
        DoctorUser self = new DoctorUser();
        self.setUserId("d1");
        self.setOwerId("d1");
        self.setAvatar("upload/d1.png");
        DBUtils.getInstance(app).insert(other);
        DBUtils.getInstance(app).insert(self);
        assertEquals("upload/d1.png", UserUtils.getUserHead());

        assertEquals(app.getString(R.string.server_url) + "/", UserUtils.getImageServerUrl());
        PreferenceUtils.save("server_url", "http://10.0.2.2:9000");
        assertEquals("http://10.0.2.2:9000/", UserUtils.getImageUrlPrefix());
    }
}
