/*
 * Adapts a PlayView to a DialogInterface.OnClickListener for a dialog's negative button,
 * forwarding each press to the static PlayView.handleNegativeClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


public final class PlayViewDialogNegativeClick implements DialogInterface.OnClickListener {
  private final PlayView playView;

  private PlayViewDialogNegativeClick(final PlayView playView) {
    this.playView = playView;
  }
  public static DialogInterface.OnClickListener create(final PlayView playView) {
    return new PlayViewDialogNegativeClick(playView);
  }

  private static DialogInterface.OnClickListener newListener(final PlayView playView) {
    return new PlayViewDialogNegativeClick(playView);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // The dialog and the button index are passed on as received, so the handler can dismiss the
    // dialog or check which button fired.
    PlayView.handleNegativeClick(playView, dialog, which);
  }
}
