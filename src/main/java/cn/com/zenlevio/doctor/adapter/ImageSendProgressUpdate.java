package cn.com.zenlevio.doctor.adapter;

import android.widget.Toast;

import cn.com.liver.doctor.R;

import com.easemob.chat.EMMessage;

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
   * views (8 is GONE). FAIL also reveals view (0 is VISIBLE) and toasts. Any other status keeps
   * polling.
   */
  @Override
  public final void run()
  {
    task.progressBar.setVisibility(0);
    task.textView.setVisibility(0);
    task.textView.setText(task.message.progress + "%");
    if (task.message.status == EMMessage.Status.SUCCESS)
    {
      task.progressBar.setVisibility(8);
      task.textView.setVisibility(8);
      task.timer.cancel();
    }
    else if (task.message.status == EMMessage.Status.FAIL)
    {
      task.progressBar.setVisibility(8);
      task.textView.setVisibility(8);
      task.view.setVisibility(0);
      Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail) + task.adapter.activity.getString(R.string.connect_failuer_toast), 0).show();
      task.timer.cancel();
    }
  }
}
