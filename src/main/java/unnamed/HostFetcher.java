/*
 * Fetches a JSON map of service endpoints from one of several candidate URLs, tried in random
 * order, and saves each recognised endpoint into preferences. Each failed request advances a
 * shared index and starts a new request, so candidates are tried one after another until one
 * succeeds or the list runs out. On success the UrlConfig singleton is cleared and recreated.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class HostFetcher {
	/**
	 * Shared by every request this object starts, and only ever increases.
	 */
	private int currentIndex = 0;
	private ArrayList<String> hostUrls;

	public HostFetcher(){
		this.hostUrls = new ArrayList<>();
		hostUrls.add("https://203.0.113.1/hosts.json");
		hostUrls.add("https://203.0.113.2/hosts.json");
		hostUrls.add("https://203.0.113.3/hosts.json");
		hostUrls.add("https://203.0.113.4/hosts.json");
		hostUrls.add("https://203.0.113.5/hosts.json");
		// Shuffling means the first request does not always go to the same candidate.
		Collections.shuffle(hostUrls);
	}

	public void fetchHosts(){
		new JsonRequest() {
			
			@Override
			protected void onSuccess(JSONObject obj) {
				handleResult((JSONObject) obj);
			}
			
			@Override
			protected String generalUrl() {
				ApiParams apiParams = new ApiParams();
				String url ;
				// Debug builds always use the current candidate; otherwise a stored value of
				// "offline" (also the default when unset) selects the offline host's hosts.json,
				// so retries repeat that same URL while the index still advances.
				if(AppConfig.debug) {
					System.out.println("-----> get host url :" + hostUrls.get(currentIndex));
					url = UrlConfig.getInstance().buildUrl(apiParams.getParams(), hostUrls.get(currentIndex));
				} else {
					url = UrlConfig.getInstance().buildUrl(apiParams.getParams(),
							"offline".equals(PrefsHelper.getPrefString("app_common_host", "offline")) ?
									UrlConfig.getInstance().offlineHost+"/hosts.json" : hostUrls.get(currentIndex));
				}
				return url;
			}
			
			@Override
			protected Request.Priority setPriority() {
				return Request.Priority.IMMEDIATE;
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				// Example: with five candidates, a failure at index 4 moves the index to 5, so no
				// further request is made.
				currentIndex ++;
				if(hostUrls.size() > currentIndex){
					fetchHosts();
				}
			}
			
			@Override
			protected void onError(int errorCode, VolleyError error) {
				currentIndex ++;
				if(hostUrls.size() > currentIndex){
					fetchHosts();
				}
			}
			

			protected void handleResult(JSONObject hostJobj) { 
				// Only keys present in the response are written; absent keys keep their earlier
				// stored values.
				if(hostJobj != null){
					if(hostJobj.has("api")){
						PrefsHelper.putPrefString("url_waqu_api", hostJobj.optString("api"));
					}
					if(hostJobj.has("feedback")){
						PrefsHelper.putPrefString("url_feedback_api", hostJobj.optString("feedback"));
					}
					if(hostJobj.has("picstat")){
						PrefsHelper.putPrefString("url_picstat_api", hostJobj.optString("picstat"));
					}
					if(hostJobj.has("stat")){
						PrefsHelper.putPrefString("url_stat_api", hostJobj.optString("stat"));
					}
					if(hostJobj.has("appupdate")){
						PrefsHelper.putPrefString("url_app_update_api", hostJobj.optString("appupdate"));
					}
					if(hostJobj.has("op")){
						
						PrefsHelper.putPrefString("url_op_api", hostJobj.optString("op"));
					}
					if(hostJobj.has("img")){
						PrefsHelper.putPrefString("url_img_api", hostJobj.optString("img"));
					}
					if(hostJobj.has("static")){
						PrefsHelper.putPrefString("url_static_api", hostJobj.optString("static"));
					}
					if(hostJobj.has("m")){
						PrefsHelper.putPrefString("url_m_api", hostJobj.optString("m"));
					}
					// Clearing the instance first makes getInstance construct a new one.
					UrlConfig.instance = null;
					UrlConfig.getInstance();
				}
			}
		}.start();
	}
}
