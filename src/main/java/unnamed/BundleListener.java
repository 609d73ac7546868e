/*
 * Callback for BundleNotifier, which passes itself and the notified Bundle to each registered
 * listener.
 */
package unnamed;

import android.os.Bundle;

public interface BundleListener {
	void onNotify(BundleNotifier notifier, Bundle data);
}
