/*
 * Receives renderers as they are found or lost, wrapped as DlnaDevice.
 */
package unnamed;

public interface DeviceListener {
    public void onDeviceAdded(final DlnaDevice device);

    public void onDeviceRemoved(final DlnaDevice device);
}
