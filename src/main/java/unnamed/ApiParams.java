/*
 * Builds the list of name/value pairs sent with an API request. The constructor fills it with app,
 * device and session fields read at that moment. Callers then append request-specific pairs
 * through addParam, and getParams hands back the list itself.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiParams {

	public static final int DEFAULT_PAGE_SIZE = 20;

	public static final int LARGE_PAGE_SIZE = 30;

	public final static String SIZE_KEY = "size";

	public final static String START_KEY = "start";

	public final static String OFFSET_KEY = "offset";

	/**
	 * An ArrayList keeps insertion order and allows repeats, so adding an existing key again keeps
	 * both pairs instead of replacing the first.
	 */
	private ArrayList<NameValuePair> params;

	public ApiParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", AppConfig.PLATFORM));
		params.add(new BasicNameValuePair("appName", AppConfig.APP_NAME));
		params.add(new BasicNameValuePair("sid", AppInfo2.getSid()));
		UserInfo mUser = Session.getInstance().getCurUserInfo();
		// When no user is logged in, the uid pair is left out entirely rather than sent with an
		// empty value.
		if (mUser != null && !mUser.isSidUser()) {//仅登录的非sid用户才传uid给服务器
			params.add(new BasicNameValuePair("uid", mUser.uid));
		}
		params.add(new BasicNameValuePair("partner", AppConfig.PARTNER));
		params.add(new BasicNameValuePair("appVersion", WaquApplication.getInstance().getVersionName()));
		params.add(new BasicNameValuePair("brand", android.os.Build.BRAND));
		params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("isWifi", NetworkUtils.isWifiConnected() ? "true" : "false"));
		params.add(new BasicNameValuePair("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT)));
		// The launch count is read from preferences with 1 as the fallback, so a device with
		// nothing stored sends lhNum "1".
		params.add(new BasicNameValuePair("lhNum", String.valueOf(PrefsHelper.getPrefInt(AppConstants.FLAG_APP_LAUNCH_COUNT, 1))));
	}

	public void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public void addParam(String key, long value) {
		params.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	public void addParam(String key, int value) {
		params.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	/**
	 * String.valueOf keeps the decimal form, so passing 2 as a double gives "2.0", while the int
	 * overload gives "2".
	 */
	public void addParam(String key, double value) {
		params.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	/**
	 * Returns the backing list itself, so any change the caller makes also changes this object's
	 * pairs.
	 */
	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Also removes the common pairs the constructor added, and nothing adds them back, so a
	 * cleared instance holds only pairs added afterwards.
	 */
	public void clear() {
		params.clear();
	}

}
