package cn.com.zenlevio.common.view;

import android.content.Context;
import android.support.v4.app.q;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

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
        View view1 = super.getView(i, view, viewgroup).findViewById(q.d.ag);
        view1.setBackgroundResource(android.support.v4.app.e.b.aW);
        return view1;
    }

    LoAlertDialog$AlertParams$8(LoAlertDialog.AlertParams alertparams, Context context, int i, int j, CharSequence acharsequence[])
    {
        super(context, i, j, acharsequence);
        params = alertparams;
    }
}
