package cn.com.zenlevio.common.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;
import cn.com.liver.doctor.R;

/**
 * Cursor-backed multi-choice adapter. Each row shows a label column and a check box set from a
 * checked column.
 */
class LoAlertDialog$AlertParams$6 extends CursorAdapter
{

    final LoAlertDialog.AlertParams params;
    private final int mLabelIndex;
    private final int mIsCheckedIndex;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        return params.inflater.inflate(R.layout.res_dialog_multi_row, viewgroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TextView textview = (TextView)view.findViewById(R.id.dialog_item_text);
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.dialog_item_check);
        textview.setText(cursor.getString(mLabelIndex));
        boolean flag;
        // Only exactly 1 counts as checked. 0, 2 or any other value leaves the box unchecked.
        if(cursor.getInt(mIsCheckedIndex) == 1)
            flag = true;
        else
            flag = false;
        checkbox.setChecked(flag);
    }

    LoAlertDialog$AlertParams$6(LoAlertDialog.AlertParams alertparams, Context context, Cursor cursor, boolean flag)
    {
        super(context, cursor, flag);
        params = alertparams;
        // Column indexes are resolved once, from the adapter's cursor. A missing column throws
        // here rather than at bind time.
        Cursor cursor1 = getCursor();
        mLabelIndex = cursor1.getColumnIndexOrThrow(params.labelColumn);
        mIsCheckedIndex = cursor1.getColumnIndexOrThrow(params.isCheckedColumn);
    }
}
