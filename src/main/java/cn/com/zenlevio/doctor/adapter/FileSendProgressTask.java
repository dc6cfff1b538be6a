package cn.com.zenlevio.doctor.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one row's views and message for the posted runnable, which cancels the timer once the send
 * succeeds or fails.
 */
final class FileSendProgressTask extends TimerTask
{
  final ConversationAdapter adapter;
  final ProgressBar progressBar;
  final TextView textView;
  final EMMessage message;
  final Timer timer;
  final ImageView imageView;

  FileSendProgressTask(ConversationAdapter adapter, ProgressBar progressBar, TextView textView, EMMessage message, Timer timer, ImageView imageView)
  {
    this.adapter = adapter;
    this.progressBar = progressBar;
    this.textView = textView;
    this.message = message;
    this.timer = timer;
    this.imageView = imageView;
  }

  @Override
  public final void run()
  {
    // Ticks arrive on the Timer thread, so the view updates are posted to the UI thread.
    adapter.activity.runOnUiThread(new FileSendProgressUpdate(this));
  }
}
