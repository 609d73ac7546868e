// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a service of a device. invoke()
// carries out an action and returns null, or the error status.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.types.UDAServiceType;

public abstract class Service {

    private final UDAServiceType serviceType;
    Device device;

    protected Service(UDAServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }

    public abstract UpnpResponse invoke(ActionInvocation invocation);
}
