package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Add, remove and clear are synchronized, and notifyListeners walks a copy of the list taken under
 * the lock, so listeners may be added or removed during notification.
 */
public class BundleNotifier {
	private ArrayList<BundleListener> listeners = new ArrayList<BundleListener>();
	public synchronized void addListener(BundleListener listener) {
		// Duplicates are rejected, so each listener is called at most once per notification.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(BundleListener listener) {
		listeners.remove(listener);
	}
	
	public synchronized void clearListeners() {
		listeners.clear();
	}

	public void notifyListeners(Bundle data) {
		ArrayList<BundleListener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<BundleListener>(listeners);
		}
		for (BundleListener listener : snapshot) {
			listener.onNotify(this, data);
		}
	}
}
