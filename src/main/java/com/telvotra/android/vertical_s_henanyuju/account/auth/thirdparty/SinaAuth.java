/*
 * Signs a user in through the Weibo SDK and posts text statuses for that account, as a lazily
 * created singleton. Login runs auth, then SSO authorization, then UserAuthListener, which saves
 * the uid, token and expiry to preferences and starts getUserInfo; the reply goes to
 * RequestInfoListener, which saves the nickname and avatar and reports an AuthUserInfo. Sharing
 * runs sendMsgToSinaWeibo, authorizing first through ShareAuthListener only when the stored token
 * has expired, then doSend. Login and sharing share the stored preferences and the isShareAuth
 * flag, and the host activity must forward onActivityResult so SSO can finish.
 */
package com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.account.auth.IAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.OnAuthListener;
import com.telvotra.android.vertical_s_henanyuju.account.auth.SimpleHttpClient;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.JsonUtils;
import unnamed.StringUtils;
import unnamed.ListUtils;

public class SinaAuth implements IAuth {

	/**
	 * Set to false by auth and to true by sendMsgToSinaWeibo; RequestInfoListener reads it when a
	 * response arrives to decide whether the response is a share result or user info.
	 */
	private boolean isShareAuth;// 是否分享授权
	
	private static final String SHARE_LOCAL_IMAGE_URL = "https://api.weibo.com/2/statuses/upload.json";

	/**
	 * doSend posts the access token and status text to this endpoint as a UTF-8 form.
	 */
	private static final String SHARE_TEXT_URL = "https://api.weibo.com/2/statuses/share.json";

	/**
	 * getUserInfo appends the token and uid to this as query parameters.
	 */
	private static final String USER_INFO_URL = "https://api.weibo.com/2/users/show.json";

	private static final String REDIRECT_URI = "https://sns.whalecloud.com/sina2/callback";

	/**
	 * The five SAVE_ keys below hold the signed-in account in preferences; unAuth removes all of
	 * them.
	 */
	private static final String SAVE_SINA_NICKNAME = "save_sina_user_nickname";

	private static final String SAVE_SINA_USER_LOGO = "save_sina_user_logo";

	private static final String SAVE_SINA_USER_ID = "save_sina_login_user_id";

	private static final String SAVE_SINA_ACCESS_TOKEN = "save_sina_login_access_token";

	private static final String SAVE_SINA_EXPIRES = "save_sina_login_expires";

	/**
	 * Replaced on every auth call and on every share that needs authorization, so onActivityResult
	 * always reaches the most recent handler.
	 */
	private static SsoHandler mSsoHandler;

	private static SinaAuth instance = null;

	/**
	 * Receives authSuccess or authFail for login; it may be null, so every call checks it first.
	 */
	private OnAuthListener mLoginListener;

	// 将SSO授权结果交给微博授权处理
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before the first auth or share authorization the handler is null and the result is
		// ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private static final String SCOPE = "all";

	/**
	 * The activity passed to the most recent auth or share call; used for dialogs, toasts and
	 * closeShareView.
	 */
	private Activity mActivity;

	private UserAuthListener mAuthListener;

	private RequestInfoListener mRequestListener;

	private SinaAuth() {

	}

	/**
	 * Converts the millisecond gap to whole seconds by truncation: an expiry 1500 ms ahead gives 1
	 * and counts as valid, while 900 ms ahead gives 0 and does not. A missing expiry reads as 0
	 * and is invalid. Only the expiry is checked, not whether a token is stored.
	 */
	private boolean isTokenValid() {
		long expiresTime = PrefsHelper.getPrefLong(SAVE_SINA_EXPIRES, 0);
		long ss = (expiresTime - System.currentTimeMillis()) / 1000;

		if (ss <= 0) {
			return false;
		}

		return true;
	}

	public static synchronized SinaAuth getInstance() {
		if (instance == null) {
			instance = new SinaAuth();
		}
		return instance;
	}

	// 授权
	@Override
	public void auth(Activity context, OnAuthListener mLoginListener) {
		// Any exception during setup or authorize shows a toast and is logged; the login listener
		// is not told of the failure.
		try {
			isShareAuth = false;
			this.mActivity = context;
			// Listeners are recreated on each call; as inner classes they read mLoginListener and
			// mActivity from this instance when they fire, so a later auth call also redirects
			// callbacks still pending from an earlier one.
			mAuthListener = new UserAuthListener();
			mRequestListener = new RequestInfoListener();
			this.mLoginListener = mLoginListener;
			AuthInfo authInfo = new AuthInfo(mActivity, mActivity.getString(R.string.sina_wb_appkey), REDIRECT_URI, SCOPE);
			mSsoHandler = new SsoHandler(mActivity, authInfo);
			// Both branches authorize. A still-valid token is first cleared by unAuth, so login
			// always goes through authorization and never reuses stored credentials.
			if (!isTokenValid()) {
				mSsoHandler.authorize(mAuthListener);
			} else {
				unAuth();
				mSsoHandler.authorize(mAuthListener);
			}
		} catch (Exception e) {
			ListUtils.showToast(mActivity, "新浪微博出错了", Toast.LENGTH_SHORT);
			Logger.log(e);

		}

	}

