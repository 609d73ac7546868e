/*
 * Runnable that holds a SnapPlayController and calls SnapPlayController.parseVideoTask with it
 * when run, on whatever thread it is posted to.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.snap.controller.SnapPlayController;


public final class SnapPlayRunnable implements Runnable {
    private final SnapPlayController controller;

    private SnapPlayRunnable(SnapPlayController controller) {
        this.controller = controller;
    }

    public static Runnable create(SnapPlayController controller) {
        return new SnapPlayRunnable(controller);
    }

    private static Runnable createCopy(SnapPlayController controller) {
        return new SnapPlayRunnable(controller);
    }

    @Override
    public void run() {
        SnapPlayController.parseVideoTask(controller);
    }
}
