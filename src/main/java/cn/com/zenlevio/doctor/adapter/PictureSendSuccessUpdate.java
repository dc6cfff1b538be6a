/*
 * Clears a picture row's progress display on the UI thread once the send succeeds, and leaves the
 * status view untouched.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;

final class PictureSendSuccessUpdate
  implements Runnable
{
  private PictureSendCallback callback;

  PictureSendSuccessUpdate(PictureSendCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // On success the progress views are hidden with GONE, and there is no list refresh.
    callback.progressBar.setVisibility(View.GONE);
    callback.percentageView.setVisibility(View.GONE);
  }
}
