/*
 * Runnable that holds one photo view activity and, when run, calls
 * PhotoViewActivity.forwardNotifyLocalSaved with it. create returns a new instance per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewLocalSavedTask implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoViewLocalSavedTask(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoViewLocalSavedTask(activity);
  }
  @Override
  public void run() {
    PhotoViewActivity.forwardNotifyLocalSaved(this.activity);
  }
}
