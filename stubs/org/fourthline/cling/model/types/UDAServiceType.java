// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): a service type in the UPnP namespace,
// such as AVTransport.
package org.fourthline.cling.model.types;

public class UDAServiceType {

    private final String type;

    public UDAServiceType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDAServiceType && type.equals(((UDAServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":1";
    }
}
