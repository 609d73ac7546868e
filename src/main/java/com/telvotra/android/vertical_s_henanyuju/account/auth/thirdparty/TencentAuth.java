/*
 * Signs a user in through the Tencent SDK as a lazily created singleton that keeps one static
 * Tencent client. auth starts login; AuthListener saves the openid, token and expiry to
 * preferences, hands them to the client, and calls getUserInfo. The reply goes to RequestListener,
 * which saves the nickname and avatar and reports an AuthUserInfo built from the stored values.
 * The host activity must forward onActivityResult so the login result reaches AuthListener.
 */
package com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.auth.IAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.OnAuthListener;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

public class TencentAuth implements IAuth {

	/**
	 * Both listeners are recreated on each auth call.
	 */
	private AuthListener mAuthListener;

	private RequestListener mRequestListener;

	/**
	 * Preference keys for the signed-in account, readable by other classes; unAuth removes all
	 * five.
	 */
	public static final String SAVE_TENCENT_NICKNAME = "save_tencent_user_nickname";

	public static final String SAVE_TENCENT_USER_LOGO = "save_tencent_user_logo";

	public static final String SAVE_TENCENT_OPEN_ID = "save_tencent_login_open_id";

	public static final String SAVE_TENCNET_ACCESS_TOKEN = "save_tencent_login_access_token";

	public static final String SAVE_TENCNET_EXPIRES = "save_tencent_login_expires";

	private static TencentAuth mInstance = null;

	/**
	 * Read from resources when the class initializes, so the application instance must exist
	 * before this class is first used.
	 */
	private static final String APP_ID = WaquApplication.getInstance().getString(R.string.tencent_hl_appid);

	private OnAuthListener mLoginListener;

	/**
	 * Created once, with the first activity passed in, and reused for later calls.
	 */
	private static Tencent mTencent;

	private Activity mContext;

	private static final String SCOPE = "all";

	private TencentAuth() {
	}

	public static synchronized TencentAuth getInstance() {

		if (mInstance == null) {
			mInstance = new TencentAuth();
		}
		return mInstance;
	}

	/**
	 * Valid only when the expiry, truncated to whole seconds, is still ahead and a non-empty token
	 * is stored; a missing expiry reads as 0 and fails.
	 */
	private boolean isTokenValid() {
		long expiresTime = PrefsHelper.getPrefLong(SAVE_TENCNET_EXPIRES, 0);
		long ss = (expiresTime - System.currentTimeMillis()) / 1000;
		if (ss <= 0) {
			return false;
		}
		if (TextUtils.isEmpty(PrefsHelper.getPrefString(SAVE_TENCNET_ACCESS_TOKEN, ""))) {
			return false;
		}
		return true;
	}

