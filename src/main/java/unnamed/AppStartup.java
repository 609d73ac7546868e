/*
 * Runs app startup work. init measures the screen, deletes sent statistic events on a background
 * thread, schedules a repeating event flush, and starts config, guest and card requests, plus
 * user, contact and apply-count fetches for logged-in users. initState, initSync, enableStrictMode
 * and showLoadingBackground are separate entry points for first-run preferences, bootstrap sync,
 * debug checks and image-loader setup.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.components.EventFlushService;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PgcUserContent;
import com.telvotra.android.vertical_s_henanyuju.content.ServiceConfigContent;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.manager.SensitiveWordManager;
import com.telvotra.android.vertical_s_henanyuju.im.task.ApplyCountTask;
import com.telvotra.android.vertical_s_henanyuju.ui.MainTabActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

public class AppStartup {
	public static void init(Context mContext){
		DensityUtils.initScreenSize(mContext);
		// The deletion runs on its own thread and is not awaited, so the schedule and requests
		// that follow start while it may still be running.
		flushEventDaos();
		scheduleEventFlush(mContext);
		// Only a logged-in session fetches user, contact and apply-count data; guests skip all
		// three.
		if (Session.getInstance().isLogined()) {
			PgcUserRequest request = new PgcUserRequest();
			request.start(PgcUserContent.class);
			ImUserInfoManager.getInstance().getContactsListFromServer();
            new ApplyCountTask(true, null).start();
		}
		ServiceConfigRequest configRequest = new ServiceConfigRequest();
		configRequest.start(ServiceConfigContent.class);
		new GuestUserRequest().start();
		CardSyncRequest cardRequest = new CardSyncRequest();
		cardRequest.start(1,CardContent.class);
		// Passes false for prefetch, and the ad calls run only when AppConfig.DEBUG is set.
		setDebugMode(false);
		SensitiveWordManager.getInstance().initSensitiveWords();
	}
	
	public static void initState(){
		// The first run marks app_inited and seeds flag_zero_video_count with 5, while each later
		// run checks for data migration instead. The keep-video sync below runs in both cases.
		if (!PrefsHelper.getPrefBoolean("app_inited", false)) {
			PrefsHelper.putPrefBoolean("app_inited", true);
			PrefsHelper.putPrefInt("flag_zero_video_count", 5);
		} else {
			RootDataMigrator.getInstance().checkMigration();
		}
		KeepVideoSyncer keepSyncer = new KeepVideoSyncer();
		keepSyncer.syncKeepVideos();
	}
	
	public static void setDebugMode(boolean preFetch) {
		if (AppConfig.DEBUG) {
			AdManager.getInstance().requestInitialAds();
			AdManager.getInstance().prefetch(preFetch);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void enableStrictMode() {
		// Both policies only log violations. The screen flash and the one-instance limits for
		// MainTabActivity and PlayActivity are added only when flash screen is enabled.
		if (ListUtils.isDebugBuild()) {
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();
			StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();
			if (ListUtils.isFlashScreenEnabled()) {
				threadPolicyBuilder.penaltyFlashScreen();
				vmPolicyBuilder.setClassInstanceLimit(MainTabActivity.class, 1);
				vmPolicyBuilder.setClassInstanceLimit(PlayActivity.class, 1);
			}
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}
	}
	
	public static void scheduleEventFlush(Context mContext){
		// 1000 * 60 * 5L is 300000 ms, so the first run comes five minutes from now and then
		// repeats every five minutes. The L keeps the product a long.
		TaskScheduler.getInstance(mContext).schedule(EventFlushService.class, System.currentTimeMillis() + 1000 * 60 * 5L, 1000 * 60 * 5L);//5分钟执行一次
	}
	
	public static void flushEventDaos(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 后台清理统计日志
				DaoProvider.getDao(LdwEventDao.class).deleteSent();
				DaoProvider.getDao(LpwEventDao.class).deleteSent();
				DaoProvider.getDao(LcwEventDao.class).deleteSent();
				DaoProvider.getDao(LPlwEventDao.class).deleteSent();
				DaoProvider.getDao(LadEventDao.class).deleteSent();
				DaoProvider.getDao(LBanEventDao.class).deleteSent();
				DaoProvider.getDao(LddEventDao.class).deleteSent();
			}
		}).start();
	}
	
	public static void initSync(Handler handler){
		SyncResultHandler.getInstance().startSync();
		BootStrapSync bootSync = new BootStrapSync();
		bootSync.syncBootstrap(handler);
	}
	
	public static void showLoadingBackground(){
		FileUtils2.init();
		ImageLoaderHelper.initImageLoader(
				R.drawable.bg_video_loading);
	}
}
