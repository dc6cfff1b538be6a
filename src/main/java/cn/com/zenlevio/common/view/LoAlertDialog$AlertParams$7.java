package cn.com.zenlevio.common.view;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import cn.com.liver.doctor.R;

/**
 * Single-choice adapter over the given row layout. temp and temps track checked radio buttons so
 * that picking one unchecks the others.
 */
class LoAlertDialog$AlertParams$7 extends BaseAdapter
{

    final LoAlertDialog.AlertParams params;
    final int layout;
    CompoundButton temp;
    Set<CompoundButton> temps;
    SparseBooleanArray mCheckStates;

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = params.inflater.inflate(layout, viewgroup, false);
        TextView textview = (TextView)view1.findViewById(R.id.dialog_item_text);
        RadioButton radiobutton = (RadioButton)view1.findViewById(R.id.dialog_item_radio);
        // The listener is attached before setChecked below, so checking a preselected row runs it
        // and records that button as temp.
        radiobutton.setOnCheckedChangeListener(new LoAlertDialog$AlertParams$7$1(this));
        textview.setText(params.items[i]);
        boolean flag = mCheckStates.get(i);
        if(flag)
        {
            // Preselected buttons are gathered in temps. temp is cleared so the listener, fired by
            // setChecked, stores this button.
            if(temps == null)
                temps = new HashSet<CompoundButton>();
            temps.add(radiobutton);
            temp = null;
        }
        radiobutton.setChecked(flag);
        return view1;
    }

    @Override
    public long getItemId(int i)
    {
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

    LoAlertDialog$AlertParams$7(LoAlertDialog.AlertParams alertparams, int i)
    {
        params = alertparams;
        layout = i;
        temp = null;
        temps = null;
        mCheckStates = new SparseBooleanArray(params.items.length);
        // Only params.checkedItem starts checked. With the default of -1 no row matches, because
        // positions start at 0.
        mCheckStates.put(params.checkedItem, true);
    }
}
