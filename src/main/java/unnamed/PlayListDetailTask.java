/*
 * Runnable that holds one play list detail activity and, when run, calls
 * PlayListDetailActivity.forwardDismissLastWatch with it. create returns a new instance each time.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;


public final class PlayListDetailTask implements Runnable {
  private final PlayListDetailActivity activity;

  private PlayListDetailTask(PlayListDetailActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PlayListDetailActivity activity) {
    return new PlayListDetailTask(activity);
  }
  @Override
  public void run() {
    PlayListDetailActivity.forwardDismissLastWatch(this.activity);
  }
}
