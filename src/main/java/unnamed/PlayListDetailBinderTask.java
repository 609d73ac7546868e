/*
 * Runnable that keeps one DetailCallback and, when run, hands it to DetailCallback's
 * forwardLoadMore as its argument. The stored callback is the data the call works on. create
 * returns a new instance per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;


public final class PlayListDetailBinderTask implements Runnable {
  private final PlayListDetailActivity.DetailCallback callback;

  private PlayListDetailBinderTask(PlayListDetailActivity.DetailCallback callback) {
    this.callback = callback;
  }

  public static Runnable create(PlayListDetailActivity.DetailCallback callback) {
    return new PlayListDetailBinderTask(callback);
  }
  @Override
  public void run() {
    // static call made through a typed null receiver
    ((PlayListDetailActivity.DetailCallback)null).forwardLoadMore(this.callback);
  }
}
