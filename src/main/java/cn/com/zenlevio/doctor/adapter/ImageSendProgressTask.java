/*
 * Polls an outgoing image message on a Timer. Every tick wraps this task in an
 * ImageSendProgressUpdate and posts it to the activity's UI thread. There the message's progress
 * and status are read, and the timer is cancelled once the send is over.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one row's views and message so the posted runnable can update them. That runnable cancels
 * the timer once the send ends.
 */
final class ImageSendProgressTask extends TimerTask
{
  final ConversationAdapter adapter;
  final ProgressBar progressBar;
  final TextView percentageView;
  final EMMessage message;
  /**
   * The update calls cancel on this Timer, and Timer.cancel drops every task still scheduled on
   * it.
   */
  final Timer timer;
  /**
   * A plain View, shown only when the send fails.
   */
  final View statusView;

  ImageSendProgressTask(ConversationAdapter adapter, ProgressBar progressBar, TextView percentageView, EMMessage message, Timer timer, View statusView)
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
    // Timer ticks run on the Timer thread, so the view work is posted to the UI thread.
    adapter.activity.runOnUiThread(new ImageSendProgressUpdate(this));
  }
}
