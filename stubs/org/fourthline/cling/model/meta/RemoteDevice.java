// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a device found on the network.
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        super(identity, type, details, services);
    }
}
