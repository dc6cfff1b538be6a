/*
 * Finishes a download on the UI thread by hiding an image row's progress views and refreshing the
 * list.
 */
package cn.com.zenlevio.doctor.adapter;

import android.view.View;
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
      // GONE also frees the layout space these views took.
      callback.progressBar.setVisibility(View.GONE);
      callback.percentageView.setVisibility(View.GONE);
    }
    callback.adapter.notifyDataSetChanged();
  }
}
