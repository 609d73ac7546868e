package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.AnalyticsActivity;

/**
 * The floating audio player shown over the app's screens while the audio service plays, and the
 * page name (refer) of the screen in front, which the float window's events carry.
 */
public class ReferUtils {

	private static final int REQUEST_OVERLAY = 4101;

	private static ReferUtils instance;

	private AudioFloatWindow floatWindow;
	private Activity activity;

	public static synchronized ReferUtils getInstance() {
		if (instance == null) {
			instance = new ReferUtils();
		}
		return instance;
	}

	/**
	 * The refer of the screen in front, or "" when it has none.
	 */
	public static String getRefer() {
		Activity current = Application.getInstance().getCurrentActivity();
		return current instanceof AnalyticsActivity ? ((AnalyticsActivity) current).getRefer() : "";
	}

	public static String getCurrentRefer() {
		return getRefer();
	}

	/**
	 * Puts the float window on the given screen.
	 */
	public void attach(Activity activity) {
		if (this.activity != activity) {
			clear();
			this.activity = activity;
			floatWindow = new AudioFloatWindow(activity);
		}
	}

	/**
	 * Shows the small float window, where the system lets the app draw over other windows.
	 */
	public void show() {
		if (floatWindow != null && canDrawOverlays()) {
			floatWindow.showSmallView();
		}
	}

	/**
	 * Shows the small float window, asking the user for the overlay permission first when needed.
	 */
	public void showFloatView() {
		if (floatWindow == null) {
			return;
		}
		if (canDrawOverlays()) {
			floatWindow.showSmallView();
		} else {
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName())), REQUEST_OVERLAY);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_OVERLAY) {
			show();
		}
	}

	public void hideFloatView() {
		if (floatWindow != null) {
			floatWindow.removeBigView();
			floatWindow.removeSmallView();
		}
	}

	/**
	 * Lets an idle small window shrink back to the screen edge.
	 */
	public void reset() {
		if (floatWindow != null) {
			floatWindow.checkIdleSmallView();
		}
	}

	public void clear() {
		hideFloatView();
		floatWindow = null;
		activity = null;
	}

	private boolean canDrawOverlays() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
	}
}