	/**
	 * Also creates the shared client if it does not exist yet.
	 */
	public boolean isSupportSSOLogin(Activity context) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID, context);
		}
		return mTencent.isSupportSSOLogin(context);
	}

	@Override
	public void auth(Activity context, OnAuthListener loginListener) {
		this.mContext = context;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID, context);
		}
		mAuthListener = new AuthListener();
		mRequestListener = new RequestListener();
		this.mLoginListener = loginListener;
		// Both branches log in; a still-valid session is cleared first, so stored credentials are
		// never reused.
		if (!isTokenValid()) {
			mTencent.login(mContext, SCOPE, mAuthListener);
		} else {
			unAuth();
			mTencent.login(mContext, SCOPE, mAuthListener);
		}

	}

	/**
	 * Calls logout on the shared client, so auth or isSupportSSOLogin must have created it, then
	 * clears the stored account.
	 */
	@Override
	public void unAuth() {
		mTencent.logout(mContext);
		PrefsHelper.removePref(SAVE_TENCENT_USER_LOGO);
		PrefsHelper.removePref(SAVE_TENCENT_NICKNAME);
		PrefsHelper.removePref(SAVE_TENCENT_OPEN_ID);
		PrefsHelper.removePref(SAVE_TENCNET_ACCESS_TOKEN);
		PrefsHelper.removePref(SAVE_TENCNET_EXPIRES);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			// Every result goes to the SDK with the login listener; for one specific request and
			// result code pair the data is also passed to handleResultData.
			Tencent.onActivityResultData(requestCode, resultCode, data, mAuthListener);
			if (requestCode == 10100) {
				if (resultCode == 11101) {
					Tencent.handleResultData(data, mAuthListener);
				}
			}
		}
	}

	/**
	 * getString throws when a key is missing, and the exception is only logged; the client is
	 * updated only when all three values are non-empty.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Handles the user-info reply.
	 */
	class RequestListener implements IUiListener {
		private RequestListener() {
		}

		@Override
		public void onError(UiError uiError) {
			if (mLoginListener != null) {
				// A null error reports fail code 102; otherwise the SDK's own error code is passed
				// through.
				mLoginListener.authFail(uiError == null ? 102 : uiError.errorCode);
			}
		};

		/**
		 * A cancelled user-info request does nothing, and the login listener is not told.
		 */
		@Override
		public void onCancel() {
		};

		@Override
		public void onComplete(Object response) {
			JSONObject userinfo = (JSONObject) response;
			// A null reply reports fail code 102.
			if (userinfo == null) {
				if (mLoginListener != null) {
					mLoginListener.authFail(102);
				}
			} else {
				// Absent keys leave any previously stored nickname or avatar unchanged.
				if (userinfo.has("nickname")) {
					PrefsHelper.putPrefString(SAVE_TENCENT_NICKNAME, userinfo.optString("nickname"));
				}
				if (userinfo.has("figureurl_qq_2")) {
					PrefsHelper.putPrefString(SAVE_TENCENT_USER_LOGO, userinfo.optString("figureurl_qq_2"));
				}
				Logger.log("----------------userinfoStr = " + userinfo.toString());
				if (mLoginListener != null) {
					// The openid comes from AuthListener; if it is blank the result is fail code
					// 101, otherwise an AuthUserInfo of type "01" with openid, nickname, avatar,
					// token, two empty strings and expiry.
					if (StringUtils.isBlank(PrefsHelper.getPrefString(SAVE_TENCENT_OPEN_ID, ""))) {
						mLoginListener.authFail(101);
					} else {
						mLoginListener.authSuccess(new AuthUserInfo("01", PrefsHelper.getPrefString(SAVE_TENCENT_OPEN_ID, ""), PrefsHelper
							.getPrefString(SAVE_TENCENT_NICKNAME, ""), PrefsHelper.getPrefString(SAVE_TENCENT_USER_LOGO, ""), PrefsHelper.getPrefString(
							SAVE_TENCNET_ACCESS_TOKEN, ""), "", "", PrefsHelper.getPrefLong(SAVE_TENCNET_EXPIRES, 0)));
					}
				}
			}
		}
	}

	class AuthListener implements IUiListener {
		private AuthListener() {
		}

		@Override
		public void onError(UiError uiError) {
			if (mLoginListener != null) {
				mLoginListener.authFail(uiError == null ? 100 : uiError.errorCode);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// A null or empty JSON reply reports fail code 100.
			if (response == null) {
				if (mLoginListener != null) {
					mLoginListener.authFail(100);
				}
			} else {
				JSONObject jsonResponse = (JSONObject) response;
				if (jsonResponse.length() == 0) {
					if (mLoginListener != null) {
						mLoginListener.authFail(100);
					}
				} else {
					try {
						PrefsHelper.putPrefString(SAVE_TENCENT_OPEN_ID, jsonResponse.optString("openid"));
						PrefsHelper.putPrefString(SAVE_TENCNET_ACCESS_TOKEN, jsonResponse.optString("access_token"));
						// "3600" becomes now + 3,600,000 ms. If parsing fails, onError(null)
						// reports 100 and user info is not fetched, but the openid and token
						// written just before stay stored.
						PrefsHelper.putPrefLong(SAVE_TENCNET_EXPIRES, System.currentTimeMillis() + Long.parseLong(jsonResponse.optString("expires_in")) * 1000);
						initOpenidAndToken(jsonResponse);
					} catch (Exception e) {
						onError(null);
						return;
					}
					getUserInfo();
				}

			}

		}
	}

	/**
	 * The background step only issues the request; the SDK delivers the result to
	 * mRequestListener. The dialog is dismissed once doInBackground returns from issuing the call,
	 * if the activity is not finishing.
	 */
	public void getUserInfo() {
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(mContext);
				pd.setMessage("正在获取用户信息");
				if (!mContext.isFinishing()) {
					pd.show();
				}
			};

			@Override
			protected Void doInBackground(Void... params) {
				UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
				info.getUserInfo(mRequestListener);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (pd != null && !mContext.isFinishing()) {
					pd.dismiss();
					pd = null;
				}
			}

		}.execute();
	}

}
