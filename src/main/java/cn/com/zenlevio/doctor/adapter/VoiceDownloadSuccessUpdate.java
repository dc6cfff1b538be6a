/*
 * Runs on the UI thread after a voice download succeeds and finishes that row's download display.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;

final class VoiceDownloadSuccessUpdate
  implements Runnable
{
  private VoiceDownloadCallback callback;

  VoiceDownloadSuccessUpdate(VoiceDownloadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // INVISIBLE keeps the bar's space. The refresh then redraws the rows.
    callback.progressBar.setVisibility(View.INVISIBLE);
    callback.adapter.notifyDataSetChanged();
  }
}
