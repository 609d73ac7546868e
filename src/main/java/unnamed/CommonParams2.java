/*
 * Puts the common request fields into a string map: platform, app name, sid, uid for logged-in
 * non-sid users, partner, app version, brand, model and OS SDK level. createParams fills a fresh
 * map, and fillParams fills a map the caller supplies. Unlike ApiParams, it writes no isWifi or
 * lhNum entry.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

public class CommonParams2 {

	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;

	public static final String PLATFORM_KEY = "platform";
	public static final String APP_NAME_KEY = "appName";
	public static final String PROFILE_KEY = "profile";
	public static final String SID_KEY = "sid";
	public static final String UID_KEY = "uid";
	public static final String PARTNER_KEY = "partner";
	public static final String APP_VERSION_KEY = "appVersion";
	public static final String BRAND_KEY = "brand";
	public static final String MODEL_KEY = "model";
	public static final String OS_VERSION_KEY = "osVersion";
	public static final String IS_WIFI_KEY = "isWifi";
	public static final String LH_NUM_KEY = "lhNum";

	public static ArrayMap<String, String> createParams() {
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		fillParams(map);
		return map;
	}

	/**
	 * put overwrites entries that have the same names. But a uid already in the map stays there
	 * when the current user is null or a sid user, because that branch only ever adds.
	 */
	public static void fillParams(ArrayMap<String, String> map) {
		map.put(PLATFORM_KEY, AppConfig.PLATFORM);
		map.put(APP_NAME_KEY, AppConfig.APP_NAME);
		map.put(SID_KEY, AppInfo2.getSid());
		UserInfo mUser = Session.getInstance().getCurUserInfo();
		if (mUser != null && !mUser.isSidUser()) {//仅登录的非sid用户才传uid给服务器
			map.put(UID_KEY, mUser.uid);
		}
		map.put(PARTNER_KEY, AppConfig.PARTNER);
		map.put(APP_VERSION_KEY, WaquApplication.getInstance().getVersionName());
		map.put(BRAND_KEY, android.os.Build.BRAND);
		map.put(MODEL_KEY, android.os.Build.MODEL);
		map.put(OS_VERSION_KEY, String.valueOf(android.os.Build.VERSION.SDK_INT));
	}

}
