package cn.com.zenlevio.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import cn.com.liver.doctor.R;

/**
 * Adapter over a CharSequence array that uses the given row layout and text view id.
 */
class LoAlertDialog$AlertParams$8 extends ArrayAdapter<CharSequence>
{

    final LoAlertDialog.AlertParams params;

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Returns the inner view found in the row rather than the row itself, with its background
        // replaced.
        View view1 = super.getView(i, view, viewgroup).findViewById(R.id.dialog_item_root);
        view1.setBackgroundResource(R.drawable.res_list_item_bg);
        return view1;
    }

    LoAlertDialog$AlertParams$8(LoAlertDialog.AlertParams alertparams, Context context, int i, int j, CharSequence acharsequence[])
    {
        super(context, i, j, acharsequence);
        params = alertparams;
    }
}
