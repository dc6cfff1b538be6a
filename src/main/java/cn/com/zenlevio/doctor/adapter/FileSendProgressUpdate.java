/*
 * Runs on the UI thread for one polling tick of a file send, copying the message's progress into
 * the row and ending the polling on success or failure.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;
import android.widget.Toast;

import cn.com.liver.doctor.R;

import com.easemob.chat.EMMessage;

final class FileSendProgressUpdate
  implements Runnable
{
  private FileSendProgressTask task;

  FileSendProgressUpdate(FileSendProgressTask task)
  {
    this.task = task;
  }

  /**
   * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the row does not
   * shift. Otherwise it behaves like ImageSendProgressUpdate.
   */
  @Override
  public final void run()
  {
    task.progressBar.setVisibility(View.VISIBLE);
    task.percentageView.setVisibility(View.VISIBLE);
    // For example, progress 42 is shown as "42%".
    task.percentageView.setText(task.message.progress + "%");
    // A status other than SUCCESS or FAIL leaves both views shown and the timer running, so the
    // next tick repeats this update.
    if (task.message.status == EMMessage.Status.SUCCESS)
    {
      task.progressBar.setVisibility(View.INVISIBLE);
      task.percentageView.setVisibility(View.INVISIBLE);
      task.timer.cancel();
    }
    else if (task.message.status == EMMessage.Status.FAIL)
    {
      task.progressBar.setVisibility(View.INVISIBLE);
      task.percentageView.setVisibility(View.INVISIBLE);
      task.statusView.setVisibility(View.VISIBLE);
      // The toast text is the two strings joined with no separator.
      Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail) + task.adapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
      task.timer.cancel();
    }
  }
}
