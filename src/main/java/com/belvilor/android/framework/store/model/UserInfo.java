/*
 * Account record of the "user" table, filled by Gson from the login and profile JSON through its
 * @Expose fields. The long constructor rebuilds a stored row. isSidUser tells a device-only user
 * from a logged-in one, and isAdult decides from the profile string.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.StringUtils;

/**
 * 用户信息; table "user". A user without a uid is a "sid user", known only by the device's sid.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Database row id, not exposed, so Gson never sets it; it is null until the row is stored or
	 * loaded.
	 */
	public Long id;
	@Expose
	public String sid;
	@Expose
	public String uid;
	@Expose
	public String profile;
	@Expose
	public String qqNumber;
	@Expose
	public String token;
	@Expose
	public String source;
	@Expose
	public long createTime;
	@Expose
	public String myProfiles;
	@Expose
	public boolean firstAccess;
	@Expose
	public String thirdPratyId;
	@Expose
	public String picAddress;
	@Expose
	public String nickName;
	@Expose
	public String signature;
	@Expose
	public String secret;
	@Expose
	public String accessToken;
	@Expose
	public long expiresIn;
	@Expose
	public String last_profile;
	@Expose
	public long availableTime;
	@Expose
	public String scope;
	@Expose
	public boolean pgc_act;
	@Expose
	public boolean pgc_modify;
	@Expose
	public String pgc_cid;
	@Expose
	public int pgc_status;
	@Expose
	public String tlsSig;
	@Expose
	public int fansCount;
	@Expose
	public int focusCount;
	@Expose
	public int level;
	@Expose
	public int starLevel;
	@Expose
	public String bindMobile;

	@Expose
	public String gender;
	@Expose
	public String city;
	@Expose
	public int trendsCount;
	@Expose
	public int noticeCount;
	@Expose
	public String[] compelBindMobile;
	@Expose
	public boolean havePay;
	@Expose
	public int payWadiamond;
	@Expose
	public boolean isLiveCreater;

	public UserInfo() {
	}

	/**
	 * Sets every field from id to bindMobile; the fields declared after bindMobile (gender through
	 * isLiveCreater) stay at their defaults.
	 */
	public UserInfo(Long id, String sid, String uid, String profile, String qqNumber, String token,
			String source, long createTime, String myProfiles, boolean firstAccess, String thirdPratyId,
			String picAddress, String nickName, String signature, String secret, String accessToken,
			long expiresIn, String last_profile, long availableTime, String scope, boolean pgc_act,
			boolean pgc_modify, String pgc_cid, int pgc_status, String tlsSig, int fansCount,
			int focusCount, int level, int starLevel, String bindMobile) {
		this.id = id;
		this.sid = sid;
		this.uid = uid;
		this.profile = profile;
		this.qqNumber = qqNumber;
		this.token = token;
		this.source = source;
		this.createTime = createTime;
		this.myProfiles = myProfiles;
		this.firstAccess = firstAccess;
		this.thirdPratyId = thirdPratyId;
		this.picAddress = picAddress;
		this.nickName = nickName;
		this.signature = signature;
		this.secret = secret;
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
		this.last_profile = last_profile;
		this.availableTime = availableTime;
		this.scope = scope;
		this.pgc_act = pgc_act;
		this.pgc_modify = pgc_modify;
		this.pgc_cid = pgc_cid;
		this.pgc_status = pgc_status;
		this.tlsSig = tlsSig;
		this.fansCount = fansCount;
		this.focusCount = focusCount;
		this.level = level;
		this.starLevel = starLevel;
		this.bindMobile = bindMobile;
	}

	/**
	 * A user that has not logged in: it has no uid of its own.
	 */
	public boolean isSidUser() {
		// A uid that is null or blank in StringUtils.isBlank's sense marks a user known only by
		// sid.
		return StringUtils.isBlank(uid);
	}

	public boolean isAdult() {
		// equals is called on the literal, so a null profile does not throw; null, or any profile
		// but "general_child", counts as adult.
		return !"general_child".equals(profile);
	}
}
