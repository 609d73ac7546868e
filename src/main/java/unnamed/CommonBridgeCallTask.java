/*
 * A Runnable that, when run, passes its stored bridge and url to CommonBridge.invokeLoadUrl.
 * Instances come only from create, because the constructor is private.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.BaseWebviewActivity;

public final class CommonBridgeCallTask implements Runnable {

    private final BaseWebviewActivity.CommonBridge bridge;
    private final String                           url;

    private CommonBridgeCallTask(BaseWebviewActivity.CommonBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    /**
     * Each call returns a new task that holds the same references it was given.
     */
    public static Runnable create(BaseWebviewActivity.CommonBridge bridge, String url) {
        return new CommonBridgeCallTask(bridge, url);
    }

    @Override
    public void run() {
        BaseWebviewActivity.CommonBridge.invokeLoadUrl(bridge, url);
    }
}
