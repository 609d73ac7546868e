/*
 * Sends the UPnP AVTransport Play action to the selected renderer and reports the outcome to
 * DlnaManager's main-thread handler as a message code.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Play;

public class ConnectAction extends Play {
    private Handler handler;

    public ConnectAction(Service service, Handler handler) {
        super(service);
        this.handler = handler;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        // Code 17 makes DlnaManager dismiss its progress dialog and call onConnectFailed on the
        // playback listener.
        handler.sendEmptyMessage(17);
        Log.e("connect failed", "connect failed");
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        Log.e("connect success", "connect success");
        // Posts code 12 after the base success handling, through the handler
        // DlnaManager.startConnect passed in.
        handler.sendEmptyMessage(12);
    }
}
