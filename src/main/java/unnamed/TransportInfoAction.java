/*
 * Reads the renderer's transport state as a step of DlnaManager's cast chain. Any answer posts
 * code 2, which leads to setting the media URI, while a failure posts a code chosen by mode.
 */
package unnamed;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;

public class TransportInfoAction extends GetTransportInfo {

    private Handler handler;
    private  boolean playing;
    private int mode;

    public TransportInfoAction(Service service, Handler handler, boolean playing,int mode) {
        super(service);
        this.handler = handler;
        this.playing = playing;
        this.mode = mode;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation,String defaultMsg) {
        // Mode 1 posts 16, mode 2 posts 15 and mode 3 posts 17; DlnaManager passes 3, and any
        // other value posts nothing.
        if (mode == 1)
            handler.sendEmptyMessage(16);
        else if  ( mode == 2) {
            handler.sendEmptyMessage(15);
        }else if (mode == 3)
            handler.sendEmptyMessage(17);
    }

    @Override
    public void received(ActionInvocation actionInvocation,TransportInfo info) {
        // The TransportInfo contents are not checked.
        handler.sendEmptyMessage(2);
    }
}
