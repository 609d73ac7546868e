/*
 * Long-click listener bound to one photo view activity that hands each long press to
 * PhotoViewActivity.forwardPhotoLongClick. It returns that handler's boolean, which tells Android
 * whether the long click was consumed.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewLongClickListener implements View.OnLongClickListener {
  private final PhotoViewActivity activity;

  private PhotoViewLongClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static View.OnLongClickListener create(PhotoViewActivity activity) {
    return new PhotoViewLongClickListener(activity);
  }
  @Override
  public boolean onLongClick(View view) {
    return PhotoViewActivity.forwardPhotoLongClick(this.activity, view);
  }
}
