/*
 * Shows a weather web page inside a list card, with a progress bar and a load-status view. A tap
 * on an overlay view opens the detail URL. The card loads its URL only when that URL changes. When
 * the same URL was already loaded without error, it asks the page to refresh through JavaScript
 * instead. The page-loaded and error flags are shared between the card and its WebViewClient and
 * are cleared before each new load or reload. Each bind also records a banner view event.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.WeatherContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CommonWebView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;

import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

public class CardWeatherView extends AbstractCard<CardContent.Card> implements View.OnClickListener, LoadStatusView.LoadErrorListener {

	private int position;
	private CardContent.Card card;

	private BaseActivity activity;
	private CommonWebView webView;
	private ProgressBar progressBar;
	private WeatherWebViewClient webViewClient;
	private WeatherChromeClient chromeClient;
	private RelativeLayout rootLayout;
	private LoadStatusView loadStatusView;
	private View clickView;
	
	/**
	 * Set by onReceivedError and cleared only by resetLoadState.
	 */
	private boolean loadError = false;
	/**
	 * Set on every onPageFinished, including after an error, so loadWebUrl checks both flags.
	 */
	private boolean pageLoaded = false;

	public CardWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CardWeatherView(Context context, String refer) {
		super(context, refer);
		initView();
	}
	
	private void initView(){
		// The cast requires the context to be a BaseActivity; any other context throws
		// ClassCastException.
		activity = (BaseActivity)mContext;
		LayoutInflater.from(activity).inflate(R.layout.list_item_weather, this);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		webView = (CommonWebView) findViewById(R.id.common_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		clickView = findViewById(R.id.view_click);
		loadStatusView = (LoadStatusView) findViewById(R.id.view_load_status);
		// The card height is 3/10 of the screen width; 1080 pixels wide gives 324.
		rootLayout.getLayoutParams().height = DensityUtils.getScreenWidth(activity) * 3 / 10;
	}

	@Override
	public void setCardContent(CardContent.Card mCard, int position, ViewGroup parent) {
		// A card without a non-blank weather URL is ignored, leaving listeners and content as they
		// were.
		if (null != mCard && null != mCard.weather && !StringUtils.isBlank(mCard.weather.url)) {
			this.position = position;
			this.card = mCard;

			clickView.setOnClickListener(this);
			loadStatusView.setLoadErrorListener(this);
			loadWebUrl();
			// The event is recorded on every bind, even when the page is not reloaded.
			recordEvent(mCard.weather, getCardRefer()+"_weather", this.position);
		}
	}

	public void resetLoadState() {
		loadError = false;
		pageLoaded = false;
		// Clearing the flags and setting load status 3 before a load keeps the status view from
		// showing a previous failure.
		setLoadStatus(3);
	}
	
	private String loadedUrl;
	private void loadWebUrl() {
		// Loading the same URL again does not reload the page. A page that loaded cleanly gets a
		// JavaScript refresh. A page still loading or one that failed is left alone, and the
		// status view or reloadWeb handles recovery.
		if (StringUtils.isNotBlank(loadedUrl) && loadedUrl.equals(card.weather.url)) {
			if (pageLoaded && !loadError) {
				refreshWebView();
			}
			return;
		}
		
		Logger.debug("---CardWeatherView loadWebUrl");
		// Both clients are created lazily and only once, so the progress step and the flag
		// handling survive across binds.
		if (chromeClient == null) {
			chromeClient = new WeatherChromeClient();
			webView.setWebChromeClient(chromeClient);
		}
		if (webViewClient == null) {
			webViewClient = new WeatherWebViewClient();
			webView.setWebViewClient(webViewClient);
		}
		
		resetLoadState();
		// loadedUrl is recorded before loading starts, so a second bind during the load does not
		// start it again.
		loadedUrl = card.weather.url;
		webView.loadWapUrl(loadedUrl);
	}

	public void refreshWebView(){
		if (null != webView) {
			// The handler is created on first use on the calling thread, which must be one with a
			// Looper.
			if (null==handler) {
				handler = new Handler();
			}
			// The page's "refresh" function is called after 200 ms with no arguments. The webView
			// is checked again when the task runs.
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					if (null != webView) {
						Logger.debug("---CardWeatherView refreshWebView");
						webView.callJsWithArgs("refresh", new Object[0]);
					}
				}
			}, 200);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == clickView) {
			if (null != card && null != card.weather && !StringUtils.isBlank(card.weather.detailUrl)) {
				// The click is logged with the weather refer and the card position before the
				// detail page opens.
				EventLogger.getInstance().logEvent("opcli", new String[]{"refer:"+getCardRefer()+"_weather", "pos:"+position});
				Message msg = new Message();
				msg.url = card.weather.detailUrl;
				msg.title = getResources().getString(R.string.weather);
				msg.refer = getCardRefer();
				msg.source = getCardRefer();
				CommonWebviewActivity.start(activity, msg);
			}
		}
	}
	
	private Handler handler;
	class WeatherWebViewClient extends WebViewClient {

		private WeatherWebViewClient() {}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("----shouldOverrideUrlLoading url = " + url);
			boolean result = false;
			// Links starting with "http", which includes https, load in this WebView. Any other
			// scheme is handed to openExternalUri, and this WebView stops and consumes the
			// navigation.
			if (url.startsWith("http")) {
				result = super.shouldOverrideUrlLoading(view, url);
			} else {
				webView.openExternalUri(url);
				webView.stopLoading();
				result = true;
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded = true;
			Logger.debug("------loadUrl = "+url);
			if (url.startsWith("http")) {
				Logger.debug("---------CardWeatherView onPageFinished: " + webView.getSettings().getUserAgentString());
				super.onPageFinished(view, url);
			} else {
				// For a finished page with a non-http URL, loading is stopped.
				webView.stopLoading();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.debug("------CardWeatherView onReceivedError");
			loadError = true;
			// Status 4 is shown when the network is connected and status 2 when it is not or there
			// is no context.
			if (mContext!=null && NetworkUtils.isNetworkConnected(mContext)) {
				setLoadStatus(4);
			} else {
				setLoadStatus(2);
			}
		}
	}
	
	private void recordEvent(WeatherContent data, String refer, int position) {
		if (null != data) {
			// The event id is the hash code of the weather content object. The timestamp is the
			// current time in milliseconds. The refer sequence comes from the hosting
			// BaseActivity, so the cast has the same requirement as in initView.
			LBannerEvent event = new LBannerEvent(String.valueOf(data.hashCode()), String
					.valueOf(System.currentTimeMillis()), refer, ((BaseActivity) getContext())
					.getReferSeq());
			event.position = position;
			DaoProvider.getDao(LBanEventDao.class).insertOrUpdate(event);
		}
	}

	/**
	 * 加载状态
	 */
	private void setLoadStatus(int status) {
		if (null != loadStatusView) {
			loadStatusView.setStatus(status,getCardRefer());
		}
	}

	class WeatherChromeClient extends WebChromeClient {
		
		/**
		 * Holds the tens digit of the last progress at which the bridge script was injected; it
		 * starts at 1, so the first injection comes at 20 percent.
		 */
		private int lastProgressStep = 1;

		private WeatherChromeClient() {}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			// inject the share bridge script at every further 10% of progress
			if(newProgress/10>lastProgressStep){
				view.loadUrl(webView.getShareBridgeData());
				lastProgressStep = newProgress/10;
			}
			if (newProgress == 100) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// At 100 percent the step has just become 10 and the script has been injected.
				// Resetting it to 1 lets the next page load inject from 20 percent again.
				lastProgressStep = 1;
			}
		}
	}

	/**
	 * Reloads the current page without touching loadedUrl, so a later bind with the same URL still
	 * takes the refresh path.
	 */
	public void reloadWeb(){
		if (webView != null) {
			resetLoadState();
			webView.reload();
		}
	}
	
	@Override
	public void onError() {
		Logger.debug("------CardWeatherView onError reload");
		reloadWeb();
	}

	@Override
	public void onEmptyError() {
		Logger.debug("------CardWeatherView onEmptyError reload");
		reloadWeb();
	}
}
