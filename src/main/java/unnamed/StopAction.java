/*
 * Sends AVTransport Stop to the renderer and logs the outcome without notifying any handler.
 */
package unnamed;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

public class StopAction extends Stop {


    public StopAction(Service service) {
        super(service);
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        // Failure is only logged; callers such as DlnaManager.stop carry on regardless.
        Logger.log("stop fail");
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        Logger.log("stop success");
    }
}
