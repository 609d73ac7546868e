// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the AVTransport GetPositionInfo
// action; success hands the track duration and position to received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
        actionInvocation.setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(invocation.getOutput("TrackDuration"), invocation.getOutput("RelTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
