/*
 * Wraps message text in a Spannable with no changes, turning null into an empty one so callers can
 * always set the result on a TextView.
 */
package cn.com.zenlevio.common.utils;

import android.content.Context;
import android.text.Spannable;

/** Message text as a Spannable; the app ships no smiley images, so no text is replaced by one. */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, String text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
