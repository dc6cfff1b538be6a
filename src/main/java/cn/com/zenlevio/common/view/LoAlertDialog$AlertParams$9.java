package cn.com.zenlevio.common.view;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import cn.com.liver.doctor.R;

/**
 * Cursor-backed single-choice adapter. temp and temps track checked radio buttons so that picking
 * one unchecks the others.
 */
class LoAlertDialog$AlertParams$9 extends CursorAdapter
{

    final LoAlertDialog.AlertParams params;
    final int layout;
    CompoundButton temp;
    Set<CompoundButton> temps;
    SparseBooleanArray mCheckStates;
    int mLabelIndex;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        return params.inflater.inflate(layout, viewgroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TextView textview = (TextView)view.findViewById(R.id.dialog_item_text);
        RadioButton radiobutton = (RadioButton)view.findViewById(R.id.dialog_item_radio);
        // Attached before setChecked below, so checking a preselected row runs the listener and
        // records that button.
        radiobutton.setOnCheckedChangeListener(new LoAlertDialog$AlertParams$9$1(this));
        textview.setText(cursor.getString(mLabelIndex));
        // Check state is keyed by cursor position, so checkedItem must be a row index in the
        // cursor.
        boolean flag = mCheckStates.get(cursor.getPosition());
        if(flag)
        {
            // Preselected buttons are gathered in temps. temp is cleared so the listener stores
            // this button.
            if(temps == null)
                temps = new HashSet<CompoundButton>();
            temps.add(radiobutton);
            temp = null;
        }
        radiobutton.setChecked(flag);
    }

    LoAlertDialog$AlertParams$9(LoAlertDialog.AlertParams alertparams, Context context, Cursor cursor, boolean flag, int i)
    {
        super(context, cursor, flag);
        params = alertparams;
        layout = i;
        temp = null;
        temps = null;
        // Capacity comes from the cursor's row count at construction.
        mCheckStates = new SparseBooleanArray(getCursor().getCount());
        // With the default checkedItem of -1 no row matches, so none starts checked.
        mCheckStates.put(params.checkedItem, true);
        mLabelIndex = getCursor().getColumnIndexOrThrow(params.labelColumn);
    }
}
