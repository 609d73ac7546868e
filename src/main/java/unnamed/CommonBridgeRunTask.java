/*
 * A Runnable that, when run, hands its stored bridge to CommonBridge.invokeShareSuccess. It is
 * built only through create, because the constructor is private.
 */
package unnamed;

import com.telvotra.android.vertical_s_henanyuju.ui.BaseWebviewActivity;

public final class CommonBridgeRunTask implements Runnable {

    private final BaseWebviewActivity.CommonBridge bridge;

    private CommonBridgeRunTask(BaseWebviewActivity.CommonBridge bridge) {
        this.bridge = bridge;
    }

    public static Runnable create(BaseWebviewActivity.CommonBridge bridge) {
        return new CommonBridgeRunTask(bridge);
    }

    @Override
    public void run() {
        BaseWebviewActivity.CommonBridge.invokeShareSuccess(bridge);
    }
}
