package android.support.v4.app;

import cn.com.liver.doctor.R;

/**
 * View ids of the app's shared dialogs, popups and list screens.
 */
public class q {

    public static final class d {
        public static final int n = R.id.btn_cancel;
        public static final int o = R.id.btn_clear;
        public static final int s = R.id.btn_pick_photo;
        public static final int t = R.id.btn_take_photo;
        public static final int v = R.id.dialog_btn_left;
        public static final int w = R.id.dialog_btn_middle;
        public static final int x = R.id.dialog_btn_right;
        public static final int B = R.id.dialog_item_check;
        public static final int J = R.id.et_search;
        public static final int L = R.id.ll_search_hint;
        public static final int S = R.id.dialog_icon;
        public static final int af = R.id.ll_net_status;
        public static final int ag = R.id.dialog_item_root;
        public static final int aj = R.id.dialog_bottom;
        public static final int al = R.id.dialog_middle;
        public static final int an = R.id.dialog_top;
        public static final int ao = R.id.dialog_list;
        public static final int aE = R.id.ll_pop_box;
        public static final int aH = R.id.dialog_item_radio;
        public static final int aK = R.id.rl_group_msg;
        public static final int aL = R.id.rl_new_msg;
        public static final int aT = R.id.dialog_item_text;
        public static final int aU = R.id.loading_message;
        public static final int aV = R.id.dialog_message;
        public static final int aW = R.id.tv_net_status;
        public static final int aX = R.id.dialog_title;
        public static final int bm = R.id.tv_type_cell;
        public static final int bs = R.id.tv_unread_msg;
        public static final int bv = R.id.dialog_divider;
    }
}
