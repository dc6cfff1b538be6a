/*
 * Listens to the chat SDK's send callbacks for one picture row. Progress, error and success each
 * post a matching runnable to the UI thread. That runnable keeps a reference to this callback and
 * reads the row's views from it.
 */
package cn.com.zenlevio.doctor.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;

/**
 * Each outcome posts its view work to the UI thread. Failure reveals the status view, and success only hides
 * the progress.
 */
final class PictureSendCallback
  implements EMCallBack
{
  final ConversationAdapter adapter;
  /**
   * Updated by the progress runnable and hidden by the success and error runnables.
   */
  final ProgressBar progressBar;
  final TextView percentageView;
  /**
   * Revealed only by the error runnable.
   */
  final View statusView;

  PictureSendCallback(ConversationAdapter adapter, ProgressBar progressBar, TextView percentageView, View statusView)
  {
    this.adapter = adapter;
    this.progressBar = progressBar;
    this.percentageView = percentageView;
    this.statusView = statusView;
  }

  @Override
  public final void onError(int code, String error)
  {
    // No list refresh follows a failure; only this row's views change.
    adapter.activity.runOnUiThread(new PictureSendErrorUpdate(this));
  }

  @Override
  public final void onProgress(int progress, String status)
  {
    // One runnable is posted per progress report, so the UI thread may receive many in quick
    // succession.
    adapter.activity.runOnUiThread(new PictureSendProgressUpdate(this, progress));
  }

  @Override
  public final void onSuccess()
  {
    // The log line runs on the callback thread, before the UI update is posted.
    Log.d("msg", "send image message successfully");
    adapter.activity.runOnUiThread(new PictureSendSuccessUpdate(this));
  }
}
