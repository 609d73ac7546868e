/*
 * Hosts the app's four-tab main screen and coordinates the startup work around it. onCreate picks
 * the start tab, builds the tab host from four child activities, registers connectivity and share
 * receivers, and starts push. It also queues delayed messages that MainHandler later turns into
 * download checks, upload resumption, cache setup and a repeating status poll. Tab choice runs
 * through selectTab, onCheckedChanged and onClick, which share currentTab and tabSwitchPending to
 * tell a real switch from a tap on the tab already shown. Notification extras are dispatched on
 * create and on each new intent. Account changes arrive as MSG_USER_CHANGED, reset per-user state
 * and are forwarded to every live tab activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.SinaAuth;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.article.ArticleDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.BootStrapContent;
import com.telvotra.android.vertical_s_henanyuju.content.ServiceConfigContent;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.push.WqIntentService;
import com.telvotra.android.vertical_s_henanyuju.push.WqPushService;
import com.telvotra.android.vertical_s_henanyuju.push.content.PushMessageContent;
import com.telvotra.android.vertical_s_henanyuju.push.task.PushBindTask;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.ApiParams;
import unnamed.AppStartup;
import unnamed.AppUpgrader;
import unnamed.AppUtils;
import unnamed.AlertUtils;
import unnamed.AudioServiceHolder;
import unnamed.BadgeUtil;
import unnamed.CacheManager;
import unnamed.CommonDialog;
import unnamed.DaoProvider;
import unnamed.DataSyncManager;
import unnamed.DownloadManager;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.JsonRequest;
import unnamed.ListUtils;
import unnamed.LaunchPageUtils;
import unnamed.LocalFavoritesUploader;
import unnamed.Logger;
import unnamed.MainTabDelayedTask;
import unnamed.MainTabSingletonTask;
import unnamed.MainTabUserInfoDialogListener;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.QqShareManager;
import unnamed.ReferUtils;
import com.android.volley.VolleyError;
import unnamed.RootPathManager;
import unnamed.ServiceConfigRequest;
import unnamed.SessionException;
import unnamed.ShareLiveCountRequest;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.UrlConfig;
import unnamed.VideoFavorHelper;
import unnamed.WeakHandler;
import unnamed.KeepVideoHelper;
import unnamed.JsonUtils;

public class MainTabActivity extends TabActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code checked in onRequestPermissionsResult; results carrying any other code are
	 * passed to the superclass.
	 */
	private static final int REQUEST_PERMISSIONS = 1000;
	private static final int MSG_FIRST_LOGIN_TIP = 101;
	private static final int MSG_POLL_UPDATES = 112;
	/**
	 * What values for messages posted to MainHandler; handleMessage switches on them and
	 * afterwards passes every message on to the base handler.
	 */
	public static final int MSG_USER_CHANGED = 100;
	public static final int MSG_ACCOUNT_SYNC = 102;
	public static final int MSG_CACHE_CLEAR = 103;
	public static final int MSG_ARTICLE_OPEN = 104;
	public static final int MSG_ENTER_CHECK = 105;
	public static final int MSG_FEED_REFRESH = 106;
	public static final int MSG_DOWNLOAD_SCAN = 107;
	public static final int MSG_SHOW_BOOTSTRAP = 108;
	public static final int MSG_UPDATE_MESSAGE_COUNT = 109;
	public static final int MSG_TAB_REFRESH = 110;
	public static final int MSG_UPLOAD_STATE = 111;
	public static final int MSG_PLAY_STATE = 113;
	public static final int MSG_SEND_NOTICE = 114;
	public static final int MSG_NOTICE_CHECK = 115;
	public static final int MSG_SYNC_STATE = 116;
	public static final int MSG_VIDEO_LOST = 118;
	public static final int MSG_AUTO_CLEAN = 119;
	public static final int MSG_UPLOAD_RESUME = 120;
	public static final int MSG_PUSH_STATE = 121;
	public static final int MSG_CACHE_INIT = 122;
	public static final int MSG_BIS_CHECK = 123;
	public static final int MSG_DOWNLOAD_REFRESH = 124;
	/**
	 * Tab indices; they match the order of tabButtons in initRadioButtons and of the specs added
	 * in setupTabs, so one number picks both the button and the hosted activity.
	 */
	public static final int TAB_RECOMMEND = 0;
	public static final int TAB_TOPIC = 1;
	public static final int TAB_DOWNLOAD = 2;
	public static final int TAB_USER_CENTER = 3;
	/**
	 * Set false in onResume and true in onStop.
	 */
	public boolean stopped;
	/**
	 * Reset to 0 in onDestroy.
	 */
	public int launchState;
	private MainHandler mHandler;
	public static String sExtraTag;
	/**
	 * Index of the selected tab, 0 to 3; starts at TAB_RECOMMEND and is reset to it in onDestroy.
	 */
	private int currentTab = 0;
	private TabHost tabHost;
	/**
	 * Lets NetworkReceiver ignore the first broadcast it receives after registration.
	 */
	private boolean skipFirstNetworkEvent = true;
	private Intent recommendIntent;
	private Intent topicIntent;
	private Intent downloadIntent;
	private Intent userCenterIntent;
	private RadioButton[] tabButtons;
	private FrameLayout coverLayout;
	private RelativeLayout bottomBar;
	private TextView meCircleTip;
	/**
	 * True from a checked change caused by a tab switch until the click that follows it; onClick
	 * reads it to tell a switch from a repeat tap.
	 */
	private boolean tabSwitchPending;
	private NetworkReceiver networkReceiver;
	private ShareReceiver shareReceiver;
	/**
	 * Time in ms of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long lastBackPressTime;

	private int launchType;
	/**
	 * Chooses which third-party handler receives onActivityResult; "00" routes to none of them.
	 */
	private String resultType = "00";

	/**
	 * The "selectTab" extra overrides the launch-page choice in initStartTab, or switches tabs in
	 * onNewIntent when the activity already exists.
	 */
	public static void startWithTab(Activity activity, int tab) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("selectTab", tab);
		activity.startActivity(intent);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * onCreate reads "force_quit" before anything else and finishes when it is true.
	 */
	public static void startWithForceQuit(Activity activity, boolean forceQuit) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("force_quit", forceQuit);
		// Clears the screens above the main screen, and the main screen then closes itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * The two upload steps each check login themselves; the background task starts regardless.
	 */
	private void resumeUploads() {
		uploadPendingVideos();
		uploadAllDynamics();
		startBackgroundTask();
	}

	/**
	 * Hands MainTabDelayedTask to TaskExecutor; triggered by MSG_CACHE_INIT five seconds after
	 * onCreate.
	 */
	private void initCacheManager() {
		Runnable task = MainTabDelayedTask.create(this);
		TaskExecutor.execute(task);
	}

	/**
	 * Deletes downloaded APK files whose app is already installed on the device; files with a
	 * blank name prefix, or whose app is not installed, are kept.
	 */
	private void cleanInstalledApkFiles() {
		File apkDir = new File(FileUtils2.getApkDir());
		String[] fileNames = apkDir.list();
		if (ListUtils.isEmpty(fileNames)) {
			return;
		}
		for (String fileName : fileNames) {
			// file names start with the package name, followed by "_#_"
			String packageName = fileName.split("_#_")[0];
			if (StringUtils.isNotBlank(packageName)
					&& SystemUtil.checkApkExist(this, packageName)) {
				File file = new File(FileUtils2.getApkDir() + fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Runs the shared singleton task on a fresh thread on each call.
	 */
	private void startBackgroundTask() {
		Runnable task = MainTabSingletonTask.getInstance();
		new Thread(task).start();
	}

	/**
	 * Removes every unpublished DynamicPic record. Only local images whose path contains
	 * "live_cover" are also deleted from disk.
	 */
	private static void deleteDynamicPicRecords() {
		List<DynamicPic> dps = DaoProvider.getDao(DynamicPicDao.class)
				.listUnpublished();
		for (DynamicPic dp : dps) {
			if (StringUtils.isNotBlank(dp.nativePic)
					&& dp.nativePic.contains("live_cover")) {
				File file = new File(dp.nativePic);
				if (file.exists()) {
					FileUtils2.deleteFile(dp.nativePic);
				}
			}

			// The record is deleted whether or not it had a local file.
			DaoProvider.getDao(DynamicPicDao.class).delete(dp);
		}
	}

	/**
	 * Creates the handler lazily; because onDestroy sets mHandler to null, a call after that
	 * builds a new one.
	 */
	public MainHandler getHandler() {
		if (mHandler == null) {
			mHandler = new MainHandler(this);
		}
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A force-quit launch finishes here, so none of the setup below runs; the null checks in
		// onDestroy cover the receivers and handler that were never created.
		if (getIntent().getBooleanExtra("force_quit", false)) {
			finish();
			return;
		}
		setContentView(R.layout.layer_main_tab);

		// The handler must exist before AppStartup.initSync receives it below.
		initHandler();

		tabHost = getTabHost();
		// initStartTab only sets currentTab. The button is checked later by selectTab, once
		// initViews has built tabButtons and setupTabs has added the tabs.
		initStartTab();
		AppStartup.showLoadingBackground();
		AppStartup.initSync(mHandler);
		AppStartup.initState();
		initViews();
		setupTabs();
		// Passing true clears the tabSwitchPending that setChecked sets through onCheckedChanged,
		// so the first tap on this tab counts as a reselect.
		selectTab(true, currentTab);
		AppUtils.addDesktopShortcut(this);
		AppUpgrader.checkForUpdate(this, false);
		syncUserData();
		registerReceivers();
		checkKeepVideos();
		// The handler later runs the download check and upload resume at 2 s and the cache manager
		// at 5 s after creation.
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_CLEAN, 2000);
		mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_RESUME, 2000);
		mHandler.sendEmptyMessageDelayed(MSG_PUSH_STATE, 2000);
		mHandler.sendEmptyMessageDelayed(MSG_CACHE_INIT, 5000);
		initPush();
		BadgeUtil.resetBadge(this);

		// The launch page opens only when online and the stored launch count is 1; 1 is also the
		// value used when the key is unset.
		if (NetworkUtils.isNetworkConnected(this)
				&& PrefsHelper.getPrefInt("flag_app_launch_count", 1) == 1) {
			LaunchPageUtils.openLaunchPage(this);
		}
		handleNotificationIntent();
		refreshMessageState();
		// The first status poll fires after 10 s; each poll then schedules the next one from the
		// server's interval.
		mHandler.sendEmptyMessageDelayed(MSG_POLL_UPDATES, 10000);

		// For a logged-in user any queued MSG_SEND_NOTICE is dropped first, so only one launch
		// notice is pending at a time.
		if (Session.getInstance().isLogined()) {
			mHandler.removeMessages(MSG_SEND_NOTICE);
			android.os.Message msg = buildLaunchMessage(true, false, false, "");
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Packs the four flags into the Bundle of an MSG_SEND_NOTICE message taken from the handler's
	 * pool; the caller must send it.
	 */
	private android.os.Message buildLaunchMessage(boolean isLanch,
			boolean needSendNotice, boolean useTotalWaCoin, String anchorId) {
		android.os.Message msg = mHandler.obtainMessage(MSG_SEND_NOTICE);
		Bundle data = new Bundle();
		data.putBoolean("isLaunch", isLanch);
		data.putString("anchorId", anchorId);
		data.putBoolean("needSendNotice", needSendNotice);
		data.putBoolean("useTotalWaCoin", useTotalWaCoin);
		msg.setData(data);
		return msg;
	}

	/**
	 * A checkPermission result of 0 means granted. On API 23+ a missing storage grant, or on any
	 * level a missing phone-state grant, asks the user first and defers PushManager.initialize to
	 * onRequestPermissionsResult. The intent service is registered in both cases.
	 */
	private void initPush() {
		PackageManager pkgManager = getPackageManager();
		boolean sdCardWritePermission = pkgManager.checkPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == 0;
		boolean phoneSatePermission = pkgManager.checkPermission(
				Manifest.permission.READ_PHONE_STATE, getPackageName()) == 0;
		if ((Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission)
				|| !phoneSatePermission) {
			requestStoragePermissions();
		} else {
			PushManager.getInstance().initialize(this.getApplicationContext(),
					WqPushService.class);
		}
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), WqIntentService.class);
	}

	private void requestStoragePermissions() {
		this
				.requestPermissions(
						new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE },
						REQUEST_PERMISSIONS);
	}

	/**
	 * The push SDK is initialized whatever the user answered; a refusal, or a result array not of
	 * length 2, only adds a log line.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS) {
			if (grantResults.length == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				PushManager.getInstance().initialize(
						this.getApplicationContext(), WqPushService.class);
			} else {
				Logger.log("We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
				PushManager.getInstance().initialize(
						this.getApplicationContext(), WqPushService.class);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * Resumes queued downloads only when downloads are stored on the external root path.
	 */
	private void checkNetworkDownloads() {
		if (RootPathManager.isRootPathExternal()) {
			DownloadManager.getInstance().startNextPriority();
		}
	}

	/**
	 * Finds the download tab's activity by its tab tag and, if it is alive, has it show the
	 * lost-video tip.
	 */
	private void refreshDownloadTab() {
		BaseTabActivity activity = (BaseTabActivity) getLocalActivityManager()
				.getActivity(getString(R.string.main_tab_download));
		if (activity != null && !activity.isFinishing()) {
			((MyDownloadActivity) activity).showLostTipThenHide();
		}
	}

	private void uploadPendingVideos() {
		if (Session.getInstance().isLogined()) {
			UploadHelper.getInstance().startUpload();
		}
	}

	private void uploadAllDynamics() {
		if (Session.getInstance().isLogined()) {
			UploadHelper.getInstance().startUploadAllDynamic();
		}
	}

	/**
	 * Registers this activity with the application before the handler is created.
	 */
	private void initHandler() {
		WaquApplication.getInstance().registerActivity(this);
		mHandler = getHandler();
	}

	/**
	 * 显示 隐藏 底部栏
	 */
	public void setBottomBarVisible(final boolean visible) {
		// Posting through the handler runs the visibility change on the main thread, even when the
		// caller is on another thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Maps the stored launch page to a tab: "-1" is stored and treated as "1", which gives tab 0;
	 * "3" or "4" give tab 2; anything else keeps 0. A "selectTab" extra then wins, so page "3"
	 * with selectTab 3 ends on tab 3.
	 */
	private void initStartTab() {
		String landPage = LaunchPageUtils.getLaunchPage();
		if ("-1".equals(landPage)) {
			landPage = "1";
			PrefsHelper.putPrefString("launch_land_new_page", "1");
		}
		if ("1".equals(landPage)) {
			currentTab = 0;
			PrefsHelper.putPrefString("launch_land_new_page", "1");
		} else if ("3".equals(landPage)) {
			currentTab = 2;
		} else if ("4".equals(landPage)) {
			currentTab = 2;
		}
		currentTab = getIntent().getIntExtra("selectTab", currentTab);
	}

	private void showVideoLostDialog() {
		// Shown on MSG_VIDEO_LOST; its button only dismisses the dialog, and does nothing while
		// the activity is finishing.
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setMessageText("您下载的视频已丢失，我们会重新下载丢失视频");
		dialog.setSureButton("", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.updateAndShow();
	}

	private void checkKeepVideos() {
		// Runs on a worker thread and reaches the UI only through MSG_VIDEO_LOST. Whichever way it
		// returns, it first records the current storage path as the stored download path.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PrefsHelper.putPrefBoolean("flag_active_delete_video", false);
				if (StringUtils.isBlank(PrefsHelper.getPrefString(
						"flag_pre_download_url", ""))) {
					PrefsHelper.putPrefString("flag_pre_download_url",
							FileUtils2.getStoragePath());
				}

				List<KeepVideo> keepVideos = DaoProvider.getDao(
						KeepVideoDao.class).listAll();
				if (ListUtils.isEmpty(keepVideos)) {
					if (!PrefsHelper.getPrefString(
							"flag_pre_download_url", "").equals(
							FileUtils2.getStoragePath())) {
						PrefsHelper.putPrefString(
								"flag_pre_download_url",
								FileUtils2.getStoragePath());
					}

					return;
				}

				// Counts kept videos whose files are missing. The dialog fires only when all of
				// them are missing, for example 3 of 3, but not 2 of 3.
				int lostCount = 0;
				for (KeepVideo kv : keepVideos) {
					if (!FileUtils2.isVideoDownloaded(kv.wid)) {
						++lostCount;
					}
				}

				if (lostCount == keepVideos.size()) {
					EventLogger.getInstance().logEvent(
							"",
							new String[] { "" + lostCount,
									"" + keepVideos.size(),
									"" + PrefsHelper.getPrefString("flag_pre_download_url", ""),
									"" + FileUtils2.getStoragePath() });
					// mHandler is null after onDestroy, so a thread that finishes late posts
					// nothing.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_VIDEO_LOST);
					}
				}

				if (!PrefsHelper.getPrefString(
						"flag_pre_download_url", "").equals(
						FileUtils2.getStoragePath())) {
					PrefsHelper.putPrefString("flag_pre_download_url",
							FileUtils2.getStoragePath());
				}
			}
		}).start();
	}

	/**
	 * Dispatches a launch that came from a notification, based on its extras. A non-blank
	 * "flag_launch_video_wid" wins over any action; otherwise the action key picks the branch, and
	 * a null or unknown action does nothing.
	 */
	private void handleNotificationIntent() {
		String refer = getIntent().getStringExtra("notification_refer");
		String action = getIntent().getStringExtra("notification_action_key");
		String wid = getIntent().getStringExtra("flag_launch_video_wid");
		if (StringUtils.isNotBlank(wid)) {
			String pid = getIntent().getStringExtra("flag_launch_video_pid");
			String videoRefer = getIntent().getStringExtra("refer");
			PlayActivity.startWithWidPlaylist(this, wid, pid, videoRefer, false);
		} else if ("ac_save".equals(action)) {
			// The save, favor and play branches use the serialized Video when present and fall
			// back to the bare wid; a null wid skips the branch.
			wid = getIntent().getStringExtra("notification_extra_wid");
			if (wid != null) {
				Video video = (Video) getIntent().getSerializableExtra(
						"notification_extra");
				if (video != null) {
					KeepVideoHelper.keepVideoAndStart(this, null, video, refer,
							true, true, 1);
				} else {
					KeepVideoHelper.downloadKeptVideo(this, wid, refer);
				}
			}
		} else if ("ac_favor".equals(action)) {
			wid = getIntent().getStringExtra("notification_extra_wid");
			if (wid != null) {
				Video video = (Video) getIntent().getSerializableExtra(
						"notification_extra");
				if (video != null) {
					VideoFavorHelper.favorVideo(this, video, refer, true, null);
				} else {
					VideoFavorHelper.favorByWid(this, wid, refer);
				}
			}
		} else if ("ac_play".equals(action)) {
			wid = getIntent().getStringExtra("notification_extra_wid");
			if (wid != null) {
				Video video = (Video) getIntent().getSerializableExtra(
						"notification_extra");
				if (video != null) {
					PlayActivity.startWithVideoReferCid(this, video, 0, refer,
							"");
				} else {
					String pid = getIntent().getStringExtra(
							"notification_extra_pid");
					PlayActivity.startWithWidPlaylist(this, wid, pid, refer,
							false);

				}
			}
		} else if ("ac_upload".equals(action)) {
			// Opens the upload control screen only for a non-sid user whose uid equals the one in
			// the notification; with no session, getUserInfo throws SessionException, which is
			// logged.
			String uid = getIntent().getStringExtra("notification_extra_uid");
			try {
				UserInfo userInfo = Session.getInstance().getUserInfo();
				if (!userInfo.isSidUser() && userInfo.uid.equals(uid)) {
					UploadControlActivity.invoke(this);
				}
			} catch (SessionException e) {
				Logger.logError(e);
			}
		} else if ("".equals(action)) {
			wid = getIntent().getStringExtra("notification_extra_wid");
			String pid = getIntent().getStringExtra("notification_extra_pid");
			if (StringUtils.isNotBlank(wid)) {
				PlayActivity.startWithWidPlaylist(this, wid, pid, refer, false);
			} else if (StringUtils.isNotBlank(pid)) {
				PlayListDetailActivity.startWithId(this, pid, refer);
			}
		} else if ("ac_comment_me".equals(action)) {
			MyMsgActivity.start(this, 0);
		} else if ("ac_web".equals(action)) {
			// Logs the push fields, then opens the URL in the web view only when it is non-blank.
			PushMessageContent pm = (PushMessageContent) getIntent()
					.getSerializableExtra("notification_extra_msg");
			if (pm != null) {
				EventLogger.getInstance().logEvent(
						"",
						new String[] {
								"type:" + pm.type,
								"ctag:" + pm.ctag,
								""
										+ (StringUtils.isBlank(pm.ts) ? ""
												: pm.ts) });
				if (StringUtils.isNotBlank(pm.url)) {
					Message message = new Message();
					message.url = pm.url;
					message.title = getResources().getString(R.string.weather);
					message.refer = refer;
					message.source = "";
					CommonWebviewActivity.start(this, message);
				}
			}
		} else if ("ac_article".equals(action)) {
			// ArticleDetailActivity receives a minimal Article that holds just the id and the
			// ctag.
			String dataId = getIntent().getStringExtra("notification_extra_dataid");
			if (StringUtils.isNotBlank(dataId)) {
				String ctag = getIntent().getStringExtra("notification_ctag");
				Article article = new Article();
				article.articleId = dataId;
				article.ctag = ctag;
				ArticleDetailActivity.start(this, article, getPageName());
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleNotificationIntent and later getIntent calls read the new extras
		// instead of the launching intent.
		setIntent(intent);
		if (intent.hasExtra("selectTab")) {
			selectTab(true, intent.getIntExtra("selectTab", currentTab));
		}
		handleNotificationIntent();
		syncUserData();
		BadgeUtil.resetBadge(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		stopped = false;
		// The floating audio control is attached only when an audio service exists and the
		// preference allows it; that preference defaults to on.
		if (AudioServiceHolder.getAudioService() != null
				&& PrefsHelper
						.getPrefBoolean("flag_open_audio_float", true)) {
			ReferUtils.getInstance().attach(this);
			ReferUtils.getInstance().show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * Both receivers are unregistered in onDestroy through unregisterReceivers.
	 */
	private void registerReceivers() {
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);

		shareReceiver = new ShareReceiver();
		IntentFilter shareFilter = new IntentFilter();
		shareFilter.addAction("action_share_fail");
		shareFilter.addAction("action_share_success");
		registerReceiver(shareReceiver, shareFilter);
	}

	private void unregisterReceivers() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
		}
	}

	/**
	 * currentTab is stored even before tabButtons exists. setChecked fires onCheckedChanged, which
	 * switches the host and sets tabSwitchPending; clearPending then resets the flag. Checking a
	 * button that is already checked fires nothing.
	 */
	private void selectTab(boolean clearPending, int tab) {
		currentTab = tab;
		if (tabButtons == null)
			return;
		tabButtons[currentTab].setChecked(true);
		if (clearPending) {
			tabSwitchPending = false;
		}
	}

	private void initViews() {
		coverLayout = (FrameLayout) findViewById(R.id.flayout_main_cover);
		meCircleTip = (TextView) findViewById(R.id.me_circle_tip);

		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		initRadioButtons();

		recommendIntent = new Intent(this, UserRecommendActivity.class);
		topicIntent = new Intent(this, UserTopicActivity.class);
		downloadIntent = new Intent(this, MyDownloadActivity.class);
		userCenterIntent = new Intent(this, UserCenterActivity.class);

		coverLayout.setOnClickListener(this);
	}

	private void initRadioButtons() {
		RadioGroup mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		// The id order fixes the TAB_ indices: button 0 is recommend and button 3 is user center.
		tabButtons = new RadioButton[4];
		int[] tabButtonIds = new int[] { R.id.rb_recom_bar, R.id.rb_topic_bar,
				R.id.rb_download_bar, R.id.rb_user_center_bar };
		for (int i = 0; i < tabButtons.length; ++i) {
			int id = tabButtonIds[i];
			tabButtons[i] = ((RadioButton) mainRadio.findViewById(id));
			tabButtons[i].setOnCheckedChangeListener(this);
			tabButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * The tab tags are the same strings later passed to getLocalActivityManager().getActivity, so
	 * the lookups elsewhere depend on them matching.
	 */
	private void setupTabs() {
		tabHost.clearAllTabs();
		TabHost.TabSpec specRecom = this.tabHost
				.newTabSpec(getString(R.string.main_tab_recom));
		this.tabHost.addTab(specRecom.setIndicator(
				getString(R.string.main_tab_recom)).setContent(recommendIntent));

		TabHost.TabSpec specTopic = this.tabHost
				.newTabSpec(getString(R.string.main_tab_topic));
		this.tabHost.addTab(specTopic.setIndicator(
				getString(R.string.main_tab_topic)).setContent(topicIntent));

		TabHost.TabSpec specDown = this.tabHost
				.newTabSpec(getString(R.string.main_tab_download));
		this.tabHost.addTab(specDown.setIndicator(
				getString(R.string.main_tab_download)).setContent(
				downloadIntent));

		TabHost.TabSpec specUc = this.tabHost
				.newTabSpec(getString(R.string.main_tab_user_center));
		this.tabHost.addTab(specUc.setIndicator(
				getString(R.string.main_tab_user_center)).setContent(
				userCenterIntent));
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Only the button that becomes checked acts. The activity shown before the switch gets
		// onTabReselected, then tabSwitchPending is set so that the click which follows is not
		// treated as a reselect.
		if ((isChecked) && (this.tabHost != null)) {
			BaseTabActivity currentActivity = (BaseTabActivity) getLocalActivityManager()
					.getCurrentActivity();
			if ((currentActivity != null) && (!currentActivity.isFinishing())) {
				currentActivity.onTabReselected();
			}
			tabSwitchPending = true;
			switch (view.getId()) {
			case R.id.rb_recom_bar:
				currentTab = 0;
				break;
			case R.id.rb_topic_bar:
				currentTab = 1;
				break;
			case R.id.rb_download_bar:
				currentTab = 2;
				break;
			case R.id.rb_user_center_bar:
				currentTab = 3;
				break;
			}
			// An id outside the four buttons leaves currentTab unchanged, so the host shows the
			// previous index again.
			this.tabHost.setCurrentTab(currentTab);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes the result to QqShareManager for "01" or to SinaAuth for "03"; ReferUtils and the
		// superclass always receive it.
		if (!"00".equals(resultType)) {
			if ("01".equals(resultType)) {
				QqShareManager.getInstance().onActivityResult(requestCode,
						resultCode, data);
			} else if ("03".equals(resultType)) {
				SinaAuth.getInstance().onActivityResult(requestCode,
						resultCode, data);
			}
		}
		ReferUtils.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the circle tip unless the user center tab is current, then refreshes that tab's
	 * message icon if its activity exists.
	 */
	private void refreshMeTab() {
		// update me circle tip
		if (currentTab != TAB_USER_CENTER) {
			meCircleTip.setVisibility(View.VISIBLE);
		}

		// update me info
		BaseTabActivity activity = (BaseTabActivity) getLocalActivityManager()
				.getActivity(getString(R.string.main_tab_user_center));
		if (activity != null && !activity.isFinishing()) {
			((UserCenterActivity) activity).refreshMsgIcon();
		}
	}

	private void updateMessageCount() {
		// The tip shows when either stored comment or praise count is above 0;
		// setMeCircleTipVisible still hides it for a logged-out user.
		if (PrefsHelper.getPrefInt("flag_update_comment_msg_count", 0) > 0
				|| PrefsHelper.getPrefInt("flag_update_praise_msg_count",
						0) > 0) {
			setMeCircleTipVisible(true);
		} else {
			setMeCircleTipVisible(false);
		}
		// update me info
		BaseTabActivity activity = (BaseTabActivity) getLocalActivityManager()
				.getActivity(getString(R.string.main_tab_user_center));
		if (activity != null && !activity.isFinishing()) {
			((UserCenterActivity) activity).refreshMsgCount();
			((UserCenterActivity) activity).refreshMsgIcon();
		}
	}

	public void setMeCircleTipVisible(boolean visible) {
		if (meCircleTip != null) {
			meCircleTip
					.setVisibility((Session.getInstance().isLogined()
							&& visible) ? View.VISIBLE : View.GONE);
		}
	}

	private void showBootstrapDialog() {
		// Builds the text from two stored per-user JSON values, one section each, and skips blank
		// ones. The dialog appears only when the text is non-blank. Any failure, including no
		// session or bad JSON, is logged and no dialog shows.
		try {
			UserInfo userInfo = Session.getInstance().getUserInfo();
			String bootstrapRecommend = PrefsHelper.getProfileString(userInfo,
					"flag_bootstrap_general_offline_pl", "");
			StringBuilder builder = new StringBuilder();

			if (StringUtils.isNotBlank(bootstrapRecommend)) {
				BootStrapContent.Action action = JsonUtils.fromJson(
						bootstrapRecommend, BootStrapContent.Action.class);
				builder.append("");
				builder.append("\n");
				// A null titles list is treated as empty.
				for (String title : action.titles == null ? Collections.<String>emptyList() : action.titles) {
					builder.append("").append(title);
					builder.append("\n");
				}
				// count enters the text only when it is at least 3.
				if (action.count >= 3) {
					builder.append("");
					builder.append(action.count);
					builder.append("");
				} else {
					builder.append("");
				}
			}
			String bootstrapRecommendAlbum = PrefsHelper.getProfileString(
					userInfo, "flag_bootstrap_general_offline_album", "");

			if (StringUtils.isNotBlank(bootstrapRecommendAlbum)) {
				BootStrapContent.Action action = JsonUtils.fromJson(
						bootstrapRecommendAlbum, BootStrapContent.Action.class);
				// A blank line separates the two sections only when the first section produced
				// text.
				if (StringUtils.isNotBlank(builder.toString())) {
					builder.append("\n");
				}
				builder.append("\n");
				builder.append("");
				builder.append("\n");
				for (String title : action.titles == null ? Collections.<String>emptyList() : action.titles) {
					builder.append("").append(title);
					builder.append("\n");
				}
				if (action.count >= 3) {
					builder.append("");
					builder.append(action.count);
					builder.append("");
				} else {
					builder.append("");
				}
			}

			if (!StringUtils.isBlank(builder.toString())) {
				AlertUtils.createAlertDialog(this, "",
						builder.toString(), "",
						MainTabUserInfoDialogListener.create(userInfo), "",
						null);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private static void clearOfflineFlags(UserInfo userInfo,
			DialogInterface dialog, int which) {
		PrefsHelper.removeProfileValue(userInfo,
				"flag_bootstrap_general_offline_pl");
		PrefsHelper.removeProfileValue(userInfo,
				"flag_bootstrap_general_offline_album");
	}

	/**
	 * Removes both stored values, so a later showBootstrapDialog finds them blank and shows
	 * nothing.
	 */
	public static void onBootstrapDialogConfirm(UserInfo userInfo,
			DialogInterface dialog, int which) {
		clearOfflineFlags(userInfo, dialog, which);
	}

	/**
	 * Page name passed as the source to the article and login screens.
	 */
	public String getPageName() {
		return "phome";
	}

	private void showFirstLoginTip() {
		try {
			// Returns early when the launch page is "3", when offline, when logged in, or when the
			// first-enter flag is already false. The flag is cleared after the login screen
			// starts, so the tip appears at most once.
			if ("3".equals(LaunchPageUtils.getLaunchPage())
					|| !NetworkUtils.isNetworkConnected(this)
					|| Session.getInstance().isLogined()
					|| !PrefsHelper.getPrefBoolean(
							"flag_first_enter_main", true)) {
				return;
			}
			LoginControllerActivity.startWithTip(this, 1, getPageName(),
					getString(R.string.login_tip_commmon), "land");
			PrefsHelper.putPrefBoolean("flag_first_enter_main", false);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private void refreshMessageState() {
		BaseTabActivity activity = (BaseTabActivity) getLocalActivityManager()
				.getActivity(getString(R.string.main_tab_user_center));

		// Refreshes the counts only for a logged-in user whose stored message count is positive.
		if (Session.getInstance().isLogined()
				&& PrefsHelper.getPrefInt("flag_message_count", 0) > 0) {
			updateMessageCount();
		}
	}

	/**
	 * A non-sid user gets a full data sync unless already marked as synced; local favorites are
	 * uploaded for any current user, sid or not.
	 */
	private void syncUserData() {
		UserInfo userInfo = Session.getInstance().getCurUserInfo();
		if (userInfo != null) {
			if (!userInfo.isSidUser()) {
				boolean statusSynced = PrefsHelper.getSyncBoolean(userInfo,
						"flag_sync_data_status");
				Logger.log("-----> userInfo :" + userInfo.profile + ""
						+ statusSynced);
				if (!statusSynced) {
					DataSyncManager.getInstance().startSync(null);
				}
			}
			LocalFavoritesUploader uploader = new LocalFavoritesUploader();
			uploader.uploadLocalWids();
		}
	}

	@Override
	public void onBackPressed() {
		// A press at 10000 ms shows the toast. A second press at 11500 ms, a gap of 1500, exits. A
		// press at 12500 ms instead, a gap of 2500, shows the toast again and restarts the window.
		long now = System.currentTimeMillis();
		if ((lastBackPressTime == 0L) || (now - lastBackPressTime > 2000L)) {
			lastBackPressTime = now;
			ListUtils.showToast(this, "再按一次退出", 0);
		} else {
			super.onBackPressed();
		}
	}

	private void onUserChanged(UserInfo oldUser, UserInfo newUser) {
		// Per-user state is reset on every change. The block below runs only when exactly one of
		// the two users is a sid user: moving to a non-sid user queues a launch notice, sync and
		// uploads, while moving to a sid user clears flag_first_login. Either direction
		// re-requests the service config.
		PrefsHelper.putPrefInt("flag_update_video_count", 0);
		AdManager.getInstance().reset();
		AdManager.getInstance().prefetch(true);
		AppStartup.initSync(mHandler);
		PrefsHelper.removePref("push_identifier_binded");
		new PushBindTask().start();

		if ((oldUser.isSidUser() && !newUser.isSidUser())
				|| (!oldUser.isSidUser() && newUser.isSidUser())) {
			if (!newUser.isSidUser()) {
				mHandler.removeMessages(MSG_SEND_NOTICE);
				android.os.Message msg = buildLaunchMessage(true, false, false,
						"");
				mHandler.sendMessage(msg);
				DataSyncManager.getInstance().startSync(null);
				UploadHelper.getInstance().startUpload();
				UploadHelper.getInstance().startUploadAllDynamic();
			} else {
				PrefsHelper.putPrefBoolean("flag_first_login", false);
			}

			new ServiceConfigRequest().start(ServiceConfigContent.class);
		}

		// Every tab activity already created is told of the change; tabs never opened have no
		// activity and are skipped.
		int[] tabs = { R.string.main_tab_recom, R.string.main_tab_topic,
				R.string.main_tab_download, R.string.main_tab_user_center };

		LocalActivityManager lam = getLocalActivityManager();
		for (int tab : tabs) {
			BaseTabActivity activity = (BaseTabActivity) lam
					.getActivity(getString(tab));
			if (activity != null && !activity.isFinishing()) {
				activity.onUserInfoChanged(oldUser, newUser);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// On the user center tab, any click copies the current game icon url into the me-tab key.
		if (currentTab == TAB_USER_CENTER) {
			PrefsHelper.putPrefString("flag_update_me_game_icon_url",
					PrefsHelper.getPrefString(
							"flag_update_game_icon_url", ""));
		}
		// A radio button's checked change runs before its click listener. A click after a switch
		// therefore finds tabSwitchPending true and only clears it; a tap on the already-checked
		// tab finds it false and re-initializes that tab.
		if (v == tabButtons[currentTab]) {
			if (!tabSwitchPending) {
				((BaseTabActivity) getLocalActivityManager()
						.getCurrentActivity()).onTabInit();
			} else {
				tabSwitchPending = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending poll and notice messages are dropped and mHandler is nulled, so poll callbacks
		// and the keep-video thread stop posting.
		launchState = 0;
		unregisterReceivers();
		currentTab = 0;
		if (mHandler != null) {
			mHandler.removeMessages(MSG_POLL_UPDATES);
			mHandler.removeMessages(MSG_SEND_NOTICE);
			mHandler = null;
		}
		AdManager.getInstance().reset();
		LaunchPageUtils.clearLaunchPage();
		try {
			// The timestamp is stored only when a session exists, because getUserInfo throws
			// otherwise.
			Session.getInstance().getUserInfo();
			PrefsHelper.putPrefString("flag_last_request_home_data",
					String.valueOf(System.currentTimeMillis()));
		} catch (SessionException e) {
			Logger.logError(e);
		}
		EventLogger.getInstance().flushAsync();
		CacheManager.getInstance().release();
		super.onDestroy();
	}

	private void initStatusPoll() {
		// Sends one status request. Its result stores the counts in preferences, may broadcast
		// "flag_update_my_msg", and schedules the next poll.
		new JsonRequest() {
			protected void handlePollResult(JSONObject jObj) {
				if (mHandler == null)
					return;

				int videoCount = 0;
				// Interval in seconds: a server value of 30 gives a delay of 30000 ms, and a
				// missing key gives 10 s. A null response keeps the video count at 0 and waits 10
				// s.
				int nextPollInterval = 10;

				if (jObj != null) {
					videoCount = jObj.optInt("count", 0);
					PrefsHelper.putPrefInt(
							"flag_update_dynamic_count",
							jObj.optInt("trendsCnt", 0));
					PrefsHelper.putPrefInt(
							"flag_update_dynamic_msg_count",
							jObj.optInt("trendsMsgCnt", 0));
					PrefsHelper.putPrefString(
							"flag_update_dynamic_msg_pic",
							jObj.optString("picAddress", ""));
					nextPollInterval = jObj.optInt("nextPollInterval", 10);
					int commentCount = jObj.optInt("commentCount", 0);
					int praiseCount = jObj.optInt("praiseCount", 0);
					PrefsHelper.putPrefInt(
							"flag_update_comment_msg_count",
							commentCount);
					PrefsHelper.putPrefInt(
							"flag_update_praise_msg_count", praiseCount);
					if (commentCount > 0 || praiseCount > 0) {
						Intent i = new Intent("flag_update_my_msg");
						sendBroadcast(i);
					}
					updateMessageCount();
				}
				PrefsHelper.putPrefInt("flag_update_video_count",
						videoCount);
				// -1 stops polling
				if (nextPollInterval == -1) {
					return;
				}
				mHandler.sendEmptyMessageDelayed(MSG_POLL_UPDATES,
						1000L * nextPollInterval);
			}

			@Override
			protected void onSuccess(JSONObject object) {
				handlePollResult((JSONObject) object);
			}

			@Override
			protected String generalUrl() {
				// The URL is built while holding the class lock.
				synchronized (MainTabActivity.class) {
					ApiParams params = new ApiParams();
					return UrlConfig.getInstance().buildUrl(params.getParams(),
							UrlConfig.getInstance().subIndicatorUrl);
				}
			}

			@Override
			protected boolean needRetry() {
				// No automatic retry; auth failures and other errors reschedule the poll after 10
				// s instead.
				return false;
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MSG_POLL_UPDATES, 10000);
				}
			}

			@Override
			protected void onError(int errorCode, VolleyError error) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MSG_POLL_UPDATES, 10000);
				}
			}
		}.start();
	}

	/**
	 * Static entry point to the private cleanup.
	 */
	public static void clearDynamicPicRecords() {
		deleteDynamicPicRecords();
	}

	/**
	 * Runs the APK cleanup on the given activity instance.
	 */
	public static void cleanApkFilesFor(MainTabActivity activity) {
		activity.cleanInstalledApkFiles();
	}

	public class ShareReceiver extends BroadcastReceiver {
		/**
		 * Acts only on success broadcasts while the activity is not finishing. Share type 7 logs
		 * the source type; share type 6 with a logged-in user sends ShareLiveCountRequest.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (StringUtils.isBlank(action) || isFinishing()) {
				return;
			}

			if ("action_share_success".equals(action)) {
				if (PrefsHelper.getPrefInt("flag_share_type", -1) == 7) {
					EventLogger
							.getInstance()
							.logEvent(
									"",
									new String[] { "target:"
											+ PrefsHelper.getPrefInt(
													"flag_share_source_type",
													-1) });
				}
				if ((Session.getInstance().isLogined())
						&& (PrefsHelper.getPrefInt("flag_share_type", -1) == 6))
					new ShareLiveCountRequest().start(1);
			}
		}
	}

	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// the sticky broadcast delivered on registration is ignored
			if (skipFirstNetworkEvent) {
				skipFirstNetworkEvent = false;
				return;
			}

			// Every connectivity change stops all downloads. They restart only when connected, on
			// Wi-Fi or with mobile downloads allowed, and with storage on the external root.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				DownloadManager.getInstance().stopAllDownloads();
				if (!NetworkUtils.isNetworkConnected(WaquApplication
						.getInstance())
						|| !(NetworkUtils.isWifiConnected() || NetworkUtils
								.isMobileDownloadAllowed())
						|| !RootPathManager.isRootPathExternal())
					return;
				DownloadManager.getInstance().startNextPriority();
			}
		}
	}

	/**
	 * Holds the activity through WeakHandler, so getTarget can return null once the activity is
	 * gone.
	 */
	public static class MainHandler extends WeakHandler<MainTabActivity> {
		public MainHandler(MainTabActivity tabActivity) {
			super(tabActivity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MainTabActivity activity = getTarget();

			// A missing or finishing activity clears every queued message and callback, which also
			// ends the poll loop.
			if (activity == null || activity.isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}

			switch (msg.what) {
			case MSG_BIS_CHECK:
				AppUpgrader.checkForUpdate(activity, false);
				break;
			case MSG_SHOW_BOOTSTRAP:
				activity.showBootstrapDialog();
				break;
			case MSG_USER_CHANGED:
				Bundle data = msg.getData();
				UserInfo oldUser = (UserInfo) data
						.getSerializable("old_user");
				UserInfo newUser = (UserInfo) data
						.getSerializable("new_user");
				activity.onUserChanged(oldUser, newUser);
				break;
			case MSG_UPDATE_MESSAGE_COUNT:
				activity.refreshMessageState();
				break;
			case MSG_POLL_UPDATES:
				// Each poll message issues one request, and that request schedules the next
				// message.
				activity.initStatusPoll();
				break;
			case MSG_FIRST_LOGIN_TIP:
				activity.showFirstLoginTip();
				break;
			case MSG_VIDEO_LOST:
				activity.showVideoLostDialog();
				break;
			case MSG_AUTO_CLEAN:
				activity.checkNetworkDownloads();
				break;
			case MSG_UPLOAD_RESUME:
				// Login is checked again at delivery, since the user may have logged out during
				// the 2 s delay.
				if (Session.getInstance().isLogined()) {
					activity.resumeUploads();
				}
				break;
			case MSG_CACHE_INIT:
				activity.initCacheManager();
				break;
			case MSG_DOWNLOAD_REFRESH:
				activity.refreshDownloadTab();
				break;
			}

			// Every message, handled here or not, is passed on to the base handler.
			super.handleMessage(msg);
		}
	}

}
