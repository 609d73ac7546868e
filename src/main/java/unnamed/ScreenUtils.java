package unnamed;

import android.content.res.Configuration;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

/**
 * What the device's system version and screen allow.
 */
public class ScreenUtils {

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean canSetSystemUi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean canListenSystemUi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean canUseLayoutFlags() {
		return hasJellyBean();
	}

	/** Clipping a video to round corners needs hardware-accelerated clipPath. */
	public static boolean isRoundCornerEnabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/** Play speed needs MediaPlayer.setPlaybackParams. */
	public static boolean supportsPlaySpeed() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** Large backgrounds are set directly where the system decodes them lazily enough. */
	public static boolean useDirectImage() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** IM needs the signature (tlsSig) that the server gives the signed-in user for it. */
	public static boolean isImEnabled() {
		UserInfo user = Session.getInstance().getCurUserInfo();
		return user != null && StringUtils.isNotBlank(user.tlsSig);
	}

	/** A device with an on-screen navigation bar: popups are placed at the bottom. */
	public static boolean hasNavigationBar() {
		return !AppInfo2.hasPermanentKeys();
	}

	public static boolean isTablet() {
		return (Application.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
