/*
 * Adapts a PlayView to a View.OnClickListener: each click is forwarded, with the clicked view, to
 * the static PlayView.handleAltClick for the captured PlayView.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


public final class PlayViewAltClick implements View.OnClickListener {
  private final PlayView playView;

  private PlayViewAltClick(final PlayView playView) {
    this.playView = playView;
  }
  public static View.OnClickListener create(final PlayView playView) {
    return new PlayViewAltClick(playView);
  }

  private static View.OnClickListener newListener(final PlayView playView) {
    return new PlayViewAltClick(playView);
  }

  @Override
  public void onClick(final View view) {
    PlayView.handleAltClick(playView, view);
  }
}
