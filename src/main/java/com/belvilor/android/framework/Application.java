package com.belvilor.android.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoMaster;
import unnamed.DaoSession;
import unnamed.DbManager;
import unnamed.Logger;
import unnamed.ProfileKeyUtils;

/**
 * The framework's application object: one instance, reachable through the static getters, holding
 * the open screens and handing out the database session of the current user.
 */
public class Application extends android.app.Application {

	private static Application instance;

	protected final List<Activity> activities = new ArrayList<Activity>();
	private DaoMaster.UpgradeListener upgradeListener;

	public static Application getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The session of the given user's database; null stands for the current session user, or the
	 * default user of the stored profile while nobody is logged in yet.
	 */
	public DaoSession getDaoSession(UserInfo user) {
		if (user == null) {
			user = Session.getInstance().getCurUserInfo();
		}
		if (user == null) {
			user = ProfileKeyUtils.createDefaultUser();
		}
		return DbManager.getSession(user);
	}

	public void setUpgradeListener(DaoMaster.UpgradeListener listener) {
		this.upgradeListener = listener;
	}

	public DaoMaster.UpgradeListener getUpgradeListener() {
		return upgradeListener;
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
			return null;
		}
	}

	/**
	 * The database schema follows the app's version code, so an install upgraded from an older
	 * version runs the upgrade steps of every version in between.
	 */
	public int getDbVersion() {
		return getVersionCode();
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	public int getActivityCount() {
		synchronized (activities) {
			return activities.size();
		}
	}

	/**
	 * The screen in front: the one opened last among those still open and not finishing, or null.
	 */
	public Activity getCurrentActivity() {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (!activities.get(i).isFinishing()) {
					return activities.get(i);
				}
			}
			return null;
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo service : services) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
