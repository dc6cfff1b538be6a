/*
 * Whole-input regex match; the pattern is compiled anew on every call.
 */
package cn.com.lo.util;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean matches(String regex, CharSequence input) {
        return Pattern.matches(regex, input);
    }
}
