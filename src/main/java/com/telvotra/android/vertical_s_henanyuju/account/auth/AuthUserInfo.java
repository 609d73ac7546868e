package com.telvotra.android.vertical_s_henanyuju.account.auth;

import java.io.Serializable;

/**
 * The identity a third-party sign-in returned, sent to the app server to log in. type is the
 * platform code: "01" QQ, "02" WeChat, "03" Weibo.
 */
public class AuthUserInfo implements Serializable {

	public String type;
	public String openId;
	public String nickName;
	public String picAddress;
	public String accessToken;
	public String gender;
	public String unionId;
	/** Absolute expiry of the access token, in epoch milliseconds. */
	public long expiresTime;

	/**
	 * Values are stored as given, nulls included. AccountAction.didLogin turns null strings into
	 * empty ones only when sending.
	 */
	public AuthUserInfo(String type, String openId, String nickName, String picAddress, String accessToken,
			String gender, String unionId, long expiresTime) {
		this.type = type;
		this.openId = openId;
		this.nickName = nickName;
		this.picAddress = picAddress;
		this.accessToken = accessToken;
		this.gender = gender;
		this.unionId = unionId;
		this.expiresTime = expiresTime;
	}
}
