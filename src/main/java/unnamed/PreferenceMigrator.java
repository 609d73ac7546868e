/*
 * Moves shared-preference values between per-account storage and global storage when app data is
 * upgraded. migrateAllPreferences lifts the root topic ids and their sync time out of two fixed
 * general accounts into global keys, then deletes those and other account keys.
 * migrateLegacyPreferences goes the other way: it copies older global keys into the given account
 * and removes the global originals. Each step goes through PrefsHelper and is bracketed by start
 * and end lines from logMigration.
 */
package unnamed;

import com.belvilor.android.framework.store.model.UserInfo;

/**
 * SharePreference 数据迁移
 */

public class PreferenceMigrator {
	
	/**
	 * 3.0.3以上的数据迁移
	 */
	public static void migrateAllPreferences() {

		String log = "开始迁移3.0.3以上的 share preference 数据";
		logMigration(log, "");

		// 普通用户账号
		UserInfo userInfo_men = ProfileKeyUtils.createUserWithProfile("general_men");
		// Both accounts come from fixed profile names rather than from a caller, so each run reads
		// the same two profiles.
		UserInfo userInfo_children = ProfileKeyUtils.createUserWithProfile("general_child");

		String app_root_topic_ids_men = PrefsHelper.getProfileString(userInfo_men, "app_root_topic_ids", "");
		String app_root_topic_ids_child = PrefsHelper.getProfileString(userInfo_children, "app_root_topic_ids", "");

		// The men account wins whenever its value is non-blank; otherwise the child value is
		// written even if it is blank too, so the global key is always set, possibly to an empty
		// string.
		if (StringUtils.isNotBlank(app_root_topic_ids_men)) {
			PrefsHelper.putPrefString("app_root_topic_ids", app_root_topic_ids_men);
		} else {
			PrefsHelper.putPrefString("app_root_topic_ids", app_root_topic_ids_child);
		}
		//移除用户相关的偏好设置信息
		PrefsHelper.removeProfileValue(userInfo_men, "app_root_topic_ids");
		PrefsHelper.removeProfileValue(userInfo_children,"app_root_topic_ids");
		
		String root_topic_synch_time_men = PrefsHelper.getProfileString(userInfo_men, "root_topic_synch_time", "");
		String root_topic_synch_time_child = PrefsHelper.getProfileString(userInfo_children, "root_topic_synch_time", "");

		// The choice reuses the topic-id test rather than testing the sync times, so the sync time
		// is taken from the same account whose topic ids were kept.
		if (StringUtils.isNotBlank(app_root_topic_ids_men)) {
			PrefsHelper.putPrefString("root_topic_synch_time", root_topic_synch_time_men);
		} else {
			PrefsHelper.putPrefString("root_topic_synch_time", root_topic_synch_time_child);
		}
		//移除用户相关的偏好设置信息
		PrefsHelper.removeProfileValue(userInfo_men, "root_topic_synch_time");
		PrefsHelper.removeProfileValue(userInfo_children,"root_topic_synch_time");
		
		//移除其他用户相关的偏好设置信息
		PrefsHelper.removeProfileValue(userInfo_men,"zerom_disk_count");
		PrefsHelper.removeProfileValue(userInfo_children,"zerom_disk_count");
		PrefsHelper.removeProfileValue(userInfo_men,"flag_auto_save_next");
		PrefsHelper.removeProfileValue(userInfo_children,"flag_auto_save_next");
		PrefsHelper.removeProfileValue(userInfo_men,"flag_z_p_s_t");
		PrefsHelper.removeProfileValue(userInfo_children,"flag_z_p_s_t");
		
		log = "迁移3.0.3以上的share preference 数据结束";
		logMigration(log, "");
	}

	/**
	 * 3.0.3以下的旧数据迁移
	 */
	public static void migrateLegacyPreferences(UserInfo userInfo) {
		
		String strValue;
		boolean boolValue;
		String log = "开始迁移3.0.3以下的 share preference 数据";
		logMigration(log, "");

		//排除范围的pl
		strValue = PrefsHelper.getPrefString("flag_not_down_load_pl", "");
		// A missing global key yields an empty string, which is still written to the account
		// before the global key is removed.
		PrefsHelper.setNotDownloadPl(userInfo, strValue);
		
		PrefsHelper.removePref("flag_not_down_load_pl");
		logMigration("flag_not_down_load_pl", strValue);
		
		//话题排除范围
		strValue = PrefsHelper.getPrefString("flag_not_down_load_topic", "");
		PrefsHelper.setNotDownloadTopic(userInfo, strValue);
		
		PrefsHelper.removePref("flag_not_down_load_topic");
		logMigration("flag_not_down_load_topic", strValue);
		
		//移除旧的计数值
		PrefsHelper.removePref("sp_p_c");
		PrefsHelper.removePref("sp_z_v_c");
		PrefsHelper.removePref("sp_k_v_c");
		PrefsHelper.removePref("sp_r_t_c");
		
		//pl同步
		strValue = PrefsHelper.getPrefString("sync_tran_pl", "");
		PrefsHelper.putProfileString(userInfo, "sync_tran_pl", strValue);
		
		PrefsHelper.removePref("sync_tran_pl");
		logMigration("sync_tran_pl", strValue);
		
		//下载提醒
		boolValue = PrefsHelper.getPrefBoolean( "flag_keep_down_notice", true);
		PrefsHelper.putProfileBoolean(userInfo, "flag_keep_down_notice", boolValue);
		
		PrefsHelper.removePref("flag_keep_down_notice");
		logMigration("flag_keep_down_notice", boolValue);
		
		//自动旋转
		boolValue = PrefsHelper.getPrefBoolean("flag_pre_auto_rotate", true);
		PrefsHelper.putProfileBoolean(userInfo, "flag_pre_auto_rotate", boolValue);
		PrefsHelper.removePref("flag_pre_auto_rotate");
		logMigration("flag_pre_auto_rotate", boolValue);
		
		// When the key is absent the current date from TimeFormatter is used, so the log line
		// still shows a value; nothing is copied to the account here.
		strValue = PrefsHelper.getPrefString("flag_z_p_s_t", TimeFormatter.currentDate());
		PrefsHelper.removePref("flag_z_p_s_t");
		logMigration("flag_z_p_s_t", strValue);
		
		log = "迁移3.0.3以下的 share preference 数据结束";
		logMigration(log, "");
	}

	/**
	 * Prefixes the entry with a fixed marker and joins text and value with " : "; the start and
	 * end lines pass an empty value.
	 */
	private static void logMigration(String text, Object value) {
		Logger.log("-----------111111111 " + text + " : " + value);
	}
}
