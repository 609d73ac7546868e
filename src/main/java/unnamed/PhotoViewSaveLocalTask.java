/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardSaveLocal with it. create makes a new instance each call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewSaveLocalTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewSaveLocalTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewSaveLocalTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardSaveLocal(this.activity);
  }
}
