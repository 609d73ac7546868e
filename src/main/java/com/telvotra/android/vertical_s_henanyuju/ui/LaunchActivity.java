/*
 * Splash screen that runs start-up work, shows a splash ad through SplashAdController and then
 * opens MainTabActivity with all of the launch intent's extras. onCreate fetches hosts, starts the
 * ad SDK, counts the launch, sets up analytics and the user, logs the referer and starts data
 * preloading before handing the screen to the controller. A Handler, also exposed through
 * getHandler, drives the exit: check-ready, countdown, ad-timeout and ad-ready messages. The
 * controller's skipClicked flag works as a two-step gate: tryEnterMain only arms it when it is
 * unset and posts the ready check when it is already set, while onPause clears it and onResume
 * sets it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.BaiduManager;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.AppInfo2;
import unnamed.AppStartup;
import unnamed.AppVariantUtil;
import unnamed.BadgeUtil;
import unnamed.ChildDbMerger;
import unnamed.DataPreloader;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.HostFetcher;
import unnamed.ProfileKeyUtils;
import unnamed.PrefsHelper;
import unnamed.PushHelper;
import unnamed.RootPathManager;
import unnamed.SplashAdController;
import unnamed.StringUtils;
import unnamed.LegacyDataMigrator;

public class LaunchActivity extends BaseActivity {
	public static final int SPLASH_TIMEOUT = 4500;
	/**
	 * Delay in milliseconds for the ready check in checkAdAndEnter's aged-package branch and for
	 * the ad-timeout message in showEmptyState.
	 */
	public static final int MESSAGE_DELAY = 2000;
	/**
	 * Message codes handled by handler below.
	 */
	public static final int MSG_CHECK_READY = 1;
	public static final int MSG_START_AD = 2;
	public static final int MSG_AD_TIMEOUT = 3;
	public static final int MSG_AD_READY = 4;
	public RelativeLayout emptyLayout;
	public RelativeLayout adLayout;
	public RelativeLayout baiduAdLayout;
	public TextView jumpAdView;
	private SplashAdController launchController;
	/**
	 * Cleared on the first onResume, so that first resume never calls tryEnterMain.
	 */
	private boolean firstLaunch = true;

	/**
	 * Created during field initialisation on the main thread, so with no looper given it posts to
	 * the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_READY:
				if (!isFinishing()) {
					// An unset flag makes tryEnterMain arm it without entering, so a later trigger
					// is needed.
					if (!launchController.skipClicked) {
						tryEnterMain();
					} else {
						enterMain();
						// Clears every pending message, so a delayed timeout or ready check cannot
						// fire after the main screen has been started.
						removeCallbacksAndMessages(null);
					}
				}
				break;
			case MSG_START_AD:
				launchController.tickCountdown();
				break;
			case MSG_AD_TIMEOUT:
				if (!isFinishing()) {
					launchController.showSplashAd();
				}
				break;
			case MSG_AD_READY:
				// Marks the controller as resumed before checkAdAndEnter sends or delays the ready
				// check.
				launchController.resumed = true;
				if (!isFinishing()) {
					checkAdAndEnter();
				}
				break;
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, LaunchActivity.class);
		context.startActivity(intent);
	}

	public static void startWithRefer(Context context, String refer) {
		Intent intent = new Intent(context, LaunchActivity.class)
				.putExtra("refer", refer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_init);
		// 立即发起一次主机查询
		HostFetcher fetcher = new HostFetcher();
		fetcher.fetchHosts();

		// 初始化百度SDK
		BaiduManager.init(this);
		// 初始化
		initAnalytics();
		// 记录推荐信息
		recordReferer();
		AppStartup.init(mContext);

		AdManager.getInstance().initBaiduAppSid();
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		adLayout = (RelativeLayout) findViewById(R.id.rlayout_ad_view);
		baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_rlayout);
		jumpAdView = (TextView) findViewById(R.id.tv_jump_ad);
		launchController = new SplashAdController(this);
		// 先显示开屏广告然后跳转
		launchController.showSplashAd();

		// 清除角标
		BadgeUtil.resetBadge(this);

		// 初始化数据加载
		DataPreloader.getInstance().start();
	}

	private void showEmptyState() {
		emptyLayout.setVisibility(View.GONE);
		findViewById(R.id.empty_first_send).setVisibility(View.VISIBLE);
		findViewById(R.id.empty_bottom).setVisibility(View.VISIBLE);
		findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, MESSAGE_DELAY);
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause leaves the flag cleared, so it is set here only if tryEnterMain armed it while
		// paused: tryEnterMain sets it, then resume calls tryEnterMain again, which posts the
		// ready check, and the handler enters the main screen.
		if (!firstLaunch && launchController.skipClicked) {
			tryEnterMain();
		}
		launchController.skipClicked = true;
		firstLaunch = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag means a call to tryEnterMain while paused only arms the gate, and
		// entry waits for onResume.
		launchController.skipClicked = false;
	}

	public void tryEnterMain() {
		if (!isFinishing()) {
			if (launchController.skipClicked) {
				handler.sendEmptyMessage(MSG_CHECK_READY);
			} else {
				launchController.skipClicked = true;
			}
		}
	}

	public void checkAdAndEnter() {
		// Arming the flag first makes the ready check open the main screen at once; the aged
		// package instead hides the ad views, shows the empty views and checks after
		// MESSAGE_DELAY.
		launchController.skipClicked = true;
		if (!AppVariantUtil.isAgedPackage()) {
			handler.sendEmptyMessage(MSG_CHECK_READY);
		} else {
			emptyLayout.setVisibility(View.GONE);
			jumpAdView.setVisibility(View.GONE);
			findViewById(R.id.empty_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(MSG_CHECK_READY, MESSAGE_DELAY);
		}
	}

	private void recordReferer() {
		// Starts from this screen's refer; a notification wid or pid switches it to the
		// notification_refer extra, otherwise a non-empty refer extra is used.
		String refer = getRefer();
		if (getIntent().getStringExtra("notification_extra_wid") != null
				|| getIntent().getStringExtra("notification_extra_pid") != null) {
			refer = getIntent().getStringExtra("notification_refer");
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("refer"))) {
			refer = getIntent().getStringExtra("refer");
		}
		// 记录lh参数
		EventLogger.getInstance().logEvent("lh",
				"refer:" + refer);
		// 刷入文件
		EventLogger.getInstance().flushAsync();
	}

	private void initAnalytics() {
		// 启动次数加一
		PrefsHelper.putPrefInt("flag_app_launch_count",
				PrefsHelper.getPrefInt("flag_app_launch_count", 0)
						+ 1);
		// 汇报版本升级信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread, off the main thread, alongside the rest of onCreate.
				reportVersionUpdate();
				FileUtils2.prepareDirs();
				RootPathManager.syncStoredRootPaths();
			}
		}).start();
		// 使用统一的sid
		String sid = AppInfo2.getSid();
		// Writes the sid only when none is stored yet, so the stored value is kept across
		// launches.
		if (StringUtils.isBlank(AppInfo2.getStoredSid())) {
			AppInfo2.setSid(sid);
		}
		// 不是第一次启动时注册推送并添加桌面快捷
		if (PrefsHelper.getPrefInt("flag_app_launch_count", 1) > 1) {
			// 注册推送
			PushHelper.registerPush(this);
			// 添加桌面快捷
			AppUtils.addDesktopShortcut(this);
		}
		// 友盟统计
		if (AppConfig.umengEnabled) {
			MobclickAgent
					.setScenarioType(
							this,
							com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
			MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
					this, getString(R.string.umeng_appid), AppConfig.umengChannel,
					MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM, true);
			MobclickAgent.startWithConfigure(config);
		}

		// 如果用户不存在，自动创建用户并登录
		initUser();
	}

	private void reportVersionUpdate() {
		// 升级前的旧版本号
		int oldVersionCode = PrefsHelper.getPrefInt("flag_old_version_code", 0);
		// The stored old version is removed after logging, so each upgrade is reported once; 0
		// means nothing is stored.
		if (oldVersionCode > 0) {
			EventLogger.getInstance().logEvent(
					"app_update",
					"old:" + oldVersionCode,
					"new:" + WaquApplication.getApp().getVersionCode());

			// 清除旧版本号记录
			PrefsHelper.removePref("flag_old_version_code");
		}
	}

	/**
	 * A user is created and logged in only when none exists, but the data migration and child
	 * merge run on every launch with whichever user is current.
	 */
	private void initUser() {
		UserInfo userInfo = Session.getInstance().getCurUserInfo();
		// 如果用户不存在
		if (userInfo == null) {
			userInfo = ProfileKeyUtils.createUserWithProfile(PrefsHelper
					.getAppProfile());
			// 创建并登录
			Session.getInstance().login(userInfo);
		}
		// 迁移旧数据
		LegacyDataMigrator.migrateOldData(userInfo);
		AppStartup.showLoadingBackground();
		// 合并子频道数据
		new ChildDbMerger().mergeChildData();
	}

	private void enterMain() {
		if (!isFinishing()) {
			// 最后一次启动时间
			PrefsHelper.putPrefLong("flag_latest_launch_date",
					System.currentTimeMillis());
			Intent intent = new Intent(this, MainTabActivity.class);
			Intent launchIntent = getIntent();
			// Notification clicks are logged only without a flag_launch_video_wid extra and only
			// when an action key is present; wid wins over pid, and ntype is "video" when wid is
			// set.
			if (StringUtils.isBlank(launchIntent
					.getStringExtra("flag_launch_video_wid"))) {
				// 统计通知点击
				String tsStr = launchIntent.getStringExtra("notification_ts");
				String refer = launchIntent
						.getStringExtra("notification_refer");
				String wid = launchIntent
						.getStringExtra("notification_extra_wid");
				String pid = launchIntent
						.getStringExtra("notification_extra_pid");
				String actionKey = launchIntent
						.getStringExtra("notification_action_key");
				if (StringUtils.isNotBlank(actionKey)) {
					if (StringUtils.isNotBlank(wid)
							|| StringUtils.isNotBlank(pid)) {
						EventLogger.getInstance().logEvent(
								"clv",
								"v:" + (StringUtils.isNotBlank(wid) ? wid : pid),
								"ntype:" + (StringUtils.isNotBlank(wid) ? "video" : "qudan"),
								"type:" + refer,
								"action:" + actionKey,
								"ctag:"
										+ launchIntent.getStringExtra("notification_ctag"),
								"pts:" + (StringUtils.isBlank(tsStr) ? "" : tsStr));
					} else {
						EventLogger.getInstance().logEvent(
								"clv",
								"type:" + refer,
								"action:" + actionKey,
								"ctag:"
										+ launchIntent.getStringExtra("notification_ctag"),
								"pts:" + (StringUtils.isBlank(tsStr) ? "" : tsStr));
					}
				}

			}

			// Every extra of the launch intent is passed on to the main screen unchanged.
			Bundle extras = launchIntent.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			startActivity(intent);
			finish();
		}

	}

	@Override
	public String getRefer() {
		// Default refer for recordReferer when the intent carries none.
		return "plaunch";
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {

	}

}
