package cn.com.zenlevio.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import cn.com.liver.doctor.R;

/**
 * Multi-choice adapter that inflates the given row layout.
 */
class LoAlertDialog$AlertParams$5 extends BaseAdapter
{

    final LoAlertDialog.AlertParams params;
    final int layout;

    LoAlertDialog$AlertParams$5(LoAlertDialog.AlertParams alertparams, int i)
    {
        params = alertparams;
        layout = i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A fresh row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        View view1 = params.inflater.inflate(layout, viewgroup, false);
        TextView textview = (TextView)view1.findViewById(R.id.dialog_item_text);
        CheckBox checkbox = (CheckBox)view1.findViewById(R.id.dialog_item_check);
        textview.setText(params.items[i]);
        checkbox.setChecked(params.checkedItems[i]);
        return view1;
    }

    @Override
    public long getItemId(int i)
    {
        // The item id is simply the position.
        return (long)i;
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public int getCount()
    {
        return params.items.length;
    }
}
