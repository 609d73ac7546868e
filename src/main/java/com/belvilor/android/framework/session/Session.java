package com.belvilor.android.framework.session;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.model.UserInfo;

import java.io.File;

import unnamed.PrefsHelper;
import unnamed.ProfileKeyUtils;
import unnamed.SessionException;
import unnamed.StorageUtils;
import unnamed.StringUtils;

/**
 * The current user. The user is kept in the UserInfo table of the user's database, so it survives
 * a restart; the database is found again through the stored app profile.
 */
public class Session {

	private static Session instance;

	private UserInfo userInfo;

	/**
	 * Lazy creation under the class lock, so only one instance is ever made.
	 */
	public static synchronized Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/**
	 * Makes the user current and stores it as the only user of its database.
	 */
	public synchronized void login(UserInfo user) {
		userInfo = user;
		// The profile is saved so that after a restart createDefaultUser points at this user's
		// database again.
		PrefsHelper.setAppProfile(user.profile);
		UserInfoDao dao = Application.getInstance().getDaoSession(user).getUserInfoDao();
		// Clearing first keeps exactly one user row, the one getUser reads back.
		dao.deleteAll();
		dao.insertOrReplace(user);
	}

	/**
	 * The current user, read back from the database after a restart; null while there is none.
	 */
	public synchronized UserInfo getCurUserInfo() {
		// Cached after the first hit. While the table is empty, every call reads the database
		// again.
		if (userInfo == null) {
			UserInfo key = ProfileKeyUtils.createDefaultUser();
			// A non-null key is passed on purpose: with null, getDaoSession would call back into
			// this method.
			userInfo = Application.getInstance().getDaoSession(key).getUserInfoDao().getUser();
		}
		return userInfo;
	}

	public UserInfo getUserInfo() throws SessionException {
		UserInfo user = getCurUserInfo();
		if (user == null) {
			throw new SessionException("no user in session");
		}
		return user;
	}

	/**
	 * True while a signed-in user (not the anonymous sid user) is current.
	 */
	public boolean isLogined() {
		UserInfo user = getCurUserInfo();
		return user != null && !user.isSidUser();
	}

	public boolean isCurrentUser(String uid) {
		UserInfo user = getCurUserInfo();
		// The uid must be non-blank and belong to a signed-in user; the anonymous user never
		// matches.
		return isLogined() && StringUtils.isNotBlank(uid) && uid.equals(user.uid);
	}

	/**
	 * The child profile has a database of its own; every other profile shares one.
	 */
	public String getDbName(String profile) {
		// A null or unknown profile uses the shared database.
		return "general_child".equals(profile) ? "wq_general_child.db" : "wq_general.db";
	}

	/**
	 * The folder that holds the app's files; the cache folder until another one is saved.
	 */
	public String getRootPath() {
		// The default is built again on every call until a path is saved.
		return PrefsHelper.getPrefString("root_file_path",
				Application.getInstance().getCacheDir() + StorageUtils.getStorageSubDir(true));
	}

	public void saveRootPath(String path) {
		PrefsHelper.putPrefString("root_file_path", path);
	}

	public String getUserPath(UserInfo user) {
		return getUserPath(user, getRootPath());
	}

	/**
	 * "sid/&lt;profile&gt;/" for the anonymous user, "uid_&lt;uid&gt;/&lt;profile&gt;/" for a signed-in one.
	 */
	public String getUserPath(UserInfo user, String baseRoot) {
		// A signed-in user with a null uid gets the folder "uid_null".
		String userDir = user.isSidUser() ? "sid" : "uid_" + user.uid;
		return baseRoot + File.separator + userDir + File.separator + user.profile + File.separator;
	}
}
