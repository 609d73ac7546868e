/*
 * Stateless Runnable created once when the class loads. getInstance always returns that same
 * object, and each run calls MainTabActivity.clearDynamicPicRecords.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;


public final class MainTabSingletonTask implements Runnable {
  private static final MainTabSingletonTask instance = new MainTabSingletonTask();

  private MainTabSingletonTask() {}

  public static Runnable getInstance() {  return instance; }
  @Override
  public void run() {
    MainTabActivity.clearDynamicPicRecords();
  }
}
