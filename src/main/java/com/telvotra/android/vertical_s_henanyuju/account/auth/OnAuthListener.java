package com.telvotra.android.vertical_s_henanyuju.account.auth;

/**
 * Result of a third-party sign-in. Fail codes: 100 authorisation failed, 101 no user id, 102 user
 * info could not be read; other values come from the platform.
 */
public interface OnAuthListener {

	void authSuccess(AuthUserInfo user);

	/**
	 * type is a fail code, not a platform code.
	 */
	void authFail(int type);
}
