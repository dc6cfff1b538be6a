/*
 * Checks the main screen's side menu: each of its eight entries either starts its screen or starts
 * none, its labels, and the profile header. The open helper slides the drawer out by tapping the
 * title bar's left button and drawing frames until the menu's panel reaches the left edge. Each
 * tap's started intent is taken from the activity's shadow right after the click.
 */
package cn.com.zenlevio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.doctor.activity.AddPatientActivity;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.DoctorInfoActivity;
import cn.com.zenlevio.doctor.activity.MainActivity;
import cn.com.zenlevio.doctor.activity.MainActivityTest;
import cn.com.zenlevio.doctor.activity.MyPatientActivity;
import cn.com.zenlevio.doctor.activity.MyQRActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest extends TestApp.Backend {

    /** Opens the side menu from the title bar, as a user would, when it is closed; the screen's frames are
     * drawn, which runs the drawer's slide. */
    private static void open(MainActivity main, ListView menu) {
        if (!menu.isShown()) {
            TestApp.tap(main.findViewById(R.id.ui_title_left));
            Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            TestApp.waitFor("menu open", () -> {
                main.getWindow().getDecorView().draw(frame);
                // Each poll draws one frame, which moves the slide forward. The menu's grandparent
                // is the sliding panel, and it is fully open when its left edge is at 0.
                return ((View) menu.getParent().getParent()).getLeft() == 0;
            });
        }
    }

    @Test
    public void entriesStartTheirScreens() {
        MainActivity main = MainActivityTest.start(server);
        ListView menu = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.ui_main_menu).getView();
        // The menu fills in after start-up, so the test waits for all eight rows.
        TestApp.waitFor("menu", () -> menu.getChildCount() == 8);
        // The targets follow row order, and null marks an entry that starts no activity.
        Class<?>[] screens = {MyPatientActivity.class, AddPatientActivity.class, ConversationActivity.class,
                MyPatientActivity.class, MyQRActivity.class, null, null, null};
        for (int i = 0; i < screens.length; i++) {
            // The menu is reopened before every entry because open does nothing while the menu is
            // shown and a click may close it.
            open(main, menu);
            assertTrue(menu.getChildAt(i).isShown());
            menu.performItemClick(menu.getChildAt(i), i, i);
            // getNextStartedActivity consumes the intent, so each check sees only the start caused
            // by this click, or null when there was none.
            Intent open = shadowOf(main).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(open);
            } else {
                assertEquals(screens[i].getName(), open.getComponent().getClassName());
            }
        }
        assertEquals("患者申请\n未完成咨询\n已完成咨询\n我的患者\n下载APP\n我的二维码\n邀请医生\n分享产品\n",
                TestApp.texts(menu));
        open(main, menu);
        // The profile header is tapped with the menu open so that it is on screen.
        TestApp.tap(main.findViewById(R.id.ui_main_profile));
        assertEquals(DoctorInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
