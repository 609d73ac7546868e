package com.telvotra.android.vertical_s_henanyuju.account;

import com.android.volley.VolleyError;
import android.support.v4.util.ArrayMap;

import com.telvotra.android.vertical_s_henanyuju.account.action.LoginAction;
import com.telvotra.android.vertical_s_henanyuju.account.auth.AuthUserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.PriviligeContent;
import com.telvotra.android.vertical_s_henanyuju.content.UserInfoContent;

import unnamed.CommonParams2;
import unnamed.ObjectRequest;
import unnamed.UrlConfig;

/**
 * Account calls to the app server: log in with a third-party identity, log out, and store the
 * current age profile of the account.
 */
public class AccountAction {

	/**
	 * Outcome of a logout or profile call.
	 */
	public interface OnAccountListener {
		void onSuccess();

		void onFail(int code);
	}

	/**
	 * Created lazily by getInstance. The class keeps no other state, so every caller shares one
	 * stateless instance.
	 */
	private static AccountAction instance;

	private AccountAction() {
	}

	public static synchronized AccountAction getInstance() {
		if (instance == null) {
			instance = new AccountAction();
		}
		return instance;
	}

	/**
	 * Logs in on the app server with the identity a sign-in returned. The user arrives in
	 * onLoginSuccess; a reply without a user counts as a failure (code 1000, as for phone login).
	 */
	public void didLogin(final AuthUserInfo authUserInfo, final LoginAction.OnLoginListener listener) {
		new ObjectRequest<UserInfoContent>() {
			@Override
			public String generalUrl() {
				return UrlConfig.getInstance().loginUrl;
			}

			@Override
			public ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				// type is put as given, while the strings below go through value(), which turns
				// null into an empty string.
				params.put("type", authUserInfo.type);
				params.put("openid", value(authUserInfo.openId));
				params.put("nickName", value(authUserInfo.nickName));
				params.put("picAddress", value(authUserInfo.picAddress));
				params.put("accessToken", value(authUserInfo.accessToken));
				params.put("gender", value(authUserInfo.gender));
				params.put("unionid", value(authUserInfo.unionId));
				// Sent as decimal epoch milliseconds, e.g. 1700000000000 becomes "1700000000000".
				params.put("expiresTime", String.valueOf(authUserInfo.expiresTime));
				return params;
			}

			@Override
			protected void onSuccess(UserInfoContent content) {
				// With no listener the request is still sent, but its reply is dropped.
				if (listener == null) {
					return;
				}
				// A reply that parses but has success false or no user is reported like a failed
				// request, with code 1000.
				if (content != null && content.success && content.user != null) {
					listener.onLoginSuccess(content.user);
				} else {
					listener.onLoginFail(1000);
				}
			}

			@Override
			protected void onAuthFailure(int status) {
				if (listener != null) {
					listener.onLoginAuthFailure(status);
				}
			}

			@Override
			protected void onError(int status, VolleyError error) {
				if (listener != null) {
					listener.onLoginFail(status);
				}
			}
		}.start(1, UserInfoContent.class);
	}

	/**
	 * Tells the server that the current user logs out.
	 */
	public void didLogout(OnAccountListener listener) {
		post(UrlConfig.getInstance().logoutUrl, null, listener);
	}

	/**
	 * Stores the age profile now in use on the server.
	 */
	public void didProfile(String profile, OnAccountListener listener) {
		post(UrlConfig.getInstance().updateProfileUrl, profile, listener);
	}

	/**
	 * Shared by logout and profile. The profile param is added only when it is non-null, so logout
	 * sends only the common params. Auth failures and errors both reach onFail with the status, so
	 * a listener cannot tell them apart.
	 */
	private void post(final String url, final String profile, final OnAccountListener listener) {
		new ObjectRequest<PriviligeContent>() {
			@Override
			public String generalUrl() {
				return url;
			}

			@Override
			public ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				if (profile != null) {
					params.put("profile", profile);
				}
				return params;
			}

			@Override
			protected void onSuccess(PriviligeContent response) {
				// The response body is not inspected. Any reply that reaches onSuccess counts as
				// success.
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			protected void onAuthFailure(int status) {
				if (listener != null) {
					listener.onFail(status);
				}
			}

			@Override
			protected void onError(int status, VolleyError error) {
				if (listener != null) {
					listener.onFail(status);
				}
			}
		}.start(1, PriviligeContent.class);
	}

	/**
	 * Keeps every login param present even when sign-in gave no value for it.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
