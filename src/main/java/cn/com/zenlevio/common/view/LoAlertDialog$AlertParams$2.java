package cn.com.zenlevio.common.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import cn.com.liver.doctor.R;

/**
 * Item click handler for a multi-choice list that reads the clicked row's check box.
 */
class LoAlertDialog$AlertParams$2 implements
        android.widget.AdapterView.OnItemClickListener
{

    final LoAlertDialog.AlertParams params;
    final LoAlertDialog dialog;

    LoAlertDialog$AlertParams$2(LoAlertDialog.AlertParams alertparams, LoAlertDialog loalertdialog)
    {
        params = alertparams;
        dialog = loalertdialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Every row layout must contain this check box, or the lookup returns null.
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.dialog_item_check);
        params.onCheckboxClickListener.onClick(dialog, i, checkbox.isChecked());
    }
}
