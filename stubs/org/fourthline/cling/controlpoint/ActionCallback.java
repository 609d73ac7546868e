// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): an action sent to a device's service.
// run() invokes it and then calls success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    @Override
    public void run() {
        // Runs even without a control point, where Cling throws for a remote service invoked
        // without one.
        if (actionInvocation.getService() == null) {
            failure(actionInvocation, null, "Service is null");
            return;
        }
        UpnpResponse error = actionInvocation.getService().invoke(actionInvocation);
        if (error == null) {
            success(actionInvocation);
        } else {
            failure(actionInvocation, error, "Error: " + error.getStatusMessage());
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
