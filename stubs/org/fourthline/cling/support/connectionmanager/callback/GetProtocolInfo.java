// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the ConnectionManager GetProtocolInfo
// action; success hands the sink and source protocols to received().
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ProtocolInfos;

public abstract class GetProtocolInfo extends ActionCallback {

    public GetProtocolInfo(Service service, ControlPoint controlPoint) {
        super(new ActionInvocation(service, "GetProtocolInfo"), controlPoint);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new ProtocolInfos(invocation.getOutput("Sink")), new ProtocolInfos(invocation.getOutput("Source")));
    }

    public abstract void received(ActionInvocation invocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos);
}
