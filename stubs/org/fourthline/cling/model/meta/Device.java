// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a UPnP device with its identity,
// type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDAServiceType;

public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        for (Service service : services) {
            service.device = this;
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service findService(UDAServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public String getDisplayString() {
        return details.manufacturer + " " + details.modelName;
    }

    /**
     * True once the services are known; the stand-in devices describe theirs when they are made.
     */
    public boolean isFullyHydrated() {
        return services.length > 0;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity.getUdn();
    }
}
