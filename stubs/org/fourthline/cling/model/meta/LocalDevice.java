// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a device hosted on this phone.
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        super(identity, type, details, services);
    }
}
