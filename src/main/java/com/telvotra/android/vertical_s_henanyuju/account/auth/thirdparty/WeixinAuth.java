/*
 * Runs a WeChat OAuth login and hands the resulting profile to an OnAuthListener. auth stores the
 * activity and listener, registers a broadcast receiver for the login success and cancel actions,
 * then asks WXApiFactory to send the auth request. When a success broadcast carries a code, an
 * AsyncTask exchanges it on a background thread for an access token, saves the tokens and expiry
 * times to preferences, and fetches the user info JSON with that token and openid. callBack then
 * parses the JSON on the UI thread, saves the profile fields and reports success, or failure codes
 * 100, 101 or 102. The receiver is unregistered after any broadcast it gets, and unAuth removes
 * saved preferences.
 */
package com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.auth.IAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.OnAuthListener;
import com.telvotra.android.vertical_s_henanyuju.account.auth.SimpleHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.RequestManager;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.DialogUtils;
import unnamed.WXApiFactory;

public class WeixinAuth implements IAuth {

	/**
	 * One shared instance serves every caller, so mActivity and mListener hold whatever the latest
	 * auth call passed in, and only that listener gets the result.
	 */
	private static WeixinAuth mInstance = null;
	private Activity mActivity;
	private OnAuthListener mListener;
	private LoginReceiver mReceiver;
	public static final String SAVE_WX_ACCESS_TOKEN = "save_wx_access_token";
	public static final String SAVE_WX_ACCESS_TOKEN_EXPIRE = "save_wx_access_token_expire";
	public static final String SAVE_WX_OPEN_ID = "save_wx_open_id";
	public static final String SAVE_WX_NIKE_NAME = "save_wx_nike_name";
	public static final String SAVE_WX_AVATAR = "save_wx_avatar";
	public static final String SAVE_WX_REFRESH_TOKEN = "save_wx_refresh_token";
	public static final String SAVE_WX_REFRESH_TOKEN_EXPIRE = "save_wx_refresh_token_expire";
	public static final String SAVE_WX_UNIONID = "save_wx_unionid";

	/**
	 * Synchronized so that two threads making the first call still end up with a single instance.
	 */
	public static synchronized WeixinAuth getInstance() {
		if (mInstance == null) {
			mInstance = new WeixinAuth();
		}
		return mInstance;
	}

	private WeixinAuth() {

	}

	@Override
	public void auth(Activity activity, OnAuthListener listener) {
		this.mActivity = activity;
		this.mListener = listener;

		// The receiver is registered before the request goes out, so a broadcast sent back from
		// the WeChat callback cannot arrive before anything is listening.
		registerReceiver();
		WXApiFactory.sendAuthRequest();
	}

