package cn.com.zenlevio.doctor.adapter;

final class PictureSendSuccessUpdate
  implements Runnable
{
  private PictureSendCallback callback;

  PictureSendSuccessUpdate(PictureSendCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // On success the progress views are hidden with GONE (8), and there is no list refresh.
    callback.progressBar.setVisibility(8);
    callback.textView.setVisibility(8);
  }
}
