/*
 * Picks the sign-in for a platform code and starts it; an unknown code makes no sign-in and
 * reports failure 100 instead.
 */
package com.telvotra.android.vertical_s_henanyuju.account.auth;

import android.app.Activity;

import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.SinaAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.TencentAuth;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.WeixinAuth;

/**
 * Starts the sign-in of the platform with the given code: "01" QQ, "02" WeChat, "03" Weibo.
 */
public class AuthHandler {

	public void auth(Activity activity, String type, OnAuthListener listener) {
		IAuth auth = getAuth(type);
		if (auth != null) {
			auth.auth(activity, listener);
		} else if (listener != null) {
			listener.authFail(100);
		}
	}

	private IAuth getAuth(String type) {
		// Calling equals on the literal lets a null type fall through to null rather than
		// throwing.
		if ("01".equals(type)) {
			return TencentAuth.getInstance();
		} else if ("02".equals(type)) {
			return WeixinAuth.getInstance();
		} else if ("03".equals(type)) {
			return SinaAuth.getInstance();
		}
		return null;
	}
}
