/*
 * Click listener bound to one photo view activity. Each click passes that activity and the clicked
 * view to PhotoViewActivity.forwardDismissClick, and create returns a new listener.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;


public final class PhotoViewSecondClickListener implements View.OnClickListener {
  private final PhotoViewActivity activity;

  private PhotoViewSecondClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(PhotoViewActivity activity) {
    return new PhotoViewSecondClickListener(activity);
  }
  @Override
  public void onClick(View view) {
    PhotoViewActivity.forwardDismissClick(this.activity, view);
  }
}
