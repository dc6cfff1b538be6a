package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class DoctorOtherInfoActivityTest extends TestApp.Backend {

    private static DoctorOtherInfoActivity open(String userId, String button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, userId).putExtra(ExtraKeys.EXTRA_USER_NAME, "医生")
                .putExtra(ExtraKeys.EXTRA_TYPE, DoctorOtherInfoActivity.FLAG_CONTACT_FRAGMENT);
        DoctorOtherInfoActivity other = Robolectric.buildActivity(DoctorOtherInfoActivity.class, intent).setup().get();
        TestApp.waitFor(button, () -> TestApp.texts(other.getWindow().getDecorView()).contains(button));
        return other;
    }

    @Test
    public void showsAnotherDoctorThenChatsWithAContactAndAppliesToAStranger() {
        TestApp.login(server, "13800000001");
        DoctorOtherInfoActivity friend = open("d1002", "开 始 聊 天");
        assertEquals("李华", ((TextView) friend.findViewById(R.id.tv_name)).getText().toString());
        TestApp.tap(friend.findViewById(R.id.btn_doc_send_msg));
        Intent chat = shadowOf(friend).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d1002", chat.getStringExtra(ExtraKeys.EXTRA_USER_ID));

        DoctorOtherInfoActivity stranger = open("d1003", "申请建立关系");
        TestApp.tap(stranger.findViewById(R.id.btn_send));
        assertEquals("您的申请已发送成功", ShadowToast.getTextOfLatestToast());
        TestApp.login(server, "13800000003");
        assertEquals("0", TestApp.action("doReplyFriends", ExtraKeys.EXTRA_USER_ID, "d1001", ExtraKeys.EXTRA_ADD_TYPE, 1)
                .getStringExtra("business_status_code"));
    }
}
