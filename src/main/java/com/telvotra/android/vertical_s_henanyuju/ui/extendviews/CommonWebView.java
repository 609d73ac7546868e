/*
 * Extends WebView with fixed settings: JavaScript and DOM storage on, the default cache mode, and
 * the app name and version appended to the user agent. Pages load through loadWapUrl, which adds
 * user parameters and remembers the final URL. Java calls into page scripts go through callJs,
 * which builds a javascript: URL and loads it on the UI thread of the Activity given at
 * construction. getShareBridgeData builds a script that sends share meta tags back to the object
 * registered under BRIDGE_NAME.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvilor.android.framework.Application;

import unnamed.Logger;
import unnamed.ProfileKeyUtils;
import unnamed.StringUtils;

public class CommonWebView extends WebView {

	/**
	 * Must match the window.waqubridge name that the script in getShareBridgeData calls.
	 */
	public static final String BRIDGE_NAME = "waqubridge";

	private String currentUrl;
	/**
	 * Used to start activities and by callJs, which casts it to Activity.
	 */
	private Context context;

	public CommonWebView(Context context) {
		super(context);
		init(context);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		configSettings();
	}

	private void configSettings() {
		WebSettings settings = getSettings();
		if(settings == null) {
			return;
		}

		settings.setSupportZoom(false);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		settings.setBuiltInZoomControls(true);
		//执行javaScript
		settings.setJavaScriptEnabled(true);
		//设置是否可以激活离线资源加载
		settings.setDomStorageEnabled(true);

		//设置是否允许WebView载入图片资源,默认true,load all resource
		settings.setBlockNetworkImage(false);

		/*
		 * setCacheMode
		 * 
		 * 1.LOAD_CACHE_ELSE_NETWORK,
		 * 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		 * 2.LOAD_NO_CACHE, 不使用缓存，只从网络获取数据.
		 * 3.LOAD_DEFAULT, 根据cache-control决定是否从网络上取数据。
		 * 4.LOAD_CACHE_ONLY, 不使用网络，只读取本地缓存数据
		 */
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The result is the stock agent followed by " Waqu/android Version/<versionName>".
		settings.setUserAgentString(new StringBuilder(settings.getUserAgentString()).append(" ").append("Waqu/android Version/").append(Application.getInstance().getVersionName()).toString());
	}

	public void loadWapUrl(String url) {
		if(StringUtils.isBlank(url)) {
			return;
		}

		// currentUrl keeps the URL after user parameters are added, and this is what getLoadUrl
		// returns.
		currentUrl = ProfileKeyUtils.appendUserParams(url);
		loadUrl(currentUrl);
		Logger.log("request url ------> wap : " + currentUrl);
	}

	/**
	 * Returns an empty string, not null, before any URL has loaded.
	 */
	public String getLoadUrl() {
		return StringUtils.isNotBlank(currentUrl) ? currentUrl : "";
	}

	/*
	 * 加载外链uri
	 */
	public void openExternalUri(String uri) {
		try {
			Intent intent = new Intent();
			// An Intent with only data set lets the system choose a handler, and any failure to
			// parse or start is logged and not rethrown.
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public String getShareBridgeData() {
		// Reads six meta tags with querySelector and passes each content attribute, or an empty
		// string when the tag is absent, in this order: webview-title, share-url, share-icon,
		// share-title, share-desc, share-callback.
		return "javascript:window.waqubridge.onGetShareData(document.querySelector('meta[name=\"webview-title\"]')?document.querySelector('meta[name=\"webview-title\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-url\"]')?document.querySelector('meta[name=\"share-url\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-icon\"]')?document.querySelector('meta[name=\"share-icon\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-title\"]')?document.querySelector('meta[name=\"share-title\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-desc\"]')?document.querySelector('meta[name=\"share-desc\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-callback\"]')?document.querySelector('meta[name=\"share-callback\"]').getAttribute('content'):'');";
	}

	/**
	 * Joins the arguments' toString values with commas into one string, so (1, "a") gives "1,a",
	 * which callJs then passes as a single quoted argument.
	 */
	public void callJsWithArgs(String method, Object... objects) {
		if(StringUtils.isBlank(method)) {
			return;
		}

		StringBuilder stringBuilder = new StringBuilder("");
		for(int i = 0; i <= objects.length - 1; i ++){
			stringBuilder.append(objects[i].toString());
			if(i != objects.length - 1){
				stringBuilder.append(",");
			}
		}

		callJs(method, stringBuilder.toString());
	}

	/**
	 * A blank function name or a null context does nothing. The context must be an Activity
	 * because loading goes through runOnUiThread, which lets callers on other threads use this
	 * method.
	 */
	public void callJs(String function, String json) {
		if(StringUtils.isBlank(function) || context == null){
			return;
		}

		String url;
		// For example, json it's with function f loads javascript: f('it\'s'); a blank json calls
		// the function with no arguments.
		if(StringUtils.isNotBlank(json)){
			// The argument is wrapped in single quotes, with backslashes and single quotes escaped.
			url = "javascript: " + function + "('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')";
		} else {
			url = "javascript: " + function + "()";
		}

		Logger.log("-------url= "+url);

		final String jsUrl = url;
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadUrl(jsUrl);
			}
		});
	}
}
