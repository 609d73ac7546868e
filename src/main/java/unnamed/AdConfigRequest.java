/*
 * Fetches the ad configuration and stores the raw response in the "ad_controller_response"
 * preference. A blank body, an auth failure or an error stores an empty string instead.
 * applyAdConfig then reads that preference back and decides what AdManager holds. A parsed config
 * that has adConfig replaces the current one and starts the initial ad requests. An empty or
 * unparseable one releases AdManager.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.telvotra.android.vertical_s_henanyuju.content.BaseAdConfigContent;

public class AdConfigRequest extends TextRequest{
	/**
	 * When true, a fetched config always replaces the current one and a missing config always
	 * releases AdManager; when false, a usable existing config is kept.
	 */
	private boolean forceUpdate;
	public AdConfigRequest(boolean forceUpdate){
		this.forceUpdate = forceUpdate;
	}

	@Override
	protected void onSuccess(String obj) {
		handleResponse((String) obj);
	}

	@Override
	protected String generalUrl() {
		ApiParams apiParams = new ApiParams();
		return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().adInfosUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
		// Clearing the stored response sends applyAdConfig into its blank branch, the same path as
		// an empty success body.
		PrefsHelper.putPrefString("ad_controller_response", "");
		applyAdConfig();
	}

	@Override
	protected void onError(int errorCode, VolleyError error) {
		PrefsHelper.putPrefString("ad_controller_response", "");
		applyAdConfig();
	}


	protected void handleResponse(String jsonStr) {
		PrefsHelper.putPrefString("ad_controller_response",StringUtils.isBlank(jsonStr) ? "" : jsonStr);
		applyAdConfig();
	}

	private void applyAdConfig(){
		// The config is read back from the preference rather than taken from the response, so all
		// three outcomes go through one decision path.
		String innerConfig = PrefsHelper.getPrefString("ad_controller_response", "");
		if(StringUtils.isBlank(innerConfig)){
			if(this.forceUpdate || AdManager.getInstance().getConfigContent() == null || AdManager.getInstance().getConfigContent().adConfig == null){
				AdManager.getInstance().release();
			}
		}else{
			BaseAdConfigContent adContent = JsonUtils.fromJson(innerConfig, BaseAdConfigContent.class);
			if(adContent != null && adContent.adConfig != null){
				BaseAdConfigContent curConfig = AdManager.getInstance().getConfigContent();
				// Without forceUpdate, a current config that already has adConfig.dataFlow is left
				// alone, so requestInitialAds runs again only when one of these is missing.
				if(this.forceUpdate || curConfig == null || curConfig.adConfig == null || curConfig.adConfig.dataFlow == null){
					AdManager.getInstance().setConfigContent(adContent);
					AdManager.getInstance().requestInitialAds();
				}
			}else{
				if(this.forceUpdate || AdManager.getInstance().getConfigContent() == null || AdManager.getInstance().getConfigContent().adConfig == null){
					AdManager.getInstance().release();
				}
			}
		}
	}
}
