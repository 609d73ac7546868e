/*
 * Sends AVTransport Pause to the renderer and only logs the result.
 */
package unnamed;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Pause;

public class PauseAction extends Pause {


    public PauseAction(Service service) {
        super(service);
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
        // No handler message is posted, so callers learn of neither failure nor success.
        Log.e("pause failed", "pause failed");
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        Log.e("pause success", "pause success");
    }
}
