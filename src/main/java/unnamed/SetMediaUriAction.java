/*
 * Queries the renderer's ConnectionManager protocol info as the first step of DlnaManager.connect;
 * whether this call succeeds decides whether the cast chain continues.
 */
package unnamed;

import android.os.Handler;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;

public class SetMediaUriAction extends GetProtocolInfo {

    private Handler handler;
    private String mediaType = "";


    public SetMediaUriAction(Service service, ControlPoint controlPoint, String mediaType, Handler handler) {
        super(service, controlPoint);
        this.mediaType = mediaType;
        this.handler = handler;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        // Code 0 aborts the chain: DlnaManager clears pending messages, stops the renderer and
        // reports a send failure.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void received(ActionInvocation actionInvocation, ProtocolInfos response, ProtocolInfos propertyChangeRequest)
    {
        // The returned protocol list is not inspected; any response continues the chain with code
        // 1.
        handler.sendEmptyMessage(1);
    }


}