	/**
	 * Clears only local preferences; no request is sent to revoke the token.
	 */
	@Override
	public void unAuth() {
		PrefsHelper.removePref(SAVE_SINA_NICKNAME);
		PrefsHelper.removePref(SAVE_SINA_USER_LOGO);
		PrefsHelper.removePref(SAVE_SINA_USER_ID);
		PrefsHelper.removePref(SAVE_SINA_ACCESS_TOKEN);
		PrefsHelper.removePref(SAVE_SINA_EXPIRES);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param token
	 * @param uid
	 */
	private void getUserInfo(String token, String uid, final RequestInfoListener listener) {
		// A new client per request, whose connection manager is shut down in finally, so the
		// client is never reused.
		final DefaultHttpClient client = new SimpleHttpClient().prepare();
		final HttpGet get = new HttpGet(USER_INFO_URL + "?access_token=" + token + "&uid=" + uid);
		new AsyncTask<Void, Void, String>() {
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(mActivity);
				pd.setMessage("正在获取用户信息");
				// The dialog is shown only while the activity is not finishing, which avoids
				// showing a window for a closing activity.
				if (!mActivity.isFinishing()) {
					pd.show();
				}
			};

			@Override
			protected String doInBackground(Void... params) {
				// An IOException while executing or reading leaves the result null, which
				// onPostExecute turns into onWeiboException.
				try {
					HttpResponse response = client.execute(get);
					return EntityUtils.toString(response.getEntity());
				} catch (IOException e) {
					Logger.log(e);
				} finally {
					client.getConnectionManager().shutdown();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (pd != null && !mActivity.isFinishing()) {
					pd.dismiss();
					pd = null;
				}
				// Any non-null body is passed on, including an error body; RequestInfoListener
				// then detects an error_code in the text.
				if (result != null) {
					listener.onComplete(result);
				} else {
					listener.onWeiboException(new WeiboException());
				}
			}
		}.execute();

	}

	/**
	 * Gson target for the user-info reply; only these two keys are read from it.
	 */
	public class User {
		/**
		 * 用户昵称
		 */
		@Expose
		public String screen_name;

		/**
		 * 用户头像地址
		 */
		@Expose
		public String profile_image_url;

	}

	/**
	 * Handles the result of login authorization.
	 */
	class UserAuthListener implements WeiboAuthListener {

		private UserAuthListener() {
		}

		@Override
		public void onWeiboException(WeiboException wbException) {
			// An SDK exception and an invalid session both report fail code 100 and also broadcast
			// action_share_fail, even during login.
			if (mLoginListener != null) {
				mLoginListener.authFail(100);
			}

			WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
		}

		@Override
		public void onCancel() {
			// A cancelled login only broadcasts the share failure; the login listener is not
			// notified.
			WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
		}

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			if (token.isSessionValid()) {
				String token_str = values.getString("access_token");
				String uid = values.getString("uid");
				// The user-info request is queued before saveInfo runs; RequestInfoListener later
				// reads the uid that saveInfo stores and reports fail code 101 if it is blank.
				getUserInfo(token_str, uid, mRequestListener);
				saveInfo(values);
			} else {
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				if (mLoginListener != null) {
					mLoginListener.authFail(100);
				}
			}

		}

		private void saveInfo(Bundle values) {
			PrefsHelper.putPrefString(SAVE_SINA_USER_ID, values.getString("uid"));
			PrefsHelper.putPrefString(SAVE_SINA_ACCESS_TOKEN, values.getString("access_token"));
			// expires_in is in seconds and is stored as an absolute time in ms: "7200" gives now +
			// 7,200,000. A missing or non-numeric value makes parseLong throw.
			PrefsHelper.putPrefLong(SAVE_SINA_EXPIRES, System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
		}

	}

	/**
	 * 获取用户信息及分享结果监听
	 */
	class RequestInfoListener implements RequestListener {

		private RequestInfoListener() {
		}

		/**
		 * With isShareAuth set, success is detected only by "created_at" appearing in the
		 * response; any other response produces no broadcast or toast. Otherwise the result is
		 * treated as user info.
		 */
		@Override
		public void onComplete(String result) {
			if (isShareAuth) {
				if (result != null && result.indexOf("created_at") >= 0) {
					WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
					ListUtils.showToast(WaquApplication.getInstance(), "分享成功,好东西齐分享!", Toast.LENGTH_SHORT);
				}
			} else {
				String userinfo = result;
				// A blank body or one containing error_code reports fail code 102, as does a body
				// Gson cannot map to User.
				if (StringUtils.isBlank(result) || result.contains("error_code")) {
					if (mLoginListener != null) {
						mLoginListener.authFail(102);
					}
				} else {
					User user = JsonUtils.fromJson(userinfo, User.class);
					if (user == null) {
						if (mLoginListener != null) {
							mLoginListener.authFail(102);
						}
					} else {
						// Blank nickname or avatar fields are stored as empty strings.
						PrefsHelper.putPrefString(SAVE_SINA_NICKNAME, StringUtils.isBlank(user.screen_name) ? "" : user.screen_name);
						PrefsHelper.putPrefString(SAVE_SINA_USER_LOGO, StringUtils.isBlank(user.profile_image_url) ? "" : user.profile_image_url);
						Logger.log("----------------userinfoStr = " + userinfo);
						if (mLoginListener != null) {
							if (StringUtils.isBlank(PrefsHelper.getPrefString(SAVE_SINA_USER_ID, ""))) {
								mLoginListener.authFail(101);
							} else {
								// Fields passed are, in order: the type "03", uid, nickname,
								// avatar, token, two empty strings, and the expiry in ms.
								mLoginListener.authSuccess(new AuthUserInfo("03", PrefsHelper.getPrefString(SAVE_SINA_USER_ID, ""), PrefsHelper
									.getPrefString(SAVE_SINA_NICKNAME, ""), PrefsHelper.getPrefString(SAVE_SINA_USER_LOGO, ""), PrefsHelper
									.getPrefString(SAVE_SINA_ACCESS_TOKEN, ""), "", "", PrefsHelper.getPrefLong(SAVE_SINA_EXPIRES, 0)));
							}
						}
					}
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// During a share, a network failure broadcasts failure and shows a toast; during login
			// it reports fail code 102.
			if (isShareAuth) {
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				ListUtils.showToast(WaquApplication.getInstance(), "分享失败", Toast.LENGTH_SHORT);
			} else {
				if (mLoginListener != null) {
					mLoginListener.authFail(102);
				}
			}
		}
	}

	/**
	 * With an unexpired token the text is posted at once; otherwise the user authorizes first and
	 * ShareAuthListener posts it. closeShareView runs as soon as doSend has queued the request,
	 * not when it finishes.
	 */
	public void sendMsgToSinaWeibo(Activity context, String msg) {
		try {
			isShareAuth = true;
			this.mActivity = context;
			if (!isTokenValid()) {
				AuthInfo authInfo = new AuthInfo(context, context.getString(R.string.sina_wb_appkey), REDIRECT_URI, SCOPE);
				mSsoHandler = new SsoHandler((Activity) context, authInfo);
				mSsoHandler.authorize(new ShareAuthListener(msg));
			} else {
				doSend(msg);
				closeShareView();
			}
		} catch (Exception e) {
			ListUtils.showToast(mActivity, "新浪微博分享出错了", Toast.LENGTH_SHORT);
			WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
			closeShareView();
			Logger.log(e);
		}

	}

	/**
	 * Reads the token from preferences ("" if absent) and posts in the background; the reply goes
	 * to a fresh RequestInfoListener, which takes the share branch while isShareAuth is true.
	 */
	private void doSend(String msg) {
		final HttpClient client = new SimpleHttpClient().prepare();
		final HttpPost post = new HttpPost(SHARE_TEXT_URL);
		// 分享请求参数
		final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("access_token", PrefsHelper.getPrefString(SAVE_SINA_ACCESS_TOKEN, "")));
		nvps.add(new BasicNameValuePair("status", msg));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Building the entity inside the try lets an encoding exception be caught and
					// logged like a network failure.
					post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					HttpResponse response = client.execute(post);
					return EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					Logger.log(e);
				} finally {
					client.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				new RequestInfoListener().onComplete(result);
			}
		}.execute();
	}

