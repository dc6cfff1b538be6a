/*
 * Hides a voice row's bar on the UI thread when the download fails; INVISIBLE keeps the bar's
 * space.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;

final class VoiceDownloadErrorUpdate
  implements Runnable
{
  private VoiceDownloadCallback callback;

  VoiceDownloadErrorUpdate(VoiceDownloadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // On failure only the bar is hidden, and the list is not refreshed.
    callback.progressBar.setVisibility(View.INVISIBLE);
  }
}
