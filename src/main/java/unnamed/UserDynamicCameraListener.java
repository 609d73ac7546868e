/*
 * Album menu listener for the camera choice that holds one UserDynamicActivity. Each time the
 * camera option is selected, it calls UserDynamicActivity.openCameraFor with that activity. create
 * returns a new listener per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.UserDynamicActivity;


public final class UserDynamicCameraListener implements AlbumMenu.OnSelectFromCameraListener {
  private final UserDynamicActivity activity;

  private UserDynamicCameraListener(UserDynamicActivity activity) {
    this.activity = activity;
  }

  public static AlbumMenu.OnSelectFromCameraListener create(UserDynamicActivity activity) {
    return new UserDynamicCameraListener(activity);
  }
  @Override
  public void onSelectFromCamera() {
    UserDynamicActivity.openCameraFor(this.activity);
  }
}
