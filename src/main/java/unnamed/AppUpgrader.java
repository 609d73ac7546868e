/*
 * Checks a server for a newer app build, offers it in a dialog, and upgrades the local SQLite
 * schema and preferences when the database version rises. checkForUpdate sends a request carrying
 * the app key, the version code, the launch count and, where available, the install times. On
 * success it deletes stale downloaded APKs and passes the response text to showUpdateDialog, which
 * parses it into update info. Downloaded APKs live in the files directory as
 * appKey_versionCode.apk, and both deleteOldApks and the dialog buttons depend on that name.
 * registerDbUpgrade installs a listener whose version-threshold chain runs first, then
 * upgradeDatabase's chain, then the rebuild of the event tables.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LarticleEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LddEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpLiveEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;
import com.belvilor.android.framework.store.dao.ScanVideoDao;
import com.belvilor.android.framework.store.dao.UserInfoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.io.File;

public class AppUpgrader {

	/**
	 * 检测app是否需要更新
	 */
	public static void checkForUpdate(final Activity activity, final boolean fromUser) {
		// fromUser marks a check the user asked for; it decides whether a setting event is logged
		// and whether a toast reports that no update exists. Errors and auth failures are ignored,
		// so a failed check shows nothing at all.
		TextRequest textRequest = new TextRequest() {

			@Override
			protected void onSuccess(String data) {
				handleUpdateResponse((String) data);
			}

			protected void handleUpdateResponse(String data) {
				// Stale APKs are removed before the dialog builds its own APK path, so an older
				// download cannot be mistaken for the offered version.
				deleteOldApks(activity);
				AppUpgrader.showUpdateDialog(activity, data, fromUser);
			}

			@Override
			protected void onError(int errorCode, VolleyError error) {
			}

			@Override
			protected String generalUrl() {
				ApiParams params = new ApiParams();
				params.addParam("app", AppConfig.appKey);
				params.addParam("versionCode", Application.getInstance().getVersionCode());
				// When the launch counter has never been stored, 1 is sent.
				params.addParam("launchCount", PrefsHelper.getPrefInt("flag_app_launch_count", 1));
				// firstInstallTime and lastUpdateTime exist on PackageInfo only from API 9, so
				// older devices send the request without them.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					putInstallTimes(params, activity);
				}
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().mobileAndUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {
			
			}
			
		};

		textRequest.start();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static void putInstallTimes(ApiParams params, Activity activity) {
		try {
			PackageInfo pi = Application.getInstance().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			params.addParam("firstInstallTime", pi.firstInstallTime);
			params.addParam("lastUpdateTime", pi.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(e);
		}
	}

	/**
	 * Looks for the first regular file in the files directory whose name contains the app key and
	 * ends in .apk. It deletes that file when its version is not newer than the installed one.
	 * With installed version 125, appKey_120.apk is deleted and appKey_130.apk is kept. The loop
	 * breaks after the first match either way, so each call examines at most one APK.
	 */
	private static void deleteOldApks(final Activity activity) {
		try {
			File[] files = activity.getFilesDir().listFiles();
			String name, versionCodeStr;
			for (File file : files) {
				name = file.getName();
				if (!file.isFile()) {
					continue;
				}

				if (name.contains(AppConfig.appKey) && name.endsWith(".apk")) {
					// For appKey_130.apk the text between the last underscore and .apk is 130. A
					// non-numeric suffix makes Integer.valueOf throw NumberFormatException, which
					// is a RuntimeException and is caught and logged below.
					versionCodeStr = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf(".apk"));
					if (Integer.valueOf(versionCodeStr) <= WaquApplication.getApp().getVersionCode()) {
						FileUtils2.deleteFile(file.getAbsolutePath());
					}
					break;
				}
			}
		} catch (RuntimeException e2) {
			Logger.log(e2);
		}
	}

	public static void showUpdateDialog(final Activity activity, String json, final boolean fromUser) {
		// A null result counts as no update. A user-started check then shows a toast, and an
		// automatic check shows nothing.
		final UpdateInfo info = UpdateManager.getInstance().parseUpdateInfo(json);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if(fromUser) {
			// dto:1 records that update info was found, and dto:0 that none was.
			EventLogger.getInstance().logEvent("esetting", new String[] {"type:vercheck", "dto:" + (info == null ? 0 : 1) });
		}
		if (info != null) {
			// Not cancelable, so back or outside taps do not close it, and it closes only through
			// its two buttons.
			builder.setCancelable(false).setTitle("升级提示");
			
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			ScrollView scrollView = new ScrollView(activity);
			// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so long release notes scroll inside the
			// dialog instead of stretching it.
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			
			TextView tv = new TextView(activity);
			// The server text may hold literal backslash-n pairs, which are turned into real line
			// breaks here.
			tv.setText(info.description.replace("\\n", "\n"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The padding is in raw pixels, not dp, so it looks smaller on dense screens.
			tv.setPadding(20, 20, 20, 20);
			tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			
			scrollView.addView(tv);
			linearLayout.addView(scrollView);
			builder.setView(linearLayout);
			
			builder.setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						// This path must follow the appKey_versionCode.apk pattern that
						// deleteOldApks parses. An APK already on disk is installed at once;
						// otherwise a download starts with a progress notification.
						String apkpath = activity.getFilesDir().getAbsolutePath() + File.separator + AppConfig.appKey + "_" + info.versionCode + ".apk";
						File apk = new File(apkpath);
						if (apk.exists()) {
							activity.startActivity(UpdateManager.getInstance().createInstallIntent(apkpath));
						} else {
							UpdateManager updateMan = UpdateManager.getInstance();
							String tickerText = activity.getString(R.string.update_failure), 
									downSucc = activity.getString(R.string.update_success), 
									downing = activity.getString(R.string.downloading);
							int layoutId = R.layout.download_notification;
							if (Build.VERSION.SDK_INT >= 21) {
								// API 21+ uses the same layout
							}
							updateMan.showDownloadNotification(activity, layoutId, R.id.down_pb, R.id.down_tv, R.id.down_img, 
									R.drawable.app_icon, tickerText , downSucc, downing, R.drawable.app_icon, activity.getClass());
						}
						// For a mandatory update the activity finishes whichever button is
						// pressed, so this screen cannot be kept open without updating.
						if (info.mustUpdate) {
							activity.finish();
						}
					} catch (Exception e) {
						Logger.log(e);
					}
				}
			});

			// Declining still fetches the APK in the background, but only on Wi-Fi and only when
			// it is not already on disk. A null handler is passed, so no progress is reported
			// back.
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						String apkPath = activity.getFilesDir().getAbsolutePath() + File.separator + AppConfig.appKey + "_" + info.versionCode + ".apk";
						File apk = new File(apkPath);
						if (!apk.exists()) {
							if (NetworkUtils.isWifiConnected()) {
								UpdateManager.getInstance().downloadPartnerApk((Handler) null);
							}
						}
						if (info.mustUpdate) {
							activity.finish();
						}
					} catch (Exception e) {
						Logger.log(e);
					}
				}
			});

			// Showing a dialog on a finishing activity can fail with a bad window token, so it is
			// skipped then.
			if (!activity.isFinishing()) {
				builder.create().show();
			}
		} else if(fromUser) {
			ListUtils.show(activity, "当前已经是最新版本", 1);
		}
	}

	/**
	 * Each block compares db.getVersion() with a threshold, and every block whose threshold is
	 * above that version runs in ascending order. For a stored version of 500, the blocks below
	 * 501, 502, 505, 510 and 515 run, and so do all of upgradeDatabase's blocks from 520 up. The
	 * blocks below 449, 455 and 456 are skipped.
	 */
	public static void registerDbUpgrade() {
		Application.getInstance().setUpgradeListener(new DaoMaster.UpgradeListener() {
			@Override
			public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (db.getVersion() < 449) {
					// Below 449 the tables that DaoMaster manages are dropped and recreated, so
					// their rows are lost. The later blocks still run afterwards.
					DaoMaster.dropAllTables(db, true);
					DaoMaster.createAllTables(db, true);
				}
				if (db.getVersion() < 455) {
					// Some columns appear in more than one block, such as v_topic.cf,
					// z_video.zeromPl and v_keep.favtime. addColumn catches the error SQLite
					// raises for an existing column, so a repeat is only logged.
					addColumn(db, "v_topic", "cf");
					addColumn(db, "z_video", "zeromPl");
					addColumn(db, "v_keep", "favtime");
					addColumn(db, "v_his", "favtime");
					addColumn(db, "playlist", "cid");
					addColumn(db, "playlist", "wids");
					addColumn(db, "playlist", "orderby");
					addColumn(db, "playlist", "status");
					addColumn(db, "playlist", "update_count");
					addColumn(db, "playlist", "favtime");
					addColumn(db, "playlist", "watchCount");
					// The playlist rows are deleted after the columns are added. The table and its
					// new schema remain.
					clearTable(db, "playlist");
				}
				if (db.getVersion() < 456) {
					addColumn(db, "ldw", "rseq");
					addColumn(db, "ldw", "referCid");
				}
				if (db.getVersion() < 501) {
					addColumn(db, "playlist", "type");
					addColumn(db, "v_keep", "seqEvent");
					addColumn(db, "ad_table", "bannerUrl");
					addColumn(db, "lad", "type");
					addColumn(db, "v_topic", "cf");
					addColumn(db, "v_keep", "playlist");
					addColumn(db, "z_video", "playlist");
					addColumn(db, "z_video", "ctag");
				}
				if (db.getVersion() < 502) {
					addColumn(db, "lad", "rseq");
					addColumn(db, "lcw", "rseq");
					addColumn(db, "lpw", "rseq");
				}
				if (db.getVersion() < 505) {
					addColumn(db, "z_video", "zeromPl");
					addColumn(db, "v_keep", "favtime");
				}
				if (db.getVersion() < 510) {
					addColumn(db, "playlist", "ctag");
				}
				if (db.getVersion() < 515) {
					FeedbackDao.dropTable(db, true);
					FeedbackDao.createTable(db, true);
					dropTable(db, "ol_video");
				}
				// The same 63040 threshold appears again in upgradeDatabase, where further flags
				// for that step are set.
				if (db.getVersion() < 63040 ) {
					// 清掉已存在用户数据
					PrefsHelper.removePref("pre_root_file_path");
					PrefsHelper.removePref("internal_root_file_path");
					PrefsHelper.removePref("external_root_file_path");
				}
				// The callback's oldVersion is stored before the rest of the migration runs, so it
				// is recorded even if later steps log failures.
				PrefsHelper.putPrefInt("flag_old_version_code", oldVersion);
				upgradeDatabase(db, oldVersion, newVersion);
			}

			// Failures are logged and swallowed. The table name is concatenated into the SQL, so
			// callers pass fixed names.
			private void clearTable(SQLiteDatabase db, String tableName) {
				try {
					db.execSQL("DELETE FROM " + tableName);
				} catch (SQLException e) {
					Logger.log(e);
				}
			}
		});
	}

	/**
	 * Every added column is typed TEXT. Any exception, including one for a duplicate column, is
	 * logged and swallowed, so one failed step does not stop the later ones.
	 */
	private static void addColumn(SQLiteDatabase db, String table, String column) {
		try {
			db.execSQL("ALTER TABLE " + table + " ADD " + column + " TEXT");
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * IF EXISTS makes dropping an absent table a no-op rather than an error.
	 */
	public static void dropTable(SQLiteDatabase db, String tableName) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		} catch (SQLException e) {
			Logger.log(e);
		}
	}

	/**
	 * Continues the listener's chain with the same rule: a block runs when db.getVersion() is
	 * below its threshold. The chain ends with an unconditional rebuild of the event tables.
	 */
	public static void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (db.getVersion() < 520) {
			addColumn(db, "z_video", "downloadUrlStr");
			addColumn(db, "v_his", "downloadUrlStr");
			addColumn(db, "v_keep", "downloadUrlStr");
		}
		if (db.getVersion() < 601) {
			dropTable(db, "v_fav");
			dropTable(db, "d_splitter");
		}

		if (db.getVersion() < 605) {
			// 用户信息
			UserInfoDao.createTable(db, true);
		}

		if (db.getVersion() < 610) {
			PrefsHelper.putPrefString("flag_download_resolu", "normal");
		}
		if (db.getVersion() < 620) {
			// 视频扫描信息
			ScanVideoDao.dropTable(db, true);
			ScanVideoDao.createTable(db, true);
			// 秒刷缓存的视频信息
			ZeromVideoDao.dropTable(db, true);
			ZeromVideoDao.createTable(db, true);
			addColumn(db, "v_his", "saved");
			addColumn(db, "v_keep", "saved");
			
			addColumn(db, "v_his", "albumId");
			addColumn(db, "v_keep", "albumId");
			
			addColumn(db, "playlist", "liked");
			PrefsHelper.removePref("flag_is_from_upgrade");
			PrefsHelper.removePref("flag_need_check_db_data");
			PrefsHelper.removePref("flag_save_with_file");
			PrefsHelper.removePref("flag_guide");
			PrefsHelper.removePref("flag_save_file_type");
		}

		if (db.getVersion() < 621) {
			PrefsHelper.removePref("default_uid");
			PrefsHelper.removePref("flag_need_check_sid");
			PrefsHelper.removePref("flag_check_sid_day");
		}

		if (db.getVersion() < 63000) {
			PrefsHelper.removePref("has_album_liked");
			PrefsHelper.removePref("playlist_tip_showed");
			PrefsHelper.removePref("flag_fetch_feedback_info_has_new");
		}

		if (db.getVersion() < 63015) {
			addColumn(db, "z_video", "commentCount");
			addColumn(db, "v_his", "commentCount");
			addColumn(db, "v_keep", "commentCount");
			addColumn(db, "s_video", "commentCount");
		}

		if (db.getVersion() < 63020) {
			dropTable(db, "labw");
			PrefsHelper.removePref("sync_parser_etag");
			PrefsHelper.removePref("sync_parser_lm");
			PrefsHelper.removePref("sync_parser_sd");
		}

		if (db.getVersion() < 63040) {
			PrefsHelper.putPrefBoolean("flag_merge_video_success", false);
			PrefsHelper.putPrefBoolean("flag_need_delete_all_old_data", true);
			PrefsHelper.removePref("flag_need_clear_zero");
		}

		if (db.getVersion() < 63050) {
			addColumn(db, "user", "pgc_act");
			addColumn(db, "user", "pgc_modify");
			addColumn(db, "user", "pgc_cid");
			addColumn(db, "user", "pgc_status");
			PrefsHelper.removePref("play_show_recomm_pl");
			// This acts only when the key exists, so the default of 5 in getPrefInt is never the
			// value read. A stored count of 0 is reset to 5; any other count sets
			// ZeromLoadQueueService's flag instead.
			if (PrefsHelper.hasPref("flag_zero_video_count")) {
				int count = PrefsHelper.getPrefInt("flag_zero_video_count", 5);
				if (count == 0) {
					PrefsHelper.putPrefInt("flag_zero_video_count", 5);
				} else {
					PrefsHelper.putPrefBoolean(ZeromLoadQueueService.FLAG_PREF_KEY, true);
				}
			}
		}

		if (db.getVersion() < 63055) {
			PrefsHelper.removePref("init_sync_playlist");
		}
		if (db.getVersion() < 63065) {
			PrefsHelper.removePref("local_dns_ip");
			PrefsHelper.removePref("flag_has_show_in_zero");
		}
		if (db.getVersion() < 63066) {
			dropTable(db, "category");
			CategoryDao.createTable(db, true);
		}

		if (db.getVersion() < 63070) {
			// labw may already have been dropped at 63020; with IF EXISTS, the second drop does
			// nothing.
			dropTable(db, "album");
			dropTable(db, "labw");

			addColumn(db, "user","tlsSig");
			//增加粉丝数，关注数
			addColumn(db, "user", "fansCount");
			addColumn(db, "user", "focusCount");

			PrefsHelper.removePref("flag_has_show_in_user_center");
		}
		if(db.getVersion() < 63090 ) {
			PrefsHelper.removePref("play_i_t");
		}
		if(db.getVersion() < 63100 ) {
			PrefsHelper.removePref("app_debug_mode");
		}

		//清掉旧的消息中心的表
		if(db.getVersion()< 63110){
			dropTable(db, "message");
			PrefsHelper.removePref("flag_first_enter_keep_video");
			PrefsHelper.removePref("flag_has_show_in_topic");
			PrefsHelper.removePref("sp_sixroom_live_url");
		}

		if(db.getVersion() < 63125){
			addColumn(db,"user","level");
		}

		if(db.getVersion() < 63130) {
			PrefsHelper.removePref("flag_has_show_broker_tip_up");
		}
		if(db.getVersion() < 63170){
			addColumn(db,"v_topic","ctag");
			addColumn(db,"lpw","otherinfo");
		}
		if(db.getVersion() < 63230) {
			addColumn(db,"user","starLevel");
			addColumn(db,"user","bindMobile");
		}
		if(db.getVersion() < 65000) {
			PrefsHelper.removePref("flag_has_show_in_playlist");
			PrefsHelper.removePref("flag_need_show_activity");
			PrefsHelper.removePref("flag_show_activity_url");

			dropTable(db, "channels");
			// KeepVideoDao's table is rebuilt rather than migrated, so its stored rows are lost.
			KeepVideoDao.dropTable(db, true);
			KeepVideoDao.createTable(db, true);
			//历史记录中添加audio 字段
			addColumn(db,"v_his", "audio");
		}

		//所有的统计表，事件表，重新建立
		recreateEventTables(db);
	}

	/**
	 * 删除已存在的统计事件表，重新创建
	 */
	private static void recreateEventTables(SQLiteDatabase database) {
		// This runs on every upgrade that reaches upgradeDatabase, whatever the old version, so
		// any pending rows in these eleven tables are discarded. All eleven drops happen before
		// any create.
		LdwEventDao.dropTable(database, true);
		LpwEventDao.dropTable(database, true);
		LadEventDao.dropTable(database, true);
		LcwEventDao.dropTable(database, true);
		LPlwEventDao.dropTable(database, true);
		LBanEventDao.dropTable(database, true);
		LpLiveEventDao.dropTable(database, true);
		EventDao.dropTable(database, true);
		LddEventDao.dropTable(database, true);
		PushSimpleMessageDao.dropTable(database, true);
		LarticleEventDao.dropTable(database, true);


		LdwEventDao.createTable(database, true);
		LpwEventDao.createTable(database, true);
		LadEventDao.createTable(database, true);
		LcwEventDao.createTable(database, true);
		LPlwEventDao.createTable(database, true);
		LBanEventDao.createTable(database, true);
		LpLiveEventDao.createTable(database, true);
		EventDao.createTable(database, true);
		LddEventDao.createTable(database, true);
		PushSimpleMessageDao.createTable(database, true);
		LarticleEventDao.createTable(database, true);
	}
}
