package cn.com.zenlevio.doctor.adapter;

final class ConversationAdapter$26$2
  implements Runnable
{
  private ConversationAdapter$26 callback;

  ConversationAdapter$26$2(ConversationAdapter$26 callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // On failure only the bar is hidden, and the list is not refreshed.
    callback.progressBar.setVisibility(4);
  }
}
