/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardSaveCached with it. create returns a new instance per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewSaveCachedTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewSaveCachedTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewSaveCachedTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardSaveCached(this.activity);
  }
}
