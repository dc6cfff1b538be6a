package cn.com.zenlevio.doctor.adapter;

final class VoiceDownloadSuccessUpdate
  implements Runnable
{
  private VoiceDownloadCallback callback;

  VoiceDownloadSuccessUpdate(VoiceDownloadCallback callback)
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
