package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddPatientActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.backend();
        TestApp.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AddPatientActivity add(String doctorId) {
        AddPatientActivity screen = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_add_doctor)).setText(doctorId);
        ((ViewGroup) screen.findViewById(R.id.ui_title_right)).getChildAt(0).performClick();
        return screen;
    }

    /** What the other doctor's phone sends to the backend: its answer to the application. */
    private String replyAs(String userId, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/relations/reply").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-User-Id", userId);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The application reaches the backend and the other doctor; once accepted, the contact list shows him. */
    @Test
    public void addedDoctorJoinsTheContactsOnceAccepted() throws Exception {
        NewLiverCaseHistoryActivityTest.chatLogin();
        add("d1003");
        TestApp.waitFor("sent", () -> ShadowToast.showedToast("申请成功"));
        MyPatientActivity contacts = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        TestApp.action("doFriendListDoctor");
        TestApp.waitFor("friend", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("李华"));
        assertFalse(TestApp.texts(contacts.getWindow().getDecorView()).contains("王强"));

        assertEquals(true, replyAs("d1003", "{\"targetId\":\"d1001\",\"addType\":1,\"relationType\":1}")
                .contains("\"code\":\"0\""));
        TestApp.action("doFriendListDoctor");
        TestApp.waitFor("new contact", () -> TestApp.texts(contacts.getWindow().getDecorView()).contains("王强"));
    }

    /** An empty id asks for one; an application the chat cannot deliver reports the failure. */
    @Test
    public void emptyIdAndFailedApplication() {
        add("");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        add("d1003");
        TestApp.waitFor("failure", () -> ShadowToast.showedToast("申请失败"));
    }
}
