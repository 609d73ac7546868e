/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardNotifyLocalFailed with it. create makes a new instance each call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewLocalFailedTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewLocalFailedTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewLocalFailedTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardNotifyLocalFailed(this.activity);
  }
}
