package cn.com.zenlevio.common.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click handler for a plain list.
 */
class LoAlertDialog$AlertParams$10 implements
        android.widget.AdapterView.OnItemClickListener
{

    final LoAlertDialog.AlertParams params;
    final LoAlertDialog dialog;

    LoAlertDialog$AlertParams$10(LoAlertDialog.AlertParams alertparams, LoAlertDialog loalertdialog)
    {
        params = alertparams;
        dialog = loalertdialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Any item click closes the dialog first.
        dialog.dismiss();
        params.onClickListener.onClick(dialog, i);
    }
}
