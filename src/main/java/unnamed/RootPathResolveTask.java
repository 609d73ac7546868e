package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless runnable shared as one instance; each run resolves the root path.
 */
public final class RootPathResolveTask implements Runnable {
  private static final RootPathResolveTask instance = new RootPathResolveTask();

  private RootPathResolveTask() {}

  public static Runnable getInstance() {    return instance; }
  @Override
  @LambdaForm$Hidden
  public void run() {
    RootPathManager.resolveRootPath();
  }
}
