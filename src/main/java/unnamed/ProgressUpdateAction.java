/*
 * Reads the renderer's playback position and forwards the track duration and relative time to
 * DlnaManager's handler as code 24.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.model.PositionInfo;

public class ProgressUpdateAction extends GetPositionInfo {
    private Handler handler;
    private Activity activity;

    public ProgressUpdateAction(Service service, Handler handler,Activity activity) {
        super(service);
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * Failures are silent; the polling loop simply asks again on its next tick.
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {

    }

    @Override
    public void received(ActionInvocation actionInvocation, PositionInfo info) {
        // Both strings must be non-blank, so DlnaManager never parses a missing value from here;
        // for example, a renderer that reports no duration produces no message.
        if (StringUtils.isNotBlank(info.getTrackDuration()) && StringUtils.isNotBlank(info.getRelTime())) {
            Message message = new Message();
            message.what = 24;
            Bundle bundle = new Bundle();
            bundle.putString("duration", info.getTrackDuration());
            bundle.putString("progress", info.getRelTime());
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
    }
}
