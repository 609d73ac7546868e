package com.telvotra.android.vertical_s_henanyuju.account.auth;

import android.app.Activity;

/**
 * A third-party sign-in (QQ, WeChat, Weibo): auth starts it and reports to the listener, unAuth
 * forgets the stored authorisation.
 */
public interface IAuth {

	/**
	 * Results go to the listener, and failures use the codes listed in OnAuthListener.
	 */
	void auth(Activity activity, OnAuthListener listener);

	void unAuth();
}
