/*
 * Answers questions about the device's current network through the platform ConnectivityManager
 * and WifiManager, and switches mobile data by reflection. The connectivity queries share one
 * lazily fetched ConnectivityManager held in a static field: whichever query runs first fills it,
 * from the passed context in isNetworkConnected and from Application.getContext() in the others.
 * Most methods catch any exception, log it and fall back to a default (false, -1, "none", 0 or 1)
 * instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvilor.android.framework.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtils {
	
	/**
	 * Preference key read through PrefsHelper.getPrefBoolean with a default of false, so mobile
	 * downloads count as disallowed until the flag has been stored as true.
	 */
	public static final String SWITCH_MOBILE_DOWNLOAD_KEY = "flag_switch_mobile_down_load";
	
	/**
	 * Filled on first use and never reset; later calls reuse it whatever context they pass.
	 */
	private static ConnectivityManager connectivityManager;

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// A network still in the CONNECTING state already counts as connected here, so this
			// can return true before traffic can flow.
			if (networkInfo != null
					&& (networkInfo.isConnected() || networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
				result = true;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}

	/**
	 * 是否WIFI已连接
	 */
	public static boolean isWifiConnected() {
		boolean result = false;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) Application.getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// Checks availability and the type of the active network, not isConnected, so the
			// result can differ from isNetworkConnected for the same network.
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}

	/**
	 * 是否移动网络已连接
	 */
	public static boolean isMobileConnected() {
		boolean result = false;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) Application.getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				result = true;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	
	/**
	 * 是否允许3G下载， true为允许
	 */
	public static boolean isMobileDownloadAllowed() {
		// Both conditions must hold: the stored flag and an available mobile active network; on
		// Wi-Fi this returns false even when the flag is set.
		return PrefsHelper.getPrefBoolean(SWITCH_MOBILE_DOWNLOAD_KEY, false) && isMobileConnected();
	}

	/**
	 * 获取网络连接类型 ConnectivityManager.TYPE_MOBILE； ConnectivityManager.TYPE_WIFI
	 */
	public static int getActiveNetworkType() {
		// Stays -1 when there is no active network, it is not available, or the lookup throws;
		// otherwise the platform type constant, such as ConnectivityManager.TYPE_WIFI.
		int type = -1;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) Application.getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isAvailable()) {
				type = networkInfo.getType();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return type;
	}

	/**
	 * 取得当前连接网络的类型 如：[WIFI] [CMWAP] [CMNET] none等等
	 */
	public static String getActiveNetworkTypeName() {
		String name = "none";
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) Application.getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Wi-Fi reports its type name and mobile reports the extra info string; any other type
			// leaves "none".
			if (networkInfo != null && networkInfo.isAvailable()) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					name = networkInfo.getTypeName();
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					name = networkInfo.getExtraInfo();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		
		// getExtraInfo can return null, and that case is reported as "none" too.
		return (name == null) ? "none" : name;
	}
	
	@Deprecated
	public static int getWifiLinkSpeed(Context context) {
		int linkSpeed = 0;
		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mWifiManager.getConnectionInfo();
			linkSpeed = info.getLinkSpeed();
		} catch (Exception e) {
			Logger.logException(e);
		}
		
		return linkSpeed;
	}
	
	@Deprecated
	public static int getWifiSignalLevel(Context context) {
		// Falls back to 1 on failure; with 5 levels calculateSignalLevel maps the RSSI to a value
		// from 0 to 4.
		int signalLevel = 1;
		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mWifiManager.getConnectionInfo();
			signalLevel = WifiManager.calculateSignalLevel(info.getRssi(),5);
		} catch (Exception e) {
			Logger.logException(e);
		}
		
		return signalLevel;
	}

	public static void toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Reads the private mService field of the ConnectivityManager and calls
			// setMobileDataEnabled on the object it holds; getDeclaredField and getDeclaredMethod
			// only search the exact runtime class, not its superclasses.
			Class<?> c = Class.forName(cm.getClass().getName());
			Field f = c.getDeclaredField("mService");
			f.setAccessible(true);
			Object s = f.get(cm);

			// Call setMobileDataEnabled on the object held in mService
			c = Class.forName(s.getClass().getName());
			Method md = c.getDeclaredMethod("setMobileDataEnabled", new Class[] { boolean.class });
			md.setAccessible(true);
			md.invoke(s, enabled);
		} catch (Exception e1) {
			// Any failure, such as the field or method not existing, is only logged; the caller
			// gets no indication that nothing was switched.
			Logger.logException(e1);
		}

	}
}
