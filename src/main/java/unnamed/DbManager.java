/*
 * Keeps two lazily opened database sessions in static fields: one for the "general_child" profile
 * and one shared by every other profile. getSession picks between them by the user's profile. Each
 * open step builds the DaoMaster once, wires an upgrade listener and then creates a session from
 * it. closeAll drops both helpers and closes both databases, so the next getSession opens them
 * again. The save and clear helpers go through getSession and so open a database on first use.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.util.List;

@Deprecated
public class DbManager {

	/**
	 * Session and helper for the "general_child" profile; null until first use and again after
	 * closeAll.
	 */
	private static DaoSession session;
	private static DaoMaster helper;

	/**
	 * Pair for all other profiles, opened and cleared in the same way.
	 */
	private static DaoSession parentSession;
	private static DaoMaster parentHelper;

	/**
	 * Any profile other than "general_child", null included, goes to the parent database. userInfo
	 * itself must be non-null.
	 */
	public static DaoSession getSession(UserInfo userInfo) {
		if ("general_child".equals(userInfo.profile)) {
			openGeneralDb(userInfo);
			return session;
		}
		openParentDb(userInfo);
		return parentSession;
	}

	private static void openGeneralDb(UserInfo user) {
		// The database name comes from the Session for this user's profile. The same version
		// number from the application is used both to open the database and to construct the
		// DaoMaster.
		if (session == null) {
			if (helper == null) {
				String dbName = Session.getInstance().getDbName(user.profile);
				Logger.log("-----> 连结到数据库 db name = " + dbName);
				int dbVersion = WaquApplication.getInstance().getDbVersion();
				DaoMaster.DatabaseOpenHelper openHelper = new DaoMaster.DatabaseOpenHelper(WaquApplication.getInstance(), dbName, dbVersion);
				// Schema migrations run through AppUpgrader when the stored version is older than
				// getDbVersion(), or through the listener registered on the application, if any.
				DaoMaster.UpgradeListener registered = WaquApplication.getInstance().getUpgradeListener();
				openHelper.setUpgradeListener(registered != null ? registered : new DaoMaster.UpgradeListener() {

					@Override
					public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
						AppUpgrader.upgradeDatabase(db, oldVersion, newVersion);
					}
				});
				// getWritableDatabase opens the database before the DaoMaster wraps it.
				helper = new DaoMaster(openHelper.getWritableDatabase(), dbVersion);
			}

			session = helper.createSession();
		}
	}

	/**
	 * Mirrors openGeneralDb but fills the parent fields. The name is looked up from the caller's
	 * profile, yet only the first profile opened is kept. Later non-child profiles get that same
	 * session until closeAll.
	 */
	private static void openParentDb(UserInfo user) {
		if (parentSession == null) {
			if (parentHelper == null) {
				String dbName = Session.getInstance().getDbName(user.profile);
				Logger.log("-----> 连结到家长版数据库 db name = " + dbName);
				int dbVersion = WaquApplication.getInstance().getDbVersion();
				DaoMaster.DatabaseOpenHelper openHelper = new DaoMaster.DatabaseOpenHelper(WaquApplication.getInstance(), dbName, dbVersion);
				DaoMaster.UpgradeListener registered = WaquApplication.getInstance().getUpgradeListener();
				openHelper.setUpgradeListener(registered != null ? registered : new DaoMaster.UpgradeListener() {

					@Override
					public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
						AppUpgrader.upgradeDatabase(db, oldVersion, newVersion);
					}
				});
				parentHelper = new DaoMaster(openHelper.getWritableDatabase(), dbVersion);
			}

			parentSession = parentHelper.createSession();
		}
	}

	/**
	 * Clears the helpers first. An open transaction is ended before closing, and ending one that
	 * was not marked successful rolls it back.
	 */
	public static void closeAll() {
		parentHelper = null;
		if (null != parentSession) {
			if (parentSession.getDatabase().inTransaction()) {
				parentSession.getDatabase().endTransaction();
			}
			parentSession.getDatabase().close();
			parentSession = null;
		}

		helper = null;
		if (null != session) {
			if (session.getDatabase().inTransaction()) {
				session.getDatabase().endTransaction();
			}
			session.getDatabase().close();
			session = null;
		}
	}

	/**
	 * 保存收藏的视频
	 */
	public static void saveKeepVideos(UserInfo user, List<KeepVideo> videos) {
		// Only sid users are saved. A null user or any other user returns without opening a
		// database.
		if (user == null || !user.isSidUser()) {
			return;
		}

		getSession(user).getKeepVideoDao().saveList(videos, false);
	}

	/**
	 * 清除用户数据
	 */
	public static void clearUserData(UserInfo user) {
		// Runs only for non-sid users, the opposite of the guard in saveKeepVideos.
		if (user == null || user.isSidUser()) {
			return;
		}

		// Works on a copy so the caller's profile is unchanged, and points the copy at the other
		// audience. An adult user clears the "general_child" database; any other user maps to
		// "general_adult" and so to the parent session.
		UserInfo spUser = ProfileKeyUtils.copyUserInfo(user);
		if (user.isAdult()) {
			spUser.profile = "general_child";
		} else {
			spUser.profile = "general_adult";
		}

		// The four tables are emptied one after another with no surrounding transaction, so a
		// failure partway leaves the earlier tables already cleared.
		getSession(spUser).getHisVideoDao().deleteAll();
		getSession(spUser).getTopicDao().deleteAll();
		getSession(spUser).getSearchHistoryDao().deleteAll();
		getSession(spUser).getCategoryDao().deleteAll();
	}
}
