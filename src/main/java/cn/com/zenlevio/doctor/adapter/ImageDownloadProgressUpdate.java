/*
 * Writes one reported download percentage into the row on the UI thread.
 */
package cn.com.zenlevio.doctor.adapter;

final class ImageDownloadProgressUpdate
  implements Runnable
{
  private ImageDownloadCallback callback;
  /**
   * The value is captured per report, so a later report cannot change what this runnable shows.
   */
  private int progress;

  ImageDownloadProgressUpdate(ImageDownloadCallback callback, int progress)
  {
    this.callback = callback;
    this.progress = progress;
  }

  @Override
  public final void run()
  {
    // Shows the value captured when this runnable was built, e.g. 57 → "57%".
    callback.percentageView.setText(progress + "%");
  }
}
