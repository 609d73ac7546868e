/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardNotifyCachedFailed on it. create returns a new instance per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewCachedFailedTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewCachedFailedTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewCachedFailedTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardNotifyCachedFailed(this.activity);
  }
}
