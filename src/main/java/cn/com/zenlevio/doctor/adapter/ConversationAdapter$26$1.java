package cn.com.zenlevio.doctor.adapter;

final class ConversationAdapter$26$1
  implements Runnable
{
  private ConversationAdapter$26 callback;

  ConversationAdapter$26$1(ConversationAdapter$26 callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // 4 is INVISIBLE, so the bar keeps its space. The refresh then redraws the rows.
    callback.progressBar.setVisibility(4);
    callback.adapter.notifyDataSetChanged();
  }
}
