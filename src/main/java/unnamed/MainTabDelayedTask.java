/*
 * Runnable tied to one main tab activity at creation. Each run calls
 * MainTabActivity.cleanApkFilesFor with that activity, and create builds a new instance per call.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;


public final class MainTabDelayedTask implements Runnable {
  private final MainTabActivity activity;

  private MainTabDelayedTask(MainTabActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainTabActivity activity) {
    return new MainTabDelayedTask(activity);
  }
  @Override
  public void run() {
    MainTabActivity.cleanApkFilesFor(this.activity);
  }
}
