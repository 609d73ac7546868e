package unnamed;

import android.app.Activity;

import com.telvotra.android.vertical_s_henanyuju.ui.DownLoadVideoActivity;

/**
 * The page the app opens on ("1" home, "3"/"4" downloads; "-1" while none is set). The server's
 * config sets it for the next start; it holds until the main screen closes.
 */
public class LaunchPageUtils {

	private static final String KEY = "launch_land_new_page";

	public static String getLaunchPage() {
		return PrefsHelper.getPrefString(KEY, "-1");
	}

	public static void clearLaunchPage() {
		PrefsHelper.removePref(KEY);
	}

	/**
	 * The page name reported for a page opened as the launch page.
	 */
	public static String getLandPageName(String pageName) {
		return pageName + "_land";
	}

	/**
	 * On the first start, opens the offline videos screen when that is the launch page.
	 */
	public static void openLaunchPage(Activity activity) {
		if ("4".equals(getLaunchPage())) {
			DownLoadVideoActivity.start(activity);
		}
	}
}
