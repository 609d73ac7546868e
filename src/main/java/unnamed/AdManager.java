/*
 * Keeps process-wide ad state: the active ad configuration, cached feed and pre-roll native ads
 * with a rotation index for each, and when each list was last requested. Configuration is set
 * directly, read from a bundled asset, or parsed on demand from JSON saved in preferences under
 * "ad_controller_response" when none is held yet. Request methods check that a slot id exists,
 * pick the Baidu or GDT SDK by the slot's source, and the SDK callback later replaces the cached
 * list. The two insert methods then splice placeholder cards into a card list at configured
 * intervals, and the rest read splash settings, clean ad keys and start a phone dial.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.widget.BaseAdapter;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ad.BaiDuAd;
import com.telvotra.android.vertical_s_henanyuju.ad.GdtAd;
import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.content.AdConfigContent;
import com.telvotra.android.vertical_s_henanyuju.content.BaseAdConfigContent;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdManager {
	
	/**
	 * Number of ads asked of the GDT SDK per load; the Baidu request does not use it.
	 */
	private static final int AD_LOAD_COUNT = 20;
	/**
	 * Created on first getInstance call; that method is synchronized so only one instance is made.
	 */
	private static AdManager instance;
	private BaseAdConfigContent configContent;
	/**
	 * Replaced as a whole by SDK callbacks, never appended to; setFlowAds can store null, which
	 * getFlowAds turns back into an empty list.
	 */
	private List<IBaseAd> flowAds = new ArrayList<IBaseAd>();//信息流广告
	private List<IBaseAd> preAds = new ArrayList<IBaseAd>();//插播广告
	/**
	 * Rotation positions; the setters wrap them to 0 against the current list size.
	 */
	private int flowIndex;
	private int preIndex;
	/**
	 * Epoch millis of the last feed request sent to an SDK; it starts at 0, so the first
	 * requestAdsIfStale call always passes the 40-minute check.
	 */
	private long lastFlowRequestTime;
	private long lastPreRequestTime;

	public synchronized static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * 预加载广告配置
	 * @param force
	 */
	public void prefetch(boolean force) {
		// With ads disabled in AppConfig, no configuration request is started at all.
		if(AppConfig.adEnabled){
			new AdConfigRequest(force).start();
		}
	}
	
	public void release() {
	}

	/**
	 * Reads the bundled config asset line by line, dropping line breaks, parses it as
	 * AdConfigContent and installs the child or adult section by the stored app profile. A blank
	 * file or missing section keeps whatever configuration is already held.
	 */
	private void loadAdConfigFromAssets(AssetManager assetManager) {
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		InputStream in = null;
		StringBuilder jsonData = new StringBuilder();
		try {
			in = assetManager.open("waqu_adconfig");
			inputStreamReader = new InputStreamReader(in);
			reader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				jsonData.append(line);
			}
			if (StringUtils.isNotBlank(jsonData.toString())) {
				AdConfigContent adConfigContent = JsonUtils.fromJson(jsonData.toString(), AdConfigContent.class);
				if (adConfigContent != null) {
					// Only the exact profile "general_child" takes the child section; every other
					// profile takes the adult one.
					if (PrefsHelper.getAppProfile().equals("general_child")) {
						if (adConfigContent.child != null) {
							setConfigContent(adConfigContent.child);
						}
					} else {
						if (adConfigContent.adult != null) {
							setConfigContent(adConfigContent.adult);
						}
					}
				}
			}
			// Runs even when nothing new was installed; the config checks inside the request
			// methods return early when no slot id is known.
			requestInitialAds();
		} catch (Exception e) {
			Logger.log(e);
		} finally {
			// The closes run in sequence, so an exception from one skips the closes after it.
			try {
				if (inputStreamReader != null)
					inputStreamReader.close();

				if (in != null)
					in.close();

				if (reader != null)
					reader.close();
			} catch (Exception e1) {
				e1.getMessage();
			}
		}
	}

	/**
	 * 设置广告配置
	 */
	public void setConfigContent(BaseAdConfigContent content) {
		configContent = content;
	}

	/**
	 * 获取广告配置
	 */
	public BaseAdConfigContent getConfigContent() {
		return configContent;
	}

	/**
	 * Registers the Baidu app sid. The splash, feed and pre-roll slots are tried in that order,
	 * and the first whose source is "baidu" with a non-blank appId wins; otherwise the Baidu key
	 * from resources is used. Example: splash source "gdt" and feed source "baidu" with appId set
	 * registers the feed appId.
	 */
	public void initBaiduAppSid() {
		String baiduAppKey = WaquApplication.getContext().getString(R.string.baidu_ad_appkey);
		if (configContent != null && configContent.adConfig != null) {
			//广告有站位，则使用百度平台广告
			if (configContent.adConfig.splash != null && "baidu".equals(configContent.adConfig.splash.source)) {
				if (StringUtils.isNotBlank(configContent.adConfig.splash.appId)) {
					AdView.setAppSid(WaquApplication.getContext(), configContent.adConfig.splash.appId);
					return;
				}
			}
			if (configContent.adConfig.dataFlow != null && "baidu".equals(configContent.adConfig.dataFlow.source)) {
				if (StringUtils.isNotBlank(configContent.adConfig.dataFlow.appId)) {
					AdView.setAppSid(WaquApplication.getContext(), configContent.adConfig.dataFlow.appId);
					return;
				}
			}
			if (configContent.adConfig.dataPre != null && "baidu".equals(configContent.adConfig.dataPre.source)) {
				if (StringUtils.isNotBlank(configContent.adConfig.dataPre.appId)) {
					AdView.setAppSid(WaquApplication.getContext(), configContent.adConfig.dataPre.appId);
					return;
				}
			}
		}

		AdView.setAppSid(WaquApplication.getContext(), baiduAppKey);
	}

	/**
	 * 获取信息流广告
	 */
	public List<IBaseAd> getFlowAds() {
		// Needed because setFlowAds may store null.
		if (flowAds == null) {
			flowAds = new ArrayList<IBaseAd>();
		}
		return flowAds;
	}

	/**
	 * 设置信息流广告
	 */
	public void setFlowAds(List<IBaseAd> ads) {
		this.flowAds = ads;
	}

	/**
	 * 设置插播广告
	 */
	public void setPreAds(List<IBaseAd> ads) {
		// A null or empty list is ignored and the current pre-roll ads are kept; setFlowAds stores
		// whatever it is given.
		if (!ListUtils.isEmpty(ads)) {
			this.preAds = ads;
		}
	}

	/**
	 * 获取插播广告
	 */
	public List<IBaseAd> getPreAds() {
		if (preAds == null) {
			preAds = new ArrayList<IBaseAd>();
		}
		return preAds;
	}

	/**
	 * 获取信息流广告应该位于的位置
	 */
	public int getFlowIndex() {
		return flowIndex;
	}

	/**
	 * 设置信息流广告应该位于的位置
	 */
	public void setFlowIndex(int index) {
		// Wraps to 0 once the index reaches the list size, so callers can pass index + 1 each
		// time: with 3 ads, 2 stays 2 and 3 becomes 0. Negative values are stored as given.
		this.flowIndex = index >= flowAds.size() ? 0 : index;
	}

	/**
	 * 获取插播广告应该位于的位置
	 */
	public int getPreIndex() {
		return preIndex;
	}

	/**
	 * 设置插播广告应该位于的位置
	 */
	public void setPreIndex(int index) {
		// Same wrap as setFlowIndex, measured against the pre-roll list.
		this.preIndex = index >= preAds.size() ? 0 : index;
	}

	/**
	 * 获取信息流广告ID
	 */
	public String getDataFlowId() {
		// Returns "" when any level is missing; a present but blank id is returned as it is, while
		// getDataPreId turns blank into "".
		if (configContent != null && configContent.adConfig != null && configContent.adConfig.dataFlow != null) {
			return configContent.adConfig.dataFlow.id;
		}
		return "";
	}

	/**
	 * 获取插播广告ID
	 */
	public String getDataPreId() {
		if (configContent != null && configContent.adConfig != null && configContent.adConfig.dataPre != null) {
			if (!StringUtils.isBlank(configContent.adConfig.dataPre.id)) {
				return configContent.adConfig.dataPre.id;
			}
		}
		return "";
	}

	/**
	 * 获取广点通信息流广告AppId
	 */
	public String getDataFlowAppId() {
		if (configContent != null && configContent.adConfig != null && configContent.adConfig.dataFlow != null) {
			if (StringUtils.isNotBlank(configContent.adConfig.dataFlow.appId)) {
				return configContent.adConfig.dataFlow.appId;
			}
		}
		// The GDT key from resources is used when the slot or its appId is missing or blank.
		return WaquApplication.getContext().getString(R.string.gdt_ad_appkey);
	}

	/**
	 * 获取广点通插播广告AppId
	 */
	public String getDataPreAppId() {
		if (configContent != null && configContent.adConfig != null && configContent.adConfig.dataPre != null) {
			if (StringUtils.isNotBlank(configContent.adConfig.dataPre.appId)) {
				return configContent.adConfig.dataPre.appId;
			}
		}
		return WaquApplication.getContext().getString(R.string.gdt_ad_appkey);
	}

	/**
	 * 重置广告配置
	 */
	public void reset() {
		// Clears the lists in place, so lists handed out earlier by getFlowAds and getPreAds
		// become empty too. The last request times are not reset, so requestAdsIfStale still waits
		// out its 40 minutes.
		this.flowAds.clear();
		this.preAds.clear();
		this.flowIndex = 0;
		this.preIndex = 0;
		this.configContent = null;
	}

	/**
	 * 开屏广告未被配置关闭时返回true
	 */
	public boolean isSplashAllowedByConfig(){
		// Leans toward showing the splash: true when nothing is held or saved, when adConfig is
		// absent, or when the saved JSON fails to parse. It is false only when an adConfig exists
		// without a splash entry. As a side effect, saved JSON that parses becomes the live
		// configuration.
		boolean requestAd = false;
		String adConfigJson = PrefsHelper.getPrefString("ad_controller_response","");
		BaseAdConfigContent baseAdConfigContent = getConfigContent();
		if (baseAdConfigContent == null &&
				StringUtils.isBlank(adConfigJson)){
			requestAd = true;
		}else {
			if (baseAdConfigContent != null){
				if (baseAdConfigContent.adConfig == null ||
						baseAdConfigContent.adConfig.splash != null) {
					requestAd = true;
				}
			}else if (StringUtils.isNotBlank(adConfigJson)){
				baseAdConfigContent = JsonUtils.fromJson(adConfigJson, BaseAdConfigContent.class);
				if(baseAdConfigContent != null){
					setConfigContent(baseAdConfigContent);
					if (baseAdConfigContent.adConfig == null ||
							baseAdConfigContent.adConfig.splash != null) {
						requestAd = true;
					}
				}else {
					requestAd = true;
				}
			}
		}
		return requestAd;
	}

	/**
	 * 如果开屏广告来源是自有广告,则返回true
	 */
	public boolean isWaquSplash() {
		BaseAdConfigContent content = getConfigContent();
		// Only the exact source "waqu" counts; no configuration gives false.
		return content != null && content.adConfig != null && content.adConfig.splash != null && "waqu".equals(content.adConfig.splash.source);
	}

	/**
	 * 获取开屏广告配置
	 */
	public BaseAdConfigContent.Splash getSplashConfig() {
		BaseAdConfigContent content = getConfigContent();
		if (content != null && content.adConfig != null && content.adConfig.splash != null) {
			return content.adConfig.splash;
		}
		return null;
	}

	/**
	 * 获取当前开屏广告ID
	 */
	public String getSplashAdId() {
		BaseAdConfigContent content = getConfigContent();
		// No config or no adConfig keeps the Baidu splash key from resources. An adConfig without
		// a splash entry gives "". A splash entry with a non-blank adId gives that id, and one
		// with a blank adId keeps the resource key.
		String splashAdId = WaquApplication.getContext().getString(R.string.baidu_splash_ad_key);
		if (content != null && content.adConfig != null) {
			if(content.adConfig.splash==null){
				splashAdId = "";
			}
			else if (!StringUtils.isBlank(content.adConfig.splash.adId)) {
				splashAdId = content.adConfig.splash.adId;
			}
		}
		return splashAdId;
	}

	/**
	 * 判断开屏广告是否可以点击跳过
	 */
	public boolean isSplashSkippable() {
		BaseAdConfigContent content = getConfigContent();
		if (content != null && content.adConfig != null && content.adConfig.splash != null) {
			return content.adConfig.splash.skip;
		}
		return false;
	}

	/**
	 * 获取开屏广告展示时长
	 */
	public int getSplashDuration() {
		BaseAdConfigContent content = getConfigContent();
		if (content != null && content.adConfig != null && content.adConfig.splash != null) {
			return content.adConfig.splash.duration;
		}
		// Default of 5 when no splash entry is configured.
		return 5;
	}

	//判断是否有信息流广告配置
	private boolean hasDataFlowConfig(){
		// True only when a feed slot with a non-blank id exists. With no configuration held, saved
		// JSON is parsed and, if it parses, installed, so later calls skip the parse.
		// requestFlowAd relies on a true result meaning configContent.adConfig.dataFlow is
		// non-null.
		boolean hasConfig = false;
		String adConfigJson = PrefsHelper.getPrefString("ad_controller_response","");
		if (configContent == null && StringUtils.isBlank(adConfigJson)){
			hasConfig = false;
		}else {
			if (configContent != null){
				if(configContent.adConfig != null &&
						configContent.adConfig.dataFlow != null &&
						StringUtils.isNotBlank(configContent.adConfig.dataFlow.id)){
					hasConfig = true;
				}
			}else {
				if (StringUtils.isNotBlank(adConfigJson)){
					configContent = JsonUtils.fromJson(adConfigJson, BaseAdConfigContent.class);
				}
				if (configContent != null){
					setConfigContent(configContent);
					if (configContent.adConfig != null && configContent.adConfig.dataFlow != null &&
							StringUtils.isNotBlank(configContent.adConfig.dataFlow.id)) {
						hasConfig = true;
					}
				}
			}
		}
		return hasConfig;
	}

	//判断是否有插播广告配置
	private boolean hasDataPreConfig(){
		// Same rule as hasDataFlowConfig, applied to the pre-roll slot.
		boolean hasConfig = false;
		String adConfigJson = PrefsHelper.getPrefString("ad_controller_response","");
		if (configContent == null && StringUtils.isBlank(adConfigJson)){
			hasConfig = false;
		}else {
			if (configContent != null){
				if(configContent.adConfig != null &&
						configContent.adConfig.dataPre != null &&
							StringUtils.isNotBlank(configContent.adConfig.dataPre.id)){
					hasConfig = true;
				}
			}else {
				if (StringUtils.isNotBlank(adConfigJson)){
					configContent = JsonUtils.fromJson(adConfigJson, BaseAdConfigContent.class);
				}
				if (configContent != null){
					setConfigContent(configContent);
					if (configContent.adConfig != null && configContent.adConfig.dataPre != null &&
							StringUtils.isNotBlank(configContent.adConfig.dataPre.id)) {
						hasConfig = true;
					}
				}
			}
		}
		return hasConfig;
	}

	/**
	 * 距上次拉取超过40分钟，则重新拉取广告
	 */
	public void requestAdsIfStale(String refer) {
		//距上次拉取超过40分钟，则重新拉取广告
		if (System.currentTimeMillis() - lastFlowRequestTime > 40 * 60 * 1000) {
			// 40 * 60 * 1000 = 2,400,000 ms. The feed and pre-roll times are checked separately,
			// so one call can refresh both lists, one of them, or neither.
			requestFlowAd(refer);
		}
		if (System.currentTimeMillis() - lastPreRequestTime > 40 * 60 * 1000) {
			requestPreAd(refer);
		}
	}

	/**
	 * 按事件拉取广告：
	 * 信息流广告为空或配置要求拉取时拉取信息流广告，
	 * 播放插播时拉取插播广告
	 */
	public void requestAdsOnEvent(String refer){
		// Feed ads are fetched when the cache is null or empty, or whenever the configuration's
		// adGet flag is set, however recent the last request was.
		if (ListUtils.isEmpty(flowAds) || (configContent != null && configContent.adGet)) {
			requestFlowAd(refer);
		}
		// Pre-roll ads are fetched here only for refer "pplays".
		if("pplays".equals(refer)){
			requestPreAd(refer);
		}
	}

	/**
	 * 加载初始广告
	 */
	public void requestInitialAds() {
		// Both requests carry refer "pinit" into the logged adreq event.
		requestFlowAd("pinit");
		requestPreAd("pinit");
	}

	/**
	 * 信息流广告拉取
	 */
	private void requestFlowAd(String refer) {
		// A true result guarantees configContent.adConfig.dataFlow is set, which the next line
		// depends on.
		if (!hasDataFlowConfig()){
			return;
		}
		BaseAdConfigContent.DataSource dataFlow = configContent.adConfig.dataFlow;
		if (dataFlow != null) {
			// A source other than "gdt" or "baidu" sends no request and leaves lastFlowRequestTime
			// unchanged, so the next requestAdsIfStale call tries again.
			if ("gdt".equals(dataFlow.source)) {//广点通信息流广告
				// Stamped before the asynchronous load, so a load that fails or returns nothing
				// still counts as a request for the staleness check.
				lastFlowRequestTime = System.currentTimeMillis();
				requestGdtAd(refer, false);
			}else if ("baidu".equals(dataFlow.source)) {//百度信息流广告
				lastFlowRequestTime = System.currentTimeMillis();
				requestBaiduAd(refer, false);
			}
		}
	}

	/**
	 * 插播广告拉取
	 */
	private void requestPreAd(String refer){
		if (!hasDataPreConfig()){
			return;
		}
		// Non-null here by the same guarantee as in requestFlowAd.
		BaseAdConfigContent.DataSource dataPre = configContent.adConfig.dataPre;
		if (dataPre != null) {
			if ("gdt".equals(dataPre.source)) {//广点通插播广告
				lastPreRequestTime = System.currentTimeMillis();
				requestGdtAd(refer, true);
			}else if ("baidu".equals(dataPre.source)) {//百度插播广告
				lastPreRequestTime = System.currentTimeMillis();
				requestBaiduAd(refer, true);
			}
		}
	}

	/**
	 * 百度信息流拉取
	 *
	 * @param isPre 是否是插播广告
	 */
	public void requestBaiduAd(final String refer, final boolean isPre) {
		// Picks the pre-roll or feed slot id, logs the request and starts a Baidu native load; the
		// result arrives later in the listener.
		String fId;
		final String reportAdId;
		if (isPre) {
			fId = getDataPreId();
		} else {
			fId = getDataFlowId();
		}

		//百度广告填坑
		if(StringUtils.isBlank(fId)){
			// Without a slot id nothing is logged and no loader is created.
			return;
		}

		// Refer gets "_bdad" appended in both the adreq and adget events on this path.
		EventLogger.getInstance().logEvent("adreq", new String[] { "adid:" + fId, "refer:" + refer + "_bdad" });
		reportAdId = fId;

		// The cached list is replaced only when at least one ad arrives; an empty result or
		// onNativeFail leaves the previous ads in place.
		BaiduNative baidu = new BaiduNative(WaquApplication.getContext(), fId, new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				Logger.log("---ad error " + errorCode);
			}

			@Override
			public void onNativeLoad(List<NativeResponse> responses) {
				if (responses.size() > 0) {
					Logger.log("---ad size = " + responses.size());
					List<IBaseAd> baiduAds = new ArrayList<IBaseAd>();
					for (NativeResponse nr : responses) {
						baiduAds.add(new BaiDuAd(nr));
					}
					if (isPre) {
						//插播广告
						setPreAds(baiduAds);
					}else {
						//信息流广告
						setFlowAds(baiduAds);
					}
				}
				// Logged for every load, with num:0 when the response list is null or empty.
				EventLogger.getInstance().logEvent("adget", new String[] { "adid:" + reportAdId, "num:" + (ListUtils.isEmpty(responses) ? 0 : responses.size()), "refer:" + refer + "_bdad" });
			}
		});
		baidu.makeRequest(new RequestParameters.Builder()
				.downloadAppConfirmPolicy(2)
				.build());

	}

	/**
	 * 广点通信息流拉取
	 *
	 * @param isPre 是否是插播广告
	 */
	private void requestGdtAd(final String refer, final boolean isPre) {
		// Resolves the slot id and GDT app id for the chosen list, then asks the SDK for
		// AD_LOAD_COUNT ads.
		String fId;
		String gdtAppId;
		final String reportAdId;
		if (isPre) {
			fId = getDataPreId();
		} else {
			fId = getDataFlowId();
		}
		if (isPre) {
			gdtAppId = getDataPreAppId();
		} else {
			gdtAppId = getDataFlowAppId();
		}

		Logger.log("------appId = " + gdtAppId + ", fId = " + fId + ",pkg = " + WaquApplication.getContext().getPackageName());
		// The log line above runs even when the id is blank; only the request itself is skipped.
		if(StringUtils.isBlank(fId)){
			return;
		}

		// On this path the adreq refer has no suffix, while the adget event below appends "_bdad".
		EventLogger.getInstance().logEvent("adreq", new String[] { "adid:" + fId, "refer:" + refer });
		reportAdId = fId;

		NativeAD nativeAD = new NativeAD(WaquApplication.getContext(), gdtAppId, fId, new NativeAD.NativeAdListener() {

			@Override
			public void onADLoaded(List<NativeADDataRef> result) {
				// As in the Baidu path, only a non-empty result replaces the cached list.
				if (result.size() > 0) {
					Logger.log("---ad size = " + result.size());
					List<IBaseAd> gdtAds = new ArrayList<IBaseAd>();
					for (NativeADDataRef adRef : result) {
						gdtAds.add(new GdtAd(adRef));
					}
					if (isPre) {
						//插播广告
						setPreAds(gdtAds);
					}else {
						//信息流广告
						setFlowAds(gdtAds);
					}
				}
				EventLogger.getInstance().logEvent("adget", new String[] { "adid:" + reportAdId, "num:" + (ListUtils.isEmpty(result) ? 0 : result.size()), "refer:" + refer + "_bdad" });
			}

			@Override
			public void onNoAD(int errorCode) {
				Logger.log("-----gdt noAd = " + errorCode);
			}

			@Override
			public void onADStatusChanged(NativeADDataRef adRef) {
			}

			@Override
			public void onADError(NativeADDataRef adRef, int errorCode) {
				Logger.log("-----gdt error = " + errorCode);
			}
		});
		nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
		nativeAD.loadAD(AD_LOAD_COUNT);
	}

	/**
	 * 把广告插入到列表中
	 * @param cards
	 * @param loadmore 是否是加载更多
	 * @param adapter listView 的adapter
	 * @param offset 还有多少条广告，需要减掉
	 * @param page 广告在cardlist中的插入位置
	 * @return
	 */
	public List<CardContent.Card> insertAdsIntoAdapter(List<CardContent.Card> cards, boolean loadmore, BaseAdapter adapter, final int offset, BaseAdConfigContent.Page page) {
		// Returns the input list untouched when it is empty, when page is null, when no feed ads
		// are cached, when start < 0 or interval <= 0, or when this is a first load and page.loop
		// is off. Otherwise it inserts into a copy, leaving the caller's list unchanged.
		List<CardContent.Card> allcards = cards;

		//服务端没有下发配置，不表现广告
		if (ListUtils.isEmpty(allcards) || page == null || ListUtils.isEmpty(flowAds)) {
			return allcards;
		}

		if (page.start >= 0 && page.interval > 0) {//有广告，才能继续操作
			if (loadmore || page.loop) {
				allcards = new ArrayList<CardContent.Card>();
				allcards.addAll(cards);
			} else {
				return allcards;
			}
		} else {
			return allcards;
		}

		// Load-more batches start at page.start. A first load with an adapter holding more than
		// offset items continues the adapter's spacing instead.
		int adIndex = page.start;
		//有广告，没有loadMore，并且循环开关开启，则循环添加广告
		if (!loadmore) {
			if (adapter != null && adapter.getCount() > offset && page.interval > 0) {
				// r = (count - offset - start) % interval; if r is not 0 the first ad goes at
				// interval - r, else at 0. Example: count 10, offset 2, start 1, interval 4 gives
				// 7 % 4 = 3, so adIndex 1. A negative difference gives a negative r: count 3,
				// offset 0, start 5, interval 4 gives -2, so adIndex 6.
				boolean needAddAdsAtFront = ((adapter.getCount() - offset - page.start) % page.interval != 0);
				if (needAddAdsAtFront) {
					if (page.interval - ((adapter.getCount() - offset - page.start) % page.interval) >= 0) {
						adIndex = page.interval - ((adapter.getCount() - offset - page.start) % page.interval);
					}else {
						adIndex = 0;
					}
				}else {
					adIndex = 0;
				}
			}
		}
		// size() is read again on each pass, so inserted placeholders count toward the bound. Each
		// step skips the placeholder plus interval cards: 8 cards from index 1 with interval 4 put
		// ads at 1 and 6, then 11 is not below the size of 10, so the loop stops.
		while (adIndex < allcards.size()) {
			CardContent.Card card = new CardContent.Card();
			// Every placeholder is marked "bdad" whichever SDK supplied the cached ads.
			card.ct = "bdad";
			card.ad_type = page.styleId;
			allcards.add(adIndex, card);
			adIndex += 1 + page.interval;
		}
		return allcards;
	}

	/**
	 * 把广告插入到列表中
	 * @param cards
	 * @param loadmore 是否是加载更多
	 * @param adapter 列表的adapter
	 * @param offset 还有多少条广告，需要减掉
	 * @param page 广告在cardlist中的插入位置
	 * @return
	 */
	public List<CardContent.Card> insertAdsIntoRecycler(List<CardContent.Card> cards, boolean loadmore, RecyclerListAdapter adapter, final int offset, BaseAdConfigContent.Page page) {
		// Same algorithm as insertAdsIntoAdapter, taking the existing count from the
		// RecyclerListAdapter's getItemCount.
		List<CardContent.Card> allcards = cards;

		//服务端没有下发配置，不表现广告
		if (ListUtils.isEmpty(allcards) || page == null || ListUtils.isEmpty(flowAds)) {
			return allcards;
		}

		if (page.start >= 0 && page.interval > 0) {//有广告，才能继续操作
			if (loadmore || page.loop) {
				allcards = new ArrayList<CardContent.Card>();
				allcards.addAll(cards);
			} else {
				return allcards;
			}
		} else {
			return allcards;
		}

		int adIndex = page.start;
		//有广告，没有loadMore，并且循环开关开启，则循环添加广告
		if (!loadmore) {
			if (adapter != null && adapter.getItemCount() > offset && page.interval > 0) {
				boolean needAddAdsAtFront = ((adapter.getItemCount() - offset - page.start) % page.interval != 0);
				if (needAddAdsAtFront) {
					if (page.interval - ((adapter.getItemCount() - offset - page.start) % page.interval) >= 0) {
						adIndex = page.interval - ((adapter.getItemCount() - offset - page.start) % page.interval);
					}else {
						adIndex = 0;
					}
				}else {
					adIndex = 0;
				}
			}
		}
		while (adIndex < allcards.size()) {
			CardContent.Card card = new CardContent.Card();
			card.ct = "bdad";
			card.ad_type = page.styleId;
			allcards.add(adIndex, card);
			adIndex += 1 + page.interval;
		}
		return allcards;
	}

	/**
	 * 清洗广告关键标识字段
	 */
	public String sanitizeAdKey(String adKey){
		// Trims the key and turns each of ; , # ! ~ : | into an underscore; blank or null input
		// gives "". Example: " a:b|c " becomes "a_b_c". The replacement "\\_" is an escaped
		// underscore because replaceAll treats backslashes specially.
		String sanitizeValue = "";
		if(StringUtils.isBlank(adKey)){
			return sanitizeValue;
		}
		try {
			Pattern pattern = Pattern.compile("[\\;\\,\\#\\!\\~\\:\\|]");
			Matcher matcher = pattern.matcher(adKey.trim());
			sanitizeValue = matcher.replaceAll("\\_");
		} catch (Exception e) {
			Logger.log(e);
		}
		return sanitizeValue;
	}
	/**
	 * 解析富媒体广告消息
	 */
	public static WaquAdvertisement parseAdvertisement(String ct){
		WaquAdvertisement advertisement = JsonUtils.fromJson(ct, WaquAdvertisement.class);
		return advertisement;
	}

	/**
	 * 呼起拨号
	 * @param context
	 * @param phoneStr
	 * @param callDirectly
	 */
	public static void dialPhone(Context context, String phoneStr, boolean callDirectly) {
		// With callDirectly, ACTION_CALL places the call at once, which needs the CALL_PHONE
		// permission; otherwise ACTION_DIAL opens the dialer with the number filled in. Only the
		// dial intent gets FLAG_ACTIVITY_NEW_TASK.
		Intent intent;
		if(callDirectly){
			intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneStr));
		}else{
			intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneStr));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