	//分享回调
	class ShareAuthListener implements WeiboAuthListener {
		/**
		 * The status text, held until authorization completes.
		 */
		private String mContent;

		public ShareAuthListener(String content) {

			this.mContent = content;
		}

		public void send() {
			doSend(mContent);
		}

		@Override
		public void onWeiboException(WeiboException wbException) {
			WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
			closeShareView();
		}

		@Override
		public void onCancel() {
			WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
			closeShareView();
		}

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken shareToken = Oauth2AccessToken.parseAccessToken(values);
			if (shareToken.isSessionValid()) {
				// The share path stores only the token and expiry; the uid and profile stay as
				// they were.
				PrefsHelper.putPrefString(SAVE_SINA_ACCESS_TOKEN, values.getString("access_token"));
				PrefsHelper.putPrefLong(SAVE_SINA_EXPIRES, System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
				send();
			} else {
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				ListUtils.showToast(WaquApplication.getInstance(), "授权失败", Toast.LENGTH_SHORT);
			}
			// Runs in both branches, so the share view closes right after the post is queued or
			// after a failed authorization.
			closeShareView();
		}
	}

	public void closeShareView() {
		// Acts only when the activity is still running and is a BlutoothShareActivity; any other
		// activity is left alone.
		if (mActivity != null && !mActivity.isFinishing()) {
			if (mActivity instanceof BlutoothShareActivity) {
				((BlutoothShareActivity) mActivity).hideShareView(true);
			}
		}
	}
}
