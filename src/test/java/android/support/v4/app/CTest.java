package android.support.v4.app;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The week and date helpers of c, as the time grids and case screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CTest {

    @Test
    public void weekDates() {
        Calendar wednesday = new GregorianCalendar(2024, Calendar.MAY, 15, 10, 0);
        Calendar sunday = new GregorianCalendar(2024, Calendar.MAY, 19, 23, 0);
        for (Calendar day : new Calendar[] { wednesday, sunday }) {
            assertEquals("2024-05-13", c.b(day, "1"));
            assertEquals("2024-05-19", c.b(day, "0"));
            assertEquals("(05.13-05.19)", c.c(day, "1"));
        }
    }

    @Test
    public void nextWeekDates() {
        Calendar nextWeek = c.e();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(c.b(nextWeek, "1"), c.d("0"));
        assertEquals(c.b(nextWeek, "0"), c.d("6"));
        assertEquals(c.c(nextWeek, "1"), c.g());
    }

    @Test
    public void timeTexts() {
        Calendar time = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 8, 5);
        assertEquals("2023-12-31 08:05", c.b(String.valueOf(time.getTimeInMillis())));
        assertEquals("明天", c.b("明天"));
        assertEquals("", c.b((String) null));
        Calendar today = c.e();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        assertEquals("00:01", c.a(today.getTime()));
        assertEquals("2023-12-31 08:05", c.a(new Date(time.getTimeInMillis())));
    }
}
