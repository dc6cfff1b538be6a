package cn.com.zenlevio.doctor.adapter;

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
   * Uses 4 (INVISIBLE) rather than GONE, so the hidden views keep their space and the row does not
   * shift. Otherwise it behaves like ImageSendProgressUpdate.
   */
  @Override
  public final void run()
  {
    task.progressBar.setVisibility(0);
    task.textView.setVisibility(0);
    task.textView.setText(task.message.progress + "%");
    if (task.message.status == EMMessage.Status.SUCCESS)
    {
      task.progressBar.setVisibility(4);
      task.textView.setVisibility(4);
      task.timer.cancel();
    }
    else if (task.message.status == EMMessage.Status.FAIL)
    {
      task.progressBar.setVisibility(4);
      task.textView.setVisibility(4);
      task.imageView.setVisibility(0);
      Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail) + task.adapter.activity.getString(R.string.connect_failuer_toast), 0).show();
      task.timer.cancel();
    }
  }
}
