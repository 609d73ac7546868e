/*
 * Sets the renderer's AVTransport URI to the media URL and, on success, signals DlnaManager to
 * send Play.
 */
package unnamed;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class PlayAction extends SetAVTransportURI {

    private Handler handler;
    private int mode;

    public PlayAction(Service service, String url, String title, Handler handler, int mode) {
        super(service, url);
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        // mode picks the failure code: 1 posts 16, 2 posts 15 and 3 posts 17; any other value
        // posts nothing.
        if (mode == 1)handler.sendEmptyMessage(16);
        if (mode == 2)handler.sendEmptyMessage(15);
        if (mode == 3)handler.sendEmptyMessage(17);
    }

    @Override
    public void success(ActionInvocation actionInvocation) {
        super.success(actionInvocation);
        try {
            // give the renderer time to load the media before starting playback
            Thread.sleep(2000);
            // The sleep runs on the action's callback thread, not the main thread; code 3 then
            // sends Play and starts polling.
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
