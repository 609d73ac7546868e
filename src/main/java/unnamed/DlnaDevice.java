/*
 * Wraps a cling device with display labels and an optional icon, and identifies it by its UDN so
 * that separately built wrappers for the same device compare equal.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

public class DlnaDevice {
    /**
     * The device's UDN, the sole input to equals and hashCode; the no-argument constructor leaves
     * it null.
     */
    private UDN service;
    private Device device;
    /**
     * RemoteDeviceListener fills this with the friendly name, the display string and a type label.
     */
    private String[] urls;
    private Drawable icon;

    public DlnaDevice(Device device) {
        this.service = device.getIdentity().getUdn();
        this.device = device;
    }

    public DlnaDevice(Device device, String... urls) {
        this.service = device.getIdentity().getUdn();
        this.device = device;
        this.urls = urls;
    }

    public DlnaDevice() {
    }

    public UDN getService() {
        return service;
    }

    public Device getDevice() {
        return device;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DlnaDevice that = (DlnaDevice) o;

        return service.equals(that.service);

    }

    @Override
    public int hashCode() {
        return service.hashCode();
    }

    @Override
    public String toString() {
        // Prefers the friendly name and falls back to the display string; a device whose
        // description is not fully loaded gets a trailing " *", for example "Living Room *".
        final String name = device.getDetails().getFriendlyName() != null
                ? device.getDetails().getFriendlyName() : device.getDisplayString();
        return !device.isFullyHydrated() ? name + " *" : name;
    }
}
