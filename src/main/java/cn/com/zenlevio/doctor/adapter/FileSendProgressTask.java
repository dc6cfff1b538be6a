/*
 * Polls the send state of an outgoing file message on a Timer. Each tick wraps this task in a
 * FileSendProgressUpdate and posts it to the activity's UI thread. That update reads the message's
 * progress and status, redraws the row and cancels the timer when the send ends.
 */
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
  final TextView percentageView;
  final EMMessage message;
  /**
   * This is the Timer the update cancels, and Timer.cancel discards every task still scheduled on
   * it.
   */
  final Timer timer;
  /**
   * Shown only when the send fails.
   */
  final ImageView statusView;

  FileSendProgressTask(ConversationAdapter adapter, ProgressBar progressBar, TextView percentageView, EMMessage message, Timer timer, ImageView statusView)
  {
    this.adapter = adapter;
    this.progressBar = progressBar;
    this.percentageView = percentageView;
    this.message = message;
    this.timer = timer;
    this.statusView = statusView;
  }

  @Override
  public final void run()
  {
    // Ticks arrive on the Timer thread, so the view updates are posted to the UI thread.
    adapter.activity.runOnUiThread(new FileSendProgressUpdate(this));
  }
}
