/*
 * Derives a non-negative int code from a phone number's String hash, treating null like an empty
 * string.
 */
package cn.com.zenlevio.common.utils;

public class CodeUtils {

    /** The chat password code of a phone number: the same number always gives the same code. */
    public static int getCode(String phone) {
        return (phone == null ? "" : phone).hashCode() & Integer.MAX_VALUE;
    }
}
