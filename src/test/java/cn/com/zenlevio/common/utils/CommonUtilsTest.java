/*
 * Pins down the week arithmetic and time formatting of CommonUtils with fixed calendar dates. The
 * next-week helpers are checked against the same arithmetic applied to a date seven days ahead.
 */
package cn.com.zenlevio.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The week and date helpers of CommonUtils, as the time grids and case screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void weekDates() {
        // A Wednesday and a Sunday of one week give the same answers. So weeks run Monday to
        // Sunday, and day "0" means the Sunday that closes the week, not the one before it.
        Calendar wednesday = new GregorianCalendar(2024, Calendar.MAY, 15, 10, 0);
        Calendar sunday = new GregorianCalendar(2024, Calendar.MAY, 19, 23, 0);
        for (Calendar day : new Calendar[] { wednesday, sunday }) {
            assertEquals("2024-05-13", CommonUtils.dateOfWeekday(day, "1"));
            assertEquals("2024-05-19", CommonUtils.dateOfWeekday(day, "0"));
            assertEquals("(05.13-05.19)", CommonUtils.weekRange(day, "1"));
        }
    }

    @Test
    public void nextWeekDates() {
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // nextWeekDate uses a different code scale: "0" gives Monday and "6" gives Sunday, where
        // dateOfWeekday uses "1" and "0".
        assertEquals(CommonUtils.dateOfWeekday(nextWeek, "1"), CommonUtils.nextWeekDate("0"));
        assertEquals(CommonUtils.dateOfWeekday(nextWeek, "0"), CommonUtils.nextWeekDate("6"));
        assertEquals(CommonUtils.weekRange(nextWeek, "1"), CommonUtils.nextWeekRange());
    }

    @Test
    public void timeTexts() {
        Calendar time = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 8, 5);
        // A millisecond timestamp given as a string is formatted, non-numeric text passes through
        // unchanged, and null yields "".
        assertEquals("2023-12-31 08:05", CommonUtils.formatTime(String.valueOf(time.getTimeInMillis())));
        assertEquals("明天", CommonUtils.formatTime("明天"));
        assertEquals("", CommonUtils.formatTime(null));
        // For a time just after midnight today only the hour and minute are shown. An older date
        // gets the full date and time.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        assertEquals("00:01", CommonUtils.formatChatTime(today.getTime()));
        assertEquals("2023-12-31 08:05", CommonUtils.formatChatTime(new Date(time.getTimeInMillis())));
    }
}
