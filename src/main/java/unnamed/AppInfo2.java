package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.belvilor.android.framework.Application;

import java.util.UUID;

/**
 * Facts about this install and device: the install's sid (one id the server knows the device by),
 * the MAC address, and the system bar features.
 */
public class AppInfo2 {

	/** A release build talks to the configured hosts only. */
	public static final boolean release = AppConfig.isRelease;

	private static String sid;

	/**
	 * The stored sid, else one made from the device's Android id (or a random one).
	 */
	public static synchronized String getSid() {
		// After the first lookup the sid is held in memory. A blank value counts as absent.
		if (StringUtils.isBlank(sid)) {
			sid = getStoredSid();
		}
		// An id made here is only kept in memory. Only setSid writes to prefs, so a random one
		// lasts until the process ends.
		if (StringUtils.isBlank(sid)) {
			String androidId = Settings.Secure.getString(Application.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// The random fallback is a UUID with its dashes removed, which gives 32 hex
			// characters.
			sid = StringUtils.isBlank(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
		}
		return sid;
	}

	public static String getStoredSid() {
		return PrefsHelper.getPrefString("app_sid", "");
	}

	/**
	 * This updates memory and prefs together, under the same lock as getSid.
	 */
	public static synchronized void setSid(String value) {
		sid = value;
		PrefsHelper.putPrefString("app_sid", value);
	}

	public static String getMacAddress() {
		try {
			// The service is taken from the application context, so it is not tied to an activity.
			WifiManager wifi = (WifiManager) Application.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			// With no wifi service, no connection info or no address, the result is "".
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (SecurityException e) {
			Logger.logException(e);
			return "";
		}
	}

	/**
	 * True when the device has hardware back and home keys, so it shows no navigation bar.
	 */
	public static boolean hasPermanentKeys() {
		return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
	}

	public static boolean isImmersiveSupported() {
		// Immersive mode exists from API 19 (KITKAT).
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
