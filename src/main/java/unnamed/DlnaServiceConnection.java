/*
 * Receives the bound UPnP service, hands it to DlnaManager, registers the device listener and
 * starts a renderer search.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;

public class DlnaServiceConnection implements ServiceConnection {
    private AndroidUpnpService upnpService;
    private RemoteDeviceListener remoteListener;
    private List<DlnaDevice> devices;

    public DlnaServiceConnection(RemoteDeviceListener remoteListener, List<DlnaDevice> devices) {
        this.remoteListener = remoteListener;
        this.devices = devices;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Clears the shared list first, so results from an earlier binding do not linger.
        if (devices != null)
            devices.clear();
        upnpService = (AndroidUpnpService) iBinder;
        DlnaManager.getInstance().upnpService = (AndroidUpnpService) iBinder;
        upnpService.getRegistry().addListener(remoteListener);
        // The manager registers its cached RemoteDeviceListener, which is the same object added
        // just above when this connection came from createServiceConnection.
        DlnaManager.getInstance().registerRemoteListener();
        upnpService.getControlPoint().search();
        if (devices != null) {
            // Selects the first listed device only if a device is listed and nothing is selected
            // yet.
            if (devices.size() > 0 && DlnaManager.getInstance().selectedDevice == null)
                DlnaManager.getInstance().selectedDevice = devices.get(0);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the manager's reference is cleared; this object's field keeps the old service.
        DlnaManager.getInstance().upnpService = null;
    }
}
