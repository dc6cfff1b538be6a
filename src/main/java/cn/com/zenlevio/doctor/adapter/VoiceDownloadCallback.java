/*
 * Handles the chat SDK's download callbacks for one voice row. It posts the end result to the UI
 * thread as VoiceDownloadErrorUpdate or VoiceDownloadSuccessUpdate.
 */
package cn.com.zenlevio.doctor.adapter;

import android.widget.ProgressBar;

import com.easemob.EMCallBack;

/**
 * Both outcomes hide the bar, and only success refreshes the list. Each outcome posts its view
 * work to the UI thread.
 */
final class VoiceDownloadCallback
  implements EMCallBack
{
  final ConversationAdapter adapter;
  /**
   * The only view these callbacks change.
   */
  final ProgressBar progressBar;

  VoiceDownloadCallback(ConversationAdapter adapter, ProgressBar progressBar)
  {
    this.adapter = adapter;
    this.progressBar = progressBar;
  }

  @Override
  public final void onError(int code, String error)
  {
    // A failure gets no toast and no status view.
    adapter.activity.runOnUiThread(new VoiceDownloadErrorUpdate(this));
  }

  /**
   * Progress reports are ignored, and the bar stays as it is until the send ends.
   */
  @Override
  public final void onProgress(int progress, String status)
  {
  }

  @Override
  public final void onSuccess()
  {
    adapter.activity.runOnUiThread(new VoiceDownloadSuccessUpdate(this));
  }
}
