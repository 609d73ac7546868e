/*
 * Sends an AVTransport Seek to a target time string and, on success, posts code 13 so that
 * DlnaManager refreshes the position.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Seek;

public class SeekAction extends Seek {

    private Activity activity;
    private Handler handler;

    public SeekAction(Activity activity,Service service, String position,Handler handler) {
        super(service, position);
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Failures are silent, and polling continues unchanged.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

    /**
     * Broadcasts through the activity passed to the constructor, which must not be null.
     */
    public void notifyDisplay() {
        Intent mIntent = new Intent(
               "com.continue.display");
        activity.sendBroadcast(mIntent);
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        handler.sendEmptyMessage(13);
    }
}
