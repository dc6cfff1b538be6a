package cn.com.zenlevio.doctor.adapter;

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
    // On failure the progress views are hidden and view is revealed (0 is VISIBLE). Then a short
    // toast (duration 0) joins the two strings.
    callback.progressBar.setVisibility(8);
    callback.textView.setVisibility(8);
    callback.view.setVisibility(0);
    Toast.makeText(callback.adapter.activity, callback.adapter.activity.getString(R.string.send_fail) + callback.adapter.activity.getString(R.string.connect_failuer_toast), 0).show();
  }
}
