package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Wraps a discovered renderer; identity is decided by the service object taken from the device in
 * the constructor.
 */
public class DlnaDevice {
    private amv service;
    private akk device;
    private String[] urls;
    private Drawable icon;

    public DlnaDevice(akk device) {
        this.service = device.b().a();
        this.device = device;
    }

    public DlnaDevice(akk device, String... urls) {
        this.service = device.b().a();
        this.device = device;
        this.urls = urls;
    }

    public DlnaDevice() {
    }

    public amv getService() {
        return service;
    }

    public akk getDevice() {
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

        // Equality uses only the service, so two wrappers of the same device match even with
        // different urls; a no-arg instance throws here.
        return service.equals(that.service);

    }

    @Override
    public int hashCode() {
        return service.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to the other name when the first is null; a trailing " *" marks devices whose
        // flag is false.
        final String name = device.e().c() != null
                ? device.e().c() : device.t();
        return !device.s() ? name + " *" : name;
    }
}
