package cn.com.zenlevio.doctor.adapter;

final class ConversationAdapter$31$2
  implements Runnable
{
  private ConversationAdapter$31 callback;
  private int progress;

  ConversationAdapter$31$2(ConversationAdapter$31 callback, int progress)
  {
    this.callback = callback;
    this.progress = progress;
  }

  @Override
  public final void run()
  {
    // Shows the value captured when this runnable was built, e.g. 57 → "57%".
    callback.textView.setText(progress + "%");
  }
}
