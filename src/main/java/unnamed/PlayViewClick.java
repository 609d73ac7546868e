/*
 * Adapts a PlayView to a View.OnClickListener that forwards each click, with the clicked view, to
 * the static PlayView.handleClick for the captured PlayView.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


public final class PlayViewClick implements View.OnClickListener {
  private final PlayView playView;

  private PlayViewClick(final PlayView playView) {
    this.playView = playView;
  }
  public static View.OnClickListener create(final PlayView playView) {
    return new PlayViewClick(playView);
  }

  private static View.OnClickListener newListener(final PlayView playView) {
    return new PlayViewClick(playView);
  }

  @Override
  public void onClick(final View view) {
    PlayView.handleClick(playView, view);
  }
}
