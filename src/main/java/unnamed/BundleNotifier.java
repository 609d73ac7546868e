package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Add, remove and clear are synchronized, but notifyListeners walks the list without a lock; a
 * change during notification can throw ConcurrentModificationException.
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
		for (BundleListener listener : listeners) {
			listener.onNotify(this, data);
		}
	}
}
