// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the descriptive details of a device.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;
    final String manufacturer;
    final String modelName;

    public DeviceDetails(String friendlyName, String manufacturer, String modelName) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
