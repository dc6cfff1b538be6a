package android.support.v4.app;

import cn.com.liver.doctor.R;

/**
 * Strings of the app's shared screens.
 */
public class r {
    public static final int h = R.string.crash_toast;
    public static final int i = R.string.net_unavailable;
}
