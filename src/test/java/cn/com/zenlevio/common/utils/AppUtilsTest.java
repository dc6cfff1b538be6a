/*
 * Checks the text helpers of AppUtils against the application's resources. It covers code-to-label
 * lookups, relative time text, names and avatars looked up in the DBUtils store for the current
 * user, and the pair of views that setText switches between.
 */
package cn.com.zenlevio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Labels from string tables and from resources; codes out of range or missing show nothing. */
    @Test
    public void codeLabels() {
        // Week code 7 gives Sunday. Code 8 is out of range and yields the empty string checked
        // below.
        assertEquals("周日", AppUtils.getWeekName(7));
        assertEquals("主任医师", AppUtils.getLevelText(1));
        assertEquals("已婚", AppUtils.getMarriageText(2));
        assertEquals("30岁", AppUtils.getAgeText(30));
        for (String unknown : new String[] { AppUtils.getLevelText(null), AppUtils.getLevelText(5),
                AppUtils.getGenderText(null), AppUtils.getWeekName(8), AppUtils.getAgeText(null) }) {
            assertEquals("", unknown);
        }
        // formatNumber shows a missing number as "0", unlike the label helpers, which show "".
        assertEquals("0", AppUtils.formatNumber(null));
    }

    @Test
    public void timeDescription() {
        // A fixed now keeps the results independent of the clock. Each case is an offset back from
        // it.
        long now = 1700000000000L;
        // 30 seconds back falls in the "just now" bucket. 5 minutes and 3 hours back give counts
        // in minutes and in hours.
        assertEquals("刚刚", AppUtils.getTimeDescription(now - 30000, now));
        assertEquals("5分钟前", AppUtils.getTimeDescription(now - 5 * 60000, now));
        assertEquals("3小时前", AppUtils.getTimeDescription(now - 3 * 3600000, now));
        // Three days back is beyond the relative range, so the absolute date is expected, built
        // with the same Android formatter in the default time zone.
        long old = now - 3 * 24 * 3600000L;
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", old).toString(),
                AppUtils.getTimeDescription(old, now));
    }

    @Test
    public void namesFromStoreAndUnfilledText() {
        // The stored rows are owned by "me". Setting the user id first lets the lookups find rows
        // of that owner.
        UserUtils.setUserId("me");
        PatientUser patient = new PatientUser();
        patient.setUserId("p1");
        patient.setOwerId("me");
        patient.setRealName("病人甲");
        patient.setAvatar("upload/p1.png");
        Group group = new Group();
        group.setGroupId("g1");
        group.setOwerId("me");
        group.setName("肝病群");
        DBUtils.getInstance(app).insert(patient);
        DBUtils.getInstance(app).insert(group);
        // The last argument picks the kind of contact; here 1 reads the patient row and 4 reads
        // the group row.
        assertEquals("病人甲", AppUtils.getDisplayName(app, "p1", 1));
        assertEquals("upload/p1.png", AppUtils.getFriendAvatar(app, "p1", 2));
        assertEquals("肝病群", AppUtils.getDisplayName(app, "g1", 4));
        // An id with no stored row falls back to the id itself.
        assertEquals("p2", AppUtils.getDisplayName(app, "p2", 1));

        TextView row = new TextView(app);
        TextView next = new TextView(app);
        // An empty value puts the unfilled placeholder in the first view and hides the second. A
        // real value hides the first view and shows the value in the second.
        AppUtils.setText(row, next, "");
        assertEquals("未填写", row.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        AppUtils.setText(row, next, "擅长肝病");
        assertEquals("擅长肝病", next.getText().toString());
        assertTrue(row.getVisibility() == View.GONE && next.getVisibility() == View.VISIBLE);
    }
}
