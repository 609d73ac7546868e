/*
 * Single Runnable created when the class loads. getInstance always returns it, and each run calls
 * RootPathManager.resolveRootPath.
 */
package unnamed;


public final class RootPathResolveTask implements Runnable {
  private static final RootPathResolveTask instance = new RootPathResolveTask();

  private RootPathResolveTask() {}

  public static Runnable getInstance() {    return instance; }
  @Override
  public void run() {
    RootPathManager.resolveRootPath();
  }
}
