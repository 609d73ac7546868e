package com.telvotra.android.vertical_s_henanyuju.account.action;

import com.belvilor.android.framework.store.model.UserInfo;

import unnamed.PrefsHelper;

/**
 * Login results and the first-login tip.
 */
public class LoginAction {

	/**
	 * Result of a login on the app server (AccountAction.didLogin).
	 */
	public interface OnLoginListener {

		void onLoginSuccess(UserInfo newUser);

		/** The request failed (network or server error code). */
		void onLoginFail(int reason);

		/** The server refused the login with this status. */
		void onLoginAuthFailure(int authFailure);
	}

	/**
	 * After a logout the main screen offers the login tip again on its next start.
	 */
	public static void initLoginTip() {
		// Writing true re-arms the tip. The key must match the one the main screen reads.
		PrefsHelper.putPrefBoolean("flag_first_enter_main", true);
	}
}
