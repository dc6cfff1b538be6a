package android.support.v4.app;

import cn.com.liver.doctor.R;

/**
 * Drawables and styles of the app's shared dialogs and popups.
 */
public class e {

    public static final class b {
        public static final int aW = R.drawable.res_list_item_bg;
        public static final int bh = R.drawable.res_loading_bg;
        public static final int bt = R.style.LoAlertDialogTheme;
        public static final int bu = R.style.LoadingDialogTheme;
        public static final int bw = R.style.PopupAnimation;
    }
}
