/*
 * Adapts a PlayView to DlnaManager.DeviceSelectCallback: each instance holds one PlayView and,
 * when a device is selected, forwards to the static PlayView.handleAdCallback with that view.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


public final class PlayViewAdCallback implements DlnaManager.DeviceSelectCallback {
  private final PlayView playView;

  private PlayViewAdCallback(final PlayView playView) {
    this.playView = playView;
  }
  public static DlnaManager.DeviceSelectCallback create(final PlayView playView) {
    return new PlayViewAdCallback(playView);
  }

  private static DlnaManager.DeviceSelectCallback newCallback(final PlayView playView) {
    return new PlayViewAdCallback(playView);
  }

  @Override
  public void onDeviceSelected() {
    // The captured view is passed explicitly because the handler is static.
    PlayView.handleAdCallback(playView);
  }
}
