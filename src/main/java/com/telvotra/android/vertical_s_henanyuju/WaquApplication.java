package com.telvotra.android.vertical_s_henanyuju;

import android.app.Activity;
import android.os.Handler;

import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.DbManager;
import unnamed.DownloadManager;
import unnamed.ImageLoaderHelper;

/**
 * The app's Application class (named in the manifest): sets up the image loader and the database,
 * and hands the main tab's handler to the code that reports changes to it.
 */
public class WaquApplication extends Application {

	/**
	 * Held weakly so the application does not keep a closed main tab alive.
	 */
	private WeakReference<MainTabActivity> mainTab;
	private boolean restarting;

	/** A topic action waiting for the topic screens; cleared when the topic editor shows. */
	public Object pendingTopicAction;

	public static WaquApplication getInstance() {
		// Throws ClassCastException if the running Application is not a WaquApplication.
		return (WaquApplication) Application.getInstance();
	}

	public static WaquApplication getApp() {
		return getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up before any screen loads an image.
		ImageLoaderHelper.initImageLoader(R.drawable.bg_video_loading);
		// Opens the database session at start, so later callers find it ready.
		getDaoSession(null);
	}

	public void registerActivity(MainTabActivity activity) {
		mainTab = new WeakReference<MainTabActivity>(activity);
	}

	/**
	 * The main tab's handler once the main tab has registered, else null.
	 */
	public Handler getHandler() {
		MainTabActivity activity = mainTab == null ? null : mainTab.get();
		// A finishing main tab counts as absent, so callers get null instead of a dying screen's
		// handler.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		return activity.getHandler();
	}

	public Handler getMainHandler() {
		return getHandler();
	}

	/**
	 * Downloads start by themselves on a network change unless the app is being restarted.
	 */
	public boolean canAutoDownload() {
		return !restarting;
	}

	/**
	 * Closes every open screen before the process is restarted.
	 */
	public void prepareRestart() {
		// Set first so canAutoDownload() is already false while the screens close. Nothing in this
		// class ever clears it.
		restarting = true;
		List<Activity> open;
		// Copied under the lock and finished outside it, so the list can change while screens
		// close without breaking the loop.
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
		}
		for (Activity activity : open) {
			activity.finish();
		}
		// The main tab is finished through its own reference as well.
		MainTabActivity activity = mainTab == null ? null : mainTab.get();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Stops the downloads and closes the databases, so their files can be removed.
	 */
	public void releaseResources() {
		// Downloads stop first so none is left writing after the databases close.
		DownloadManager.getInstance().stopAllDownloads();
		DbManager.closeAll();
	}
}
