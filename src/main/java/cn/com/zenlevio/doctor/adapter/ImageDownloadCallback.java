/*
 * Receives download callbacks from the chat SDK for one message row and forwards them as runnables
 * to the UI thread. Progress goes to ImageDownloadProgressUpdate and completion to
 * ImageDownloadSuccessUpdate.
 */
package cn.com.zenlevio.doctor.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * The progress display here applies only to image messages. The runnables touch views, so they run
 * on the UI thread.
 */
final class ImageDownloadCallback
  implements EMCallBack
{
  final ConversationAdapter adapter;
  final EMMessage message;
  final ProgressBar progressBar;
  final TextView percentageView;

  ImageDownloadCallback(ConversationAdapter adapter, EMMessage message, ProgressBar progressBar, TextView percentageView)
  {
    this.adapter = adapter;
    this.message = message;
    this.progressBar = progressBar;
    this.percentageView = percentageView;
  }

  /**
   * Failures post nothing, so the views keep their last state and the list is not refreshed.
   */
  @Override
  public final void onError(int code, String error)
  {
  }

  @Override
  public final void onProgress(int progress, String status)
  {
    // Non-image messages post nothing for progress, so their text stays unchanged.
    if (message.getType() == EMMessage.Type.IMAGE)
      adapter.activity.runOnUiThread(new ImageDownloadProgressUpdate(this, progress));
  }

  @Override
  public final void onSuccess()
  {
    // Posted for every message type; the runnable itself checks for IMAGE.
    adapter.activity.runOnUiThread(new ImageDownloadSuccessUpdate(this));
  }
}
