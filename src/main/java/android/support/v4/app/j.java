package android.support.v4.app;

import cn.com.liver.doctor.R;

/**
 * Layouts of the app's shared dialogs, popups and list screens.
 */
public class j {
    public static final int v = R.layout.res_row_advisory;
    public static final int z = R.layout.res_dialog_alert;
    public static final int A = R.layout.res_dialog_multi_row;
    public static final int B = R.layout.res_dialog_loading;
    public static final int C = R.layout.res_advisory_list;
    public static final int D = R.layout.res_contact_list;
    public static final int E = R.layout.res_contact_header;
    public static final int N = R.layout.res_type_cell;
    public static final int O = R.layout.res_select_pic_popup;
}
