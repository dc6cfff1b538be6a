package cn.com.zenlevio.doctor.adapter;

import android.widget.Toast;

import cn.com.liver.doctor.R;

import com.easemob.chat.EMMessage;

final class VideoSendProgressUpdate
  implements Runnable
{
  private VideoSendProgressTask task;

  VideoSendProgressUpdate(VideoSendProgressTask task)
  {
    this.task = task;
  }

  /**
   * Polls like ImageSendProgressUpdate, but the failure marker is an ImageView. 8 (GONE) frees
   * the views' layout space, and cancel stops any later ticks.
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
      task.imageView.setVisibility(0);
      Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail) + task.adapter.activity.getString(R.string.connect_failuer_toast), 0).show();
      task.timer.cancel();
    }
  }
}
