/*
 * Adapts a PlayView and a fixed boolean to a View.OnClickListener, so the same static
 * PlayView.handleAltFlaggedClick can serve two click behaviours chosen when the listener is
 * created.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;


public final class PlayViewAltFlaggedClick implements View.OnClickListener {
  private final PlayView playView;
  /**
   * Set once at construction and passed unchanged on every click.
   */
  private final boolean flag;

  private PlayViewAltFlaggedClick(final PlayView playView, final boolean flag) {
    this.playView = playView;
    this.flag = flag;
  }
  public static View.OnClickListener create(final PlayView playView, final boolean flag) {
    return new PlayViewAltFlaggedClick(playView, flag);
  }

  private static View.OnClickListener newListener(final PlayView playView, final boolean flag) {
    return new PlayViewAltFlaggedClick(playView, flag);
  }

  @Override
  public void onClick(final View view) {
    PlayView.handleAltFlaggedClick(playView, flag, view);
  }
}
