/*
 * Builds UserInfo objects (a field-by-field copy, a default user, or a user for a given profile)
 * and appends query parameters to URLs. appendUserParams chains appendParam for sid and time, and
 * for a non-sid user also uid, reading the current user from the Session.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

public class ProfileKeyUtils {
	
	public static UserInfo copyUserInfo(UserInfo user) {
		// Copies through the full constructor, so the argument order must match that constructor's
		// parameters. A null user throws NullPointerException.
		UserInfo userInfo = new UserInfo(
				user.id, 
				user.sid, 
				user.uid, 
				user.profile, 
				user.qqNumber, 
				user.token, 
				user.source, 
				user.createTime, 
				user.myProfiles, 
				user.firstAccess, 
				user.thirdPratyId, 
				user.picAddress, 
				user.nickName, 
				user.signature, 
				user.secret, 
				user.accessToken, 
				user.expiresIn, 
				user.last_profile, 
				user.availableTime, 
				user.scope,
				user.pgc_act,
				user.pgc_modify,
				user.pgc_cid,
				user.pgc_status,
				user.tlsSig,
				user.fansCount,
				user.focusCount,
				user.level,
				user.starLevel,
				user.bindMobile);
		return userInfo;
	}

	/**
	 * 创建默认的用户信息
	 */
	public static UserInfo createDefaultUser() {
		// The default user has sid "sid", source "00" and the profile stored in preferences. Other
		// fields keep the UserInfo defaults.
		UserInfo userInfo = new UserInfo();
		userInfo.sid = "sid";
		userInfo.createTime = System.currentTimeMillis();
		userInfo.source = "00";
		userInfo.profile = PrefsHelper.getAppProfile();
		return userInfo;
	}
	
	/**
	 * Same placeholder sid and source as createDefaultUser, but the caller supplies the profile.
	 */
	public static UserInfo createUserWithProfile(String profile) {
		UserInfo userInfo = new UserInfo();
		userInfo.sid = "sid";
		userInfo.source = "00";
		userInfo.profile = profile;
		userInfo.createTime = System.currentTimeMillis();
		return userInfo;
	}

	/**
	 * 在url里面添加用户参数, sid, uid, time
	 * 
	 * @return url with user params
	 */
	public static String appendUserParams(String url) {
		// Blank input returns "" rather than the input.
		if (StringUtils.isBlank(url)) {
			return "";
		}

		UserInfo userInfo = null;
		// A SessionException is swallowed, so the URL still gets sid and time but no uid.
		try {
			userInfo = Session.getInstance().getUserInfo();
		} catch (SessionException e) {}
		url = appendParam(url, "sid", AppInfo2.getSid());
		url = appendParam(url, "time", String.valueOf(System.currentTimeMillis()));
		if (userInfo != null && !userInfo.isSidUser()) {
			url = appendParam(url, "uid", userInfo.uid);
		}
		return url;
	}

	/**
	 * 为url添加一个参数
	 */
	public static String appendParam(String url, String key, String value) {
		if (StringUtils.isBlank(url)) {
			return url;
		}
		// A key that is already present is left alone. "a?sid=1" stays unchanged for key sid, so
		// repeated calls do not duplicate it.
		if (url.contains("&" + key + "=") || url.contains("?" + key + "=")) {
			return url;
		}

		// A URL without "?" gets "?key=value". A trailing "?" or "&" gets no extra separator, and
		// any other URL gets "&". For example, "a?x=1" plus k=v gives "a?x=1&k=v".
		if (url.contains("?")) {
			if (url.endsWith("?") || url.endsWith("&")) {
				url += key + "=" + value;
			} else {
				url += "&" + key + "=" + value;
			}
		} else {
			url += "?" + key + "=" + value;
		}
		return url;
	}

	/**
	 * Unlike appendParam, this adds the raw flag without checking for an existing copy, so
	 * repeated calls append it again. A blank url or flag returns url unchanged.
	 */
	public static String appendFlag(String url, String flag) {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(flag)) {
			return url;
		}

		if (url.contains("?")) {
			if (url.endsWith("?") || url.endsWith("&")) {
				url += flag;
			} else {
				url += "&" + flag;
			}
		} else {
			url += "?" + flag;
		}
		return url;
	}
}
