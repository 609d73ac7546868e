/*
 * Click listener bound to one photo view activity. Each click passes that activity and the clicked
 * view to PhotoViewActivity.forwardSaveClick, and create returns a fresh listener.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewClickListener implements View.OnClickListener {
  private final PhotoViewActivity activity;

  private PhotoViewClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(PhotoViewActivity activity) {
    return new PhotoViewClickListener(activity);
  }
  @Override
  public void onClick(View view) {
    PhotoViewActivity.forwardSaveClick(this.activity, view);
  }
}
