// Stand-in for Cling UPnP (org.fourthline.cling, not served by Maven Central): the registry of discovered devices.
// It tells its listeners when a remote device is found or removed.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Registry {

    private final Set<DefaultRegistryListener> listeners = new LinkedHashSet<DefaultRegistryListener>();
    private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<UDN, RemoteDevice>();

    public synchronized void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Pausing stops the expiry of known devices; the stand-in's devices do not expire.
     */
    public void pause() {
    }

    public void removeAllRemoteDevices() {
        List<RemoteDevice> removed;
        List<DefaultRegistryListener> current;
        synchronized (this) {
            removed = new ArrayList<RemoteDevice>(remoteDevices.values());
            remoteDevices.clear();
            current = new ArrayList<DefaultRegistryListener>(listeners);
        }
        for (RemoteDevice device : removed) {
            for (DefaultRegistryListener listener : current) {
                listener.remoteDeviceRemoved(this, device);
            }
        }
    }

    /**
     * A device already known is only refreshed; listeners hear of new devices alone.
     */
    public void addDevice(RemoteDevice device) {
        List<DefaultRegistryListener> current;
        synchronized (this) {
            if (remoteDevices.containsKey(device.getIdentity().getUdn())) {
                return;
            }
            remoteDevices.put(device.getIdentity().getUdn(), device);
            current = new ArrayList<DefaultRegistryListener>(listeners);
        }
        // Listeners run on the calling thread here; Cling notifies them through its registry
        // listener executor.
        for (DefaultRegistryListener listener : current) {
            listener.remoteDeviceDiscoveryStarted(this, device);
            listener.remoteDeviceAdded(this, device);
        }
    }

    /**
     * Forgets every listener and device; a later search finds the devices again.
     */
    public synchronized void shutdown() {
        listeners.clear();
        remoteDevices.clear();
    }
}
