// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the control point. Searching finds
// the renderers of the in-process stand-in network, and each action runs on its own background thread, as on a real
// control point.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.standin.MediaRenderer;

public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /**
     * Returns nothing, where Cling's execute gives back a Future.
     */
    public void execute(ActionCallback callback) {
        callback.controlPoint = this;
        startThread(callback);
    }

    public void search() {
        startThread(new Runnable() {
            @Override
            public void run() {
                for (RemoteDevice device : MediaRenderer.discover()) {
                    registry.addDevice(device);
                }
            }
        });
    }

    private static void startThread(Runnable task) {
        Thread thread = new Thread(task, "cling-standin");
        thread.setDaemon(true);
        thread.start();
    }
}
