/*
 * Click listener bound to one play list detail activity. Every click passes that activity and the
 * clicked view to PlayListDetailActivity.forwardSearchClick, and create returns a new listener.
 */
package unnamed;

import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;


public final class PlayListDetailClickListener implements View.OnClickListener {
  private final PlayListDetailActivity activity;

  private PlayListDetailClickListener(PlayListDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(PlayListDetailActivity activity) {
    return new PlayListDetailClickListener(activity);
  }
  @Override
  public void onClick(View view) {
    PlayListDetailActivity.forwardSearchClick(this.activity, view);
  }
}
