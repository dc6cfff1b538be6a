/*
 * Runs on the UI thread when a picture send fails and puts the row into its failed state.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;
import android.widget.Toast;

import cn.com.liver.doctor.R;

final class PictureSendErrorUpdate
  implements Runnable
{
  private PictureSendCallback callback;

  PictureSendErrorUpdate(PictureSendCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // On failure the progress views are hidden and the status view is revealed. Then a short
    // toast joins the two strings.
    callback.progressBar.setVisibility(View.GONE);
    callback.percentageView.setVisibility(View.GONE);
    callback.statusView.setVisibility(View.VISIBLE);
    // No space is put between the two strings.
    Toast.makeText(callback.adapter.activity, callback.adapter.activity.getString(R.string.send_fail) + callback.adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
  }
}
