/*
 * Covers the main screen and supplies helpers that other tests import. start logs a doctor in,
 * marks the guide as shown and lets LaunchActivity open MainActivity as it would for a kept login.
 * rows counts the rows of a store bean through the content resolver, and clear empties one. The
 * tests check what start-up loads into the store and that the title follows the tab. They also
 * cover the general edition's department load, a forced update, a login conflict and the four
 * screens of the more popup.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.lo.util.PreferenceUtils;
import cn.com.lo.zxing.qrcode.activity.CaptureActivity;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.activity.LaunchSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.Province;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestApp.Backend {

    /** The main screen as LaunchActivity opens it for a doctor kept logged in. */
    public static MainActivity start(BackendServer server) {
        TestApp.login(server, "13800000001");
        // With the guide flag saved, the splash built next goes to the main screen, which follow
        // returns.
        PreferenceUtils.save(LaunchSupportActivity.KEY_GUIDE_SHOWN, "1");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return TestApp.follow(MainActivity.class);
    }

    public static int rows(Class<?> bean, String where, String... args) {
        Application app = RuntimeEnvironment.getApplication();
        // DBUtils maps a bean class to its content URI. The cursor is closed by
        // try-with-resources, and a null where asks for every row.
        try (Cursor c = app.getContentResolver().query(DBUtils.getInstance(app).getUri(bean), null, where, args, null)) {
            return c.getCount();
        }
    }

    private static void clear(Class<?> bean) {
        Application app = RuntimeEnvironment.getApplication();
        // A delete with no selection removes every row of that bean.
        app.getContentResolver().delete(DBUtils.getInstance(app).getUri(bean), null, null);
    }

    @Test
    public void startUpFillsTheStoreAndTheTitleFollowsTheTab() {
        TestApp.login(server, "13800000001");
        // A group is created on the server, and then the local group, doctor and consult-back
        // tables are emptied, so start-up has to fetch them again. The wait expects, for example,
        // one group for d1001 and three provinces.
        TestApp.action("doCreateGroup", ExtraKeys.EXTRA_CLUSTER_NAME, "肝病讨论");
        clear(Group.class);
        clear(DoctorUser.class);
        clear(ConsultBack.class);
        MainActivity main = start(server);
        TestApp.waitFor("start-up data", () -> rows(ContactRelation.class, "ower_id =? AND group_type =? ", "d1001", "1") == 1
                && rows(ContactRelation.class, "ower_id =? AND group_type =? ", "d1001", "2") == 1
                && rows(Group.class, "ower_id =? ", "d1001") == 1
                && rows(ConsultBack.class, "user_id =? AND ower_id =? ", "d1001", "d1001") == 1
                && rows(Province.class, null) == 3
                && rows(Department.class, "pCode =? AND name =? ", "0", "肝硬化") == 1);
        // No alert dialog appears at this start-up, unlike the update and conflict cases below.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        TextView title = main.findViewById(R.id.ui_title_text);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("咨询", title.getText().toString());
        // Tabs 1 and 3 share one title, and returning to tab 0 restores its title, so the title
        // depends only on the current tab.
        tabs.setCurrentTab(2);
        assertEquals("通讯录", title.getText().toString());
        tabs.setCurrentTab(1);
        assertEquals("我的工作台", title.getText().toString());
        tabs.setCurrentTab(3);
        assertEquals("我的工作台", title.getText().toString());
        tabs.setCurrentTab(0);
        assertEquals("咨询", title.getText().toString());
    }

    @Test
    public void generalEditionAsksForTopDepartmentsInsteadOfEntities() {
        // With app_type 1, start-up stores two top departments (pCode 0), one of them named as
        // checked, and none of the entity names that the other edition stores.
        LoApplication.getInstance().putSetting("app_type", 1);
        start(server);
        TestApp.waitFor("departments", () -> rows(Department.class, "pCode =? ", "0") == 2
                && rows(Department.class, "name =? ", "内科") == 1);
        assertEquals(0, rows(Department.class, "name =? ", "肝硬化"));
    }

    @Test
    public void aForcedUpdateOpensTheDownloadAndClosesTheApp() {
        // The server publishes an app release with a download URL before start, and start-up then
        // shows the update dialog.
        server.publishApp(2, 1, "http://127.0.0.1/app.apk");
        MainActivity main = start(server);
        TestApp.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ui_update), shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled. After the positive button, the main screen has started a
        // VIEW intent for the download URL and is finishing.
        assertFalse(shadowOf(dialog).isCancelable());
        TestApp.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Idling the main looper lets anything the button queued on the main thread run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLoginElsewhereSendsTheDoctorBackToLogin() {
        MainActivity main = start(server);
        TestApp.waitFor("chat login", () -> "d1001".equals(EMChatManager.getInstance().getCurrentUser()));
        // Marking the chat manager disconnected with CONNECTION_CONFLICT stands for a login
        // elsewhere. The screen then shows the conflict dialog, keeps the network-status bar
        // hidden and still holds the user id until the dialog is confirmed.
        EMChatManager.getInstance().setConnected(false, EMError.CONNECTION_CONFLICT);
        TestApp.waitFor("conflict dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ui_conflict), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_net_status).getVisibility());
        assertEquals("d1001", UserUtils.getUserId());
        TestApp.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts LoginActivity, finishes the main screen and clears the stored user id
        // to an empty string.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", UserUtils.getUserId());
    }

    @Test
    public void theMorePopupStartsItsFourScreens() {
        MainActivity main = start(server);
        Class<?>[] screens = {SelectContactActivity.class, MyQRActivity.class, SystemContactActivity.class,
                CaptureActivity.class};
        int[] buttons = {R.id.btn_create_group, R.id.btn_two_code, R.id.btn_invite, R.id.btn_share};
        // Each round reopens the popup through the first child of the title's right container,
        // because a button tap closes it. The started component is checked against screens in the
        // same order as buttons.
        for (int i = 0; i < buttons.length; i++) {
            TestApp.tap(((ViewGroup) main.findViewById(R.id.ui_title_right)).getChildAt(0));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            TestApp.tap(popup.getContentView().findViewById(buttons[i]));
            assertFalse(popup.isShowing());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
