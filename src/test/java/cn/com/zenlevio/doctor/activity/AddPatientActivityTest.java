/*
 * Adds another doctor by id from AddPatientActivity and follows the request through the stub
 * backend and chat. The contacts screen lists the new doctor only after the other side accepts
 * through doReplyFriends. Each test starts logged in as the first account.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class AddPatientActivityTest extends TestApp.Backend {

    @Before
    public void logIn() {
        TestApp.login(server, "13800000001");
    }

    /**
     * Opens a fresh screen, types the id and taps the first child of the title bar's right area,
     * which sends the request.
     */
    private static AddPatientActivity add(String doctorId) {
        AddPatientActivity screen = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_add_doctor)).setText(doctorId);
        TestApp.tap(((ViewGroup) screen.findViewById(R.id.ui_title_right)).getChildAt(0));
        return screen;
    }

    /** The application reaches the backend and the other doctor; once accepted, the contact list shows him. */
    @Test
    public void addedDoctorJoinsTheContactsOnceAccepted() {
        // Chat is logged in so the application can be delivered. The second test skips this, so
        // its send to the same id fails.
        TestApp.chatLogin("d1001");
        add("d1003");
        TestApp.waitFor("sent", () -> ShadowToast.showedToast("申请成功"));
        MyPatientActivity contacts = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        // A contact list refresh is requested as an action, and then the screen is checked for the
        // names.
        TestApp.action("doFriendListDoctor");
        TestApp.waitFor("friend", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("李华"));
        // The doctor just applied to is not yet a contact.
        assertFalse(TestApp.texts(contacts.getWindow().getDecorView()).contains("王强"));

        // Switches to the other doctor's account to accept. A business status code of "0" is taken
        // as success.
        TestApp.login(server, "13800000003");
        assertEquals("0", TestApp.action("doReplyFriends", ExtraKeys.EXTRA_USER_ID, "d1001", ExtraKeys.EXTRA_ADD_TYPE, 1)
                .getStringExtra("business_status_code"));
        TestApp.login(server, "13800000001");
        TestApp.action("doFriendListDoctor");
        TestApp.waitFor("new contact", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("王强"));
    }

    /** An empty id asks for one; an application the chat cannot deliver reports the failure; an id the backend
     * refuses shows its message and no success. */
    @Test
    public void emptyIdAndFailedApplication() {
        add("");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The same id as in the first test, but with no chat login, so the application reports
        // failure.
        add("d1003");
        TestApp.waitFor("failure", () -> ShadowToast.showedToast("申请失败"));
        add("d9999");
        TestApp.waitFor("refused", () -> ShadowToast.showedToast("该医生不存在或未认证"));
        // A refused id must never reach the success toast.
        assertFalse(ShadowToast.showedToast("添加医生请求成功 id为：d9999"));
    }
}
