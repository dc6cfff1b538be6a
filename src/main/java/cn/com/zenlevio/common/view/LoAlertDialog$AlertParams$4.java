package cn.com.zenlevio.common.view;

import android.view.View;

/**
 * Click handler that only dismisses the dialog, with no callback and no check of isCancelClick.
 */
class LoAlertDialog$AlertParams$4
    implements android.view.View.OnClickListener
{

    final LoAlertDialog.AlertParams params;
    final LoAlertDialog dialog;

    LoAlertDialog$AlertParams$4(LoAlertDialog.AlertParams alertparams, LoAlertDialog loalertdialog)
    {
        params = alertparams;
        dialog = loalertdialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
