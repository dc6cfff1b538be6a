package cn.com.zenlevio.doctor.adapter;

import android.view.View;
import android.widget.Toast;

import cn.com.liver.doctor.R;

import com.easemob.chat.EMMessage;

/**
 * Applies one polling tick of an image send to its row on the UI thread.
 */
final class ImageSendProgressUpdate
  implements Runnable
{
  private ImageSendProgressTask task;

  ImageSendProgressUpdate(ImageSendProgressTask task)
  {
    this.task = task;
  }

  /**
   * Runs on every timer tick, so the progress is shown as, e.g., 42 → "42%". SUCCESS hides both
   * views. FAIL also reveals the status view and toasts. Any other status keeps polling.
   */
  @Override
  public final void run()
  {
    // Both views are shown first on each tick, so they stay visible while the status is still
    // pending.
    task.progressBar.setVisibility(View.VISIBLE);
    task.percentageView.setVisibility(View.VISIBLE);
    task.percentageView.setText(task.message.progress + "%");
    if (task.message.status == EMMessage.Status.SUCCESS)
    {
      task.progressBar.setVisibility(View.GONE);
      task.percentageView.setVisibility(View.GONE);
      // Cancelling makes this the last tick. Without it, the next tick would show the views again.
      task.timer.cancel();
    }
    else if (task.message.status == EMMessage.Status.FAIL)
    {
      task.progressBar.setVisibility(View.GONE);
      task.percentageView.setVisibility(View.GONE);
      task.statusView.setVisibility(View.VISIBLE);
      // The toast shows R.string.send_fail followed directly by R.string.connect_failuer_toast.
      Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail) + task.adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
      task.timer.cancel();
    }
  }
}
