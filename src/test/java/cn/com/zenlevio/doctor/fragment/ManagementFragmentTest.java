/*
 * Checks the work tab and the community tab of the doctor's main screen. The tab helper selects a
 * TabHost tab, idles the main looper so its fragment is attached, and fetches that fragment by tag
 * from the content fragment's child fragment manager. The click helper taps a grid item and
 * returns the intent the tap started, taking it off the shadow's queue. The work tab's nine items
 * must each open their own screen, and two items must also carry their extras. The community tab
 * must hold a CircleFragment whose only text is 社区.
 */
package cn.com.zenlevio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.circle.fragment.CircleFragment;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.doctor.activity.AccountManageActivity;
import cn.com.zenlevio.doctor.activity.CaseManageActivity;
import cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivity;
import cn.com.zenlevio.doctor.activity.DoctorCertifiedActivity;
import cn.com.zenlevio.doctor.activity.DoctorIncomeActivity;
import cn.com.zenlevio.doctor.activity.EditInfoActivity;
import cn.com.zenlevio.doctor.activity.MainActivity;
import cn.com.zenlevio.doctor.activity.MainActivityTest;
import cn.com.zenlevio.doctor.activity.OperationGuideActivity;
import cn.com.zenlevio.doctor.activity.PatientManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class ManagementFragmentTest extends TestApp.Backend {

    private MainActivity main;

    @Before
    public void open() {
        main = MainActivityTest.start(server);
    }

    private Fragment tab(int index, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Without idling, the tab's fragment would not be attached yet and the lookup would return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.ui_main_content)
                .getChildFragmentManager().findFragmentByTag(tag);
    }

    private Intent click(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The intent is removed from the shadow's queue, so the next click's intent is read on its
        // own.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirScreens() {
        GridView grid = (GridView) tab(1, "工作台").getView();
        // The grid fills in after start-up, so the test waits for all nine items.
        TestApp.waitFor("items", () -> grid.getChildCount() == 9);
        // Items 5 and 6 open the same screen, and the extra checked below is what separates item
        // 6.
        Class<?>[] screens = {ConsultingBackgroundActivity.class, PatientManagerActivity.class,
                DoctorIncomeActivity.class, AccountManageActivity.class, DoctorCertifiedActivity.class,
                OperationGuideActivity.class, OperationGuideActivity.class, EditInfoActivity.class,
                CaseManageActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent open = click(grid, i);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
        }
        // Item 4 is clicked again because its earlier intent has already been taken off the queue.
        Intent certified = click(grid, 4);
        // The default of 0 makes a missing extra fail the check rather than pass by chance.
        assertEquals(1, certified.getIntExtra(ExtraKeys.EXTRA_TYPE, 0));
        assertEquals("您已经通过验证", certified.getStringExtra(ExtraKeys.EXTRA_MSG));
        assertEquals(2, click(grid, 6).getIntExtra(ExtraKeys.EXTRA_KEY, 0));
    }

    @Test
    public void theCommunityTabShows() {
        Fragment circle = tab(3, "社区");
        assertEquals(CircleFragment.class, circle.getClass());
        // The community tab is expected to show no text other than its title.
        assertEquals("社区\n", TestApp.texts(circle.getView()));
    }
}
