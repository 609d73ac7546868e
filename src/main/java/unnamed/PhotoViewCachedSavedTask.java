/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardNotifyCachedSaved with it. create makes a new instance each call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewCachedSavedTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewCachedSavedTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewCachedSavedTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardNotifyCachedSaved(this.activity);
  }
}
