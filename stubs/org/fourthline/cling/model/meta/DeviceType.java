// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a device type such as urn:schemas-
// upnp-org:device:MediaRenderer:1.
package org.fourthline.cling.model.meta;

public class DeviceType {

    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public String getDisplayString() {
        return type + " " + version;
    }
}
