package cn.com.lo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {

    /** The phone pattern the login and account screens check before they ask for an SMS code. */
    private static final String PHONE = "^[1][3-8]+\\d{9}$";

    @Test
    public void phonePattern() {
        assertTrue(RegexUtils.matches(PHONE, "13812345678"));
        assertTrue(RegexUtils.matches(PHONE, "18012345678"));
        assertFalse(RegexUtils.matches(PHONE, "12812345678"));
        assertFalse(RegexUtils.matches(PHONE, "1381234567"));
        assertFalse(RegexUtils.matches(PHONE, "23812345678"));
        assertFalse(RegexUtils.matches(PHONE, "1381234567a"));
        assertFalse(RegexUtils.matches(PHONE, ""));
    }
}
