/*
 * Bridges cling registry events to a DeviceListener and passes on only UPnP media renderers. Each
 * added or removed remote device whose type namespace is schemas-upnp-org and whose type is
 * MediaRenderer is wrapped in a new DlnaDevice and forwarded. Other remote devices, all local
 * devices, and the start or failure of discovery are only logged.
 */
package unnamed;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class RemoteDeviceListener extends DefaultRegistryListener {

    private DeviceListener listener;

    public RemoteDeviceListener(DeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        Logger.log("remoteDeviceAdded: success" + device.toString() + device.getType().getType());
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception e) {
        Logger.log("remoteDeviceAdded: fail" + e.getMessage());
    }

    @Override
    public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
        Logger.log("remoteDeviceAdded: add" + device.toString() + device.getType().getType());
        // Both namespace and type must match exactly, so a renderer with a vendor namespace, or a
        // MediaServer, is skipped.
        if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
            // The labels hold the friendly name, the display string and a type label prefixed with
            // (REMOTE); identity comes from the UDN.
            DlnaDevice groupPlayDevice = new DlnaDevice(device, new String[]{device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()});
            if (listener != null) {
                listener.onDeviceAdded(groupPlayDevice);
            }
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, final RemoteDevice device) {

        Logger.log("remoteDeviceAdded: remove" + device.toString() + device.getType().getType());
        if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
            // A fresh wrapper is enough for removal, because DlnaDevice equality uses only the
            // UDN.
            DlnaDevice groupPlayDevice = new DlnaDevice(device, new String[]{device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString()});
            // A null listener is tolerated; the event is then only logged.
            if (listener != null) {
                listener.onDeviceRemoved(groupPlayDevice);
            }
        }
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        Logger.log("remoteDeviceAdded: local add" + device.toString() + device.getType().getType());
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        Logger.log("remoteDeviceAdded: local remove" + device.toString() + device.getType().getType());
    }

}
