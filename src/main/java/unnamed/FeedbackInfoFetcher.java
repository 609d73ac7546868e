/*
 * Fetches feedback information as a text request: onPreExecute builds the query parameters,
 * generalUrl folds them into the fetch URL, and onSuccess hands the body to handleResponse. A body
 * carrying preset data is cached in preferences together with the day it was fetched, and that
 * stored day decides whether the next request asks for presets again. The callback gets a positive
 * count first and then the raw body.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取反馈信息获取
 */
public class FeedbackInfoFetcher extends TextRequest {
	
	private ApiParams params;
	private FeedbackInfoCallback callback;
	/**
	 * Today's date string, set in onPreExecute. handleResponse stores it as the sync day only when
	 * the body carries presets.
	 */
	private String syncTime;

	public void setCallback(FeedbackInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String generalUrl() {
		// params is assigned only in onPreExecute, so this relies on that hook having run first.
		return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().fetchNewCountUrl);
	}

	@Override
	protected void onError(int errCode, VolleyError requestError) {
	}

	@Override
	protected void onSuccess(String obj) {
		String responseInfo = (String) obj;
		handleResponse(responseInfo);
	}

	@Override
	protected void onAuthFailure(int failureCode) {
	}

	protected void handleResponse(String content) {
		if(StringUtils.isBlank(content)){
			return;
		}
		// Only a body with preset data overwrites the cache and the sync day. Any other body
		// leaves the old day in place, so presets are requested again on the next fetch.
		if (content.contains("appPreset") || content.contains("videoPreset")) {
			PrefsHelper.putPrefString("flag_fetch_feedback_info", content);
			PrefsHelper.putPrefString("fb_info_synch_time", syncTime);
		}

		try {
			JSONObject jb = new JSONObject(content);
			// optInt gives 0 when "count" is missing or not numeric, so onCount is skipped, but
			// onResult still gets the body. A body that is not a JSON object goes to the catch,
			// and neither callback runs.
			int count = jb.optInt("count");
			if (count > 0 && callback != null) {
				callback.onCount(count);
			}
			if(callback != null) {
				callback.onResult(content);
			}
			
		} catch (JSONException e) {
			Logger.logError(e);
		}
	}

	@Override
	protected void onPreExecute() {
		params = new ApiParams();
		params.addParam("net", NetworkUtils.getActiveNetworkTypeName());
		params.addParam("sysInfo", Build.VERSION.RELEASE);
		params.addParam("mobileInfo", Build.BRAND + "_" + Build.MODEL);
		
		syncTime = TimeFormatter.getTodayString();
		String fb_info_synch_time = PrefsHelper.getPrefString("fb_info_synch_time", null);
		
		// presets are requested again once the stored sync time differs
		if(StringUtils.isBlank(fb_info_synch_time) || !fb_info_synch_time.equals(syncTime)) {
			// This also covers the first run, when no day has been stored yet.
			params.addParam("fetchPreset", "1");
		}
	}

	public static interface FeedbackInfoCallback {
		
		public void onCount(int count);
		
		public void onResult(String result);
	}
}
