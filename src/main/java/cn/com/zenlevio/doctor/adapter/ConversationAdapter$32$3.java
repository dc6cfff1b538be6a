package cn.com.zenlevio.doctor.adapter;

final class ConversationAdapter$32$3
  implements Runnable
{
  private ConversationAdapter$32 callback;
  private int progress;

  ConversationAdapter$32$3(ConversationAdapter$32 callback, int progress)
  {
    this.callback = callback;
    this.progress = progress;
  }

  @Override
  public final void run()
  {
    // Shows the value passed to this runnable, e.g. 73 → "73%".
    callback.textView.setText(progress + "%");
  }
}
