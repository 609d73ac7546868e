package unnamed;

/**
 * Filters registry events down to remote media renderers and forwards them as DlnaDevice.
 */
public class RemoteDeviceListener extends aor {

    private DeviceListener listener;

    public RemoteDeviceListener(DeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(aou registry, akt device) {
        Logger.log("remoteDeviceAdded: success" + device.toString() + device.d().b());
    }

    @Override
    public void a(aou registry, akt device, Exception e) {
        Logger.log("remoteDeviceAdded: fail" + e.getMessage());
    }

    @Override
    public void b(aou registry, final akt device) {
        Logger.log("remoteDeviceAdded: add" + device.toString() + device.d().b());
        // Only the schemas-upnp-org MediaRenderer type is forwarded; other device types are logged
        // and ignored.
        if (device.d().a().equals("schemas-upnp-org") && device.d().b().equals("MediaRenderer")) {
            // The urls hold the display name, a second name and a "(REMOTE)" label.
            DlnaDevice groupPlayDevice = new DlnaDevice(device, new String[]{device.e().c(), device.t(), "(REMOTE) " + device.d().d()});
            if (listener != null) {
                listener.onDeviceAdded(groupPlayDevice);
            }
        }
    }

    @Override
    public void d(aou registry, final akt device) {

        Logger.log("remoteDeviceAdded: remove" + device.toString() + device.d().b());
        if (device.d().a().equals("schemas-upnp-org") && device.d().b().equals("MediaRenderer")) {
            // A new wrapper is built for removal; it matches the stored one only through
            // service-based equals.
            DlnaDevice groupPlayDevice = new DlnaDevice(device, new String[]{device.e().c(), device.t(), "(REMOTE) " + device.d().d()});
            if (listener != null) {
                listener.onDeviceRemoved(groupPlayDevice);
            }
        }
    }

    @Override
    public void a(aou registry, ako device) {
        Logger.log("remoteDeviceAdded: local add" + device.toString() + device.d().b());
    }

    @Override
    public void b(aou registry, ako device) {
        Logger.log("remoteDeviceAdded: local remove" + device.toString() + device.d().b());
    }

}
