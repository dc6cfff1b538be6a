/*
 * Puts one reported picture-send percentage into the row's text on the UI thread.
 */
package cn.com.zenlevio.doctor.adapter;

final class PictureSendProgressUpdate
  implements Runnable
{
  private PictureSendCallback callback;
  /**
   * Fixed at construction, one runnable per report.
   */
  private int progress;

  PictureSendProgressUpdate(PictureSendCallback callback, int progress)
  {
    this.callback = callback;
    this.progress = progress;
  }

  @Override
  public final void run()
  {
    // Shows the value passed to this runnable, e.g. 73 → "73%".
    callback.percentageView.setText(progress + "%");
  }
}
