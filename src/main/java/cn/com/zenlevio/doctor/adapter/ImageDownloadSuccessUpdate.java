package cn.com.zenlevio.doctor.adapter;

import com.easemob.chat.EMMessage;

final class ImageDownloadSuccessUpdate
  implements Runnable
{
  private ImageDownloadCallback callback;

  ImageDownloadSuccessUpdate(ImageDownloadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // Only image messages have progress views to hide, but every message type still triggers a
    // list refresh.
    if (callback.message.getType() == EMMessage.Type.IMAGE)
    {
      callback.progressBar.setVisibility(8);
      callback.textView.setVisibility(8);
    }
    callback.adapter.notifyDataSetChanged();
  }
}