	private void registerReceiver() {
		// The same receiver object is reused across auth calls; it is registered again on each
		// call because it is unregistered after every broadcast.
		if (mReceiver == null) {
			mReceiver = new LoginReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_wx_login_success");
		filter.addAction("action_wx_login_cancel");
		mActivity.registerReceiver(mReceiver, filter);
	}

	private void unRegisterReceiver() {
		if (mReceiver != null) {
			try {
				// Android throws if the receiver is not currently registered; that exception is
				// logged rather than passed on.
				mActivity.unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A cancel action or a null intent takes no branch here, so the listener gets no
			// callback for a cancel and the receiver is simply unregistered.
			if (intent != null && "action_wx_login_success".equals(intent.getAction())) {
				// A success broadcast without a usable code is reported as failure 100.
				if (!StringUtils.isBlank(intent.getStringExtra("code"))) {
					getAccessTokenByCode(intent.getStringExtra("code"));
				} else {
					if (mListener != null) {
						mListener.authFail(100);
					}
				}
			}
			// Unregistering after every broadcast means each auth call handles at most one result.
			unRegisterReceiver();
		}
	}

	/*************************************** 腾讯接口****************************************/
	private final static String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	private final static String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";
	private final static String REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";

	/**
	 * Holds the fields read from the userinfo JSON; only openid is required by callBack, and the
	 * other fields may stay null.
	 */
	class WXUser {
		@Expose
		public String openid;
		@Expose
		public String nickname;
		@Expose
		public String headimgurl;
		@Expose
		public String unionid;
	}
	
	/**
	 * 获取access token
	 * @param code 微信登录返回的授权码
	 */
	private void getAccessTokenByCode(final String code){
		new AsyncTask<String, Void, String>() {
			ProgressDialog dialog = null;
			@Override
			protected void onPreExecute() {
				// If the activity is gone, the task is cancelled before it starts, so
				// onPostExecute never runs and the listener is not called.
				if (mActivity != null && !mActivity.isFinishing()) {
					dialog = DialogUtils.showProgress(mActivity, "正在获取用户信息...");
				} else {
					this.cancel(true);
				}
			}

			@Override
			protected String doInBackground(String... params) {
				// Both network calls happen here, off the main thread; the result is the userinfo
				// JSON, or null when either step fails.
				return getAccessTokenInThread(getAccessTokenUrl(params[0]));
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed only while the activity is still alive, but callBack
				// runs either way so the listener always hears the outcome.
				if (dialog != null && mActivity != null && !mActivity.isFinishing()) {
					dialog.dismiss();
					dialog = null;
				}
				callBack(result);
			}
		}.execute(code);
	}
	
	class WXAccessTokenContent {
		@Expose public String access_token;
		@Expose public long expires_in;
		@Expose public String refresh_token;
		@Expose public String openid;
	}
	
	/**
	 * Returns null when the token response is empty, cannot be parsed or has no access_token,
	 * which callBack reports as failure 102.
	 */
	private String getAccessTokenInThread(String url){
		String jsonTxt = RequestManager.getInstance().fetchStringSync(url);
		Logger.log("access token ---> " + (StringUtils.isBlank(jsonTxt) ? "empty" : "received"));
		WXAccessTokenContent accessTokenContent = JsonUtils.fromJson(jsonTxt, WXAccessTokenContent.class);
		if(accessTokenContent == null || StringUtils.isBlank(accessTokenContent.access_token)){
			return null;
		}
		
		PrefsHelper.putPrefString(SAVE_WX_ACCESS_TOKEN, accessTokenContent.access_token);
		// expires_in is in seconds, so a value of 7200 stores now plus 7,200,000 ms.
		PrefsHelper.putPrefLong(SAVE_WX_ACCESS_TOKEN_EXPIRE, System.currentTimeMillis() + accessTokenContent.expires_in * 1000);
		
		PrefsHelper.putPrefString(SAVE_WX_REFRESH_TOKEN, accessTokenContent.refresh_token);
		// The refresh token expiry is a fixed 30 days, 2,592,000,000 ms; the l suffix keeps the
		// product a long, since that value is above the int maximum of 2,147,483,647.
		PrefsHelper.putPrefLong(SAVE_WX_REFRESH_TOKEN_EXPIRE,System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000l);
				
		// The openid comes from the token response and is passed on to identify the user in the
		// userinfo request.
		return getUserInfoInThread(accessTokenContent.access_token,accessTokenContent.openid);
	}
	
	/**
	 * Produces TOKEN_URL followed by appid, secret, code and grant_type=authorization_code joined
	 * with &; appid and secret are read from string resources, so mActivity must be set.
	 */
	private String getAccessTokenUrl(String code){
		StringBuilder tokenUrl = new StringBuilder();
		tokenUrl.append(TOKEN_URL).append("appid=").append(mActivity.getString(R.string.weixin_appid));
		tokenUrl.append("&");
		tokenUrl.append("secret=").append(mActivity.getString(R.string.weixin_secret));
		tokenUrl.append("&");
		tokenUrl.append("code=").append(code);
		tokenUrl.append("&");
		tokenUrl.append("grant_type=").append("authorization_code");
		return tokenUrl.toString();
	}
	
	/**
	 * Uses its own HTTP client rather than RequestManager and returns the body decoded as UTF-8,
	 * or null after an IOException; the connection manager is shut down in finally after both
	 * success and failure.
	 */
	private String getUserInfoInThread(String accessToken,String openid){
		
		StringBuilder userInfoUrl = new StringBuilder();
		userInfoUrl.append(USER_INFO_URL).append("access_token=").append(accessToken);
		userInfoUrl.append("&");
		userInfoUrl.append("openid=").append(openid);
		
		DefaultHttpClient httpClient = new SimpleHttpClient().prepare();
		HttpGet request = new HttpGet(userInfoUrl.toString());
		request.setHeader("charset", "UTF-8");
		try {
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			Logger.printException(e);
		} finally{
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Outcomes: a blank result gives 102, JSON without an openid gives 101, and anything else is
	 * saved and reported as success.
	 */
	private void callBack(String result) {
		Logger.log("weixin login result ---> " + result);

		if (StringUtils.isBlank(result)) {
			if (mListener != null) {
				mListener.authFail(102);
			}
			return;
		}

		WXUser user = JsonUtils.fromJson(result, WXUser.class);
		if (user == null || StringUtils.isBlank(user.openid)) {
			if (mListener != null) {
				mListener.authFail(101);
			}
			return;
		}

		// Profile fields are written to preferences only when a listener is present to receive
		// them.
		if (mListener != null) {
			PrefsHelper.putPrefString(SAVE_WX_OPEN_ID, user.openid);
			PrefsHelper.putPrefString(SAVE_WX_NIKE_NAME, user.nickname);
			PrefsHelper.putPrefString(SAVE_WX_AVATAR, user.headimgurl);
			PrefsHelper.putPrefString(SAVE_WX_UNIONID, user.unionid);
			// The access token and unionid are read back from preferences, and a missing expiry
			// falls back to 0.
			mListener.authSuccess(new AuthUserInfo("02", user.openid, user.nickname, user.headimgurl, PrefsHelper.getPrefString(SAVE_WX_ACCESS_TOKEN, ""), "", PrefsHelper.getPrefString(SAVE_WX_UNIONID, ""),PrefsHelper.getPrefLong(SAVE_WX_ACCESS_TOKEN_EXPIRE,0)));
		}
	}

	@Override
	public void unAuth(){
		// Removes the saved profile and token preferences, so later reads return their defaults;
		// the receiver and listener are left as they are.
		PrefsHelper.removePref(SAVE_WX_NIKE_NAME);
		PrefsHelper.removePref(SAVE_WX_AVATAR);
		PrefsHelper.removePref(SAVE_WX_OPEN_ID);
		PrefsHelper.removePref(SAVE_WX_ACCESS_TOKEN);
		PrefsHelper.removePref(SAVE_WX_ACCESS_TOKEN_EXPIRE);
		PrefsHelper.removePref(SAVE_WX_REFRESH_TOKEN);
		PrefsHelper.removePref(SAVE_WX_REFRESH_TOKEN_EXPIRE);
	}
}
