/*
 * Moves user files from older on-disk layouts under the session root path into per-user
 * directories. This happens once, guarded by the flag_need_update_old_data preference.
 * migrateOldData chooses a path by which old directories exist. When adult or child subfolders
 * exist, migrateFromV3 moves them and then all preferences are migrated. When neither exists but
 * both the videos and real_downloads directories do, only the legacy preferences are migrated.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

import java.io.File;

/**
 * 专门用于处理旧版本（3.0.2以前版本和3.0.3以后版本）数据迁移
 */
public class LegacyDataMigrator {
	
	private static final String childDirName = "child";
	private static final String adultDirName = "adult";

	/**
	 * 旧版本数据迁移
	 */
	public static void migrateOldData(UserInfo info) {
		
		boolean bInfo = PrefsHelper.getPrefBoolean("flag_need_update_old_data", false);
		//判断是否需要将旧版本的数据迁移至新的目录，并关闭开关
		if(bInfo) {
			
			// The flag is cleared before any file work, so a migration that fails partway is not
			// retried on the next launch.
			PrefsHelper.putPrefBoolean("flag_need_update_old_data", false);
			String oldRootPath = Session.getInstance().getRootPath();
			
			File adultDir = new File(oldRootPath + File.separator + adultDirName + File.separator);
			File childDir = new File(oldRootPath + File.separator + childDirName + File.separator);
			File videoFileDir = new File(oldRootPath + "/videos/");
			File downloadingFileDir = new File(oldRootPath + "/real_downloads/");

			if (!adultDir.exists() && !childDir.exists()) {
				if(downloadingFileDir.exists() && downloadingFileDir.isDirectory()) {
					if(videoFileDir.exists() && videoFileDir.isDirectory()) {
						PreferenceMigrator.migrateLegacyPreferences(info);
					}
				}
			} else {
				migrateFromV3(adultDir, childDir, info);
				PreferenceMigrator.migrateAllPreferences();
			}
		}
	}
	

	/**
	 * 版本3.0.3以后数据目录结构迁移
	 */
	private static void migrateFromV3(File adultDir, File childDir, UserInfo info) {
		
		logMessage("开始移动3.0.3以及以上版本的文件目录", "");
		// 检测是否存在家长版的数据
		if (adultDir.exists() && adultDir.isDirectory()) {
			logMessage("家长版的文件目录还存在", "");
			if("general_child".equals(info.profile)) {
				logMessage("当前是儿童版", "");
				String preProf = PrefsHelper.getPreProfile();
				if(StringUtils.isNotBlank(preProf)) {
					logMessage("用户之前切换过家长版 之前是：", preProf);
					String toPath = Session.getInstance().getUserPath(ProfileKeyUtils.createUserWithProfile(preProf));
					FileUtils2.moveDirectory(adultDir.getAbsolutePath(), toPath);
				} else {
					logMessage("用户之前未切换过家长版,删除无用目录", "");
					FileUtils2.deleteFile(adultDir.getAbsolutePath());
				}
			} else {
				logMessage("当前是家长版", "");
				//如果当前是家长版 则直接移动
				String toPath = Session.getInstance().getUserPath(info);
				FileUtils2.moveDirectory(adultDir.getAbsolutePath(), toPath);
			}
		}
		// 检测是否存在儿童版的数据
		if (childDir.exists() && childDir.isDirectory()) {
			logMessage("儿童版文件目录还存在", "");
			String toPath = Session.getInstance().getUserPath(ProfileKeyUtils.createUserWithProfile("general_child"));
			FileUtils2.moveDirectory(childDir.getAbsolutePath(), toPath);
		}
	}

	/**
	 * 版本3.0.2以及以前数据目录迁移
	 */
	private static void migrateFromV2(String oldRootPath, UserInfo info) {
		// Deletes the image, app, downloading and preview folders under the old root. It moves
		// videos and real_downloads into the user path, then logs whether the old real_downloads
		// still exists.
		logMessage("开始移动 3.0.2以下版本的文件目录","");
		String oldRootPathStr = oldRootPath + File.separator;
		logMessage("旧目录为：", oldRootPathStr);
		String rootPathStr = Session.getInstance().getUserPath(info);
		logMessage("新的目录为：", rootPathStr);
		FileUtils2.deleteFile(oldRootPathStr + "images/");
		FileUtils2.deleteFile(oldRootPathStr + "app/");
		FileUtils2.deleteFile(oldRootPathStr + "downloading/");	
		FileUtils2.deleteFile(oldRootPathStr + "preview/");
		FileUtils2.deleteFile(oldRootPathStr + "ad_preview/");
		
		FileUtils2.moveDirectory(oldRootPathStr + "videos/", rootPathStr + "videos/");
		FileUtils2.moveDirectory(oldRootPathStr + "real_downloads/", rootPathStr + "real_downloads/");

		File oldDownloadingFileDir = new File(oldRootPathStr + "real_downloads/");
		logMessage("旧下载文件目录是否存在 = ", oldDownloadingFileDir.exists());
	}

	private static void logMessage(String tag, Object msg) {
		// The tag and the message are concatenated without a separator after a fixed arrow prefix.
		Logger.log("----->" + tag+msg);
	}
}
