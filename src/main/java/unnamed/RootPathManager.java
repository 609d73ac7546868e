/*
 * Decides which storage directory Session uses as its root path and keeps the chosen paths in
 * preferences. A root path under the app's cache directory counts as a fallback, and
 * pre_root_file_path records the last path chosen; isRootPathChanged compares the two.
 * resolveRootPath combines these checks with the list from StorageUtils to move the root out of
 * the cache or back to the recorded path. After each move it clears cached files and logs an rpch
 * event. syncStoredRootPaths records which storage is internal and which external.
 */
package unnamed;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;

import java.io.File;
import java.util.List;

public class RootPathManager {

	/**
	 * rootpath不在缓存目录，且未发生变化
	 */
	public static boolean isRootPathExternal() {
		// True only when the path lies outside the cache directory and either matches the recorded
		// path or no path is recorded.
		return !Session.getInstance().getRootPath().startsWith(Application.getContext().getCacheDir().getAbsolutePath())
				&& !isRootPathChanged();
	}

	/**
	 * 当前rootPath是否与之前记录的路径不同
	 */
	public static boolean isRootPathChanged() {
		String rootPath = Session.getInstance().getRootPath();
		String pre_root_file_path = PrefsHelper.getPrefString("pre_root_file_path", "");
		// A blank value on either side counts as unchanged; for example, a first run with no
		// recorded path returns false.
		boolean isChanged = StringUtils.isNotBlank(rootPath) && StringUtils.isNotBlank(pre_root_file_path)
				&& !rootPath.equals(pre_root_file_path);
		return isChanged;
	}

	/**
	 * 当前rootPath是否在缓存
	 */
	public static boolean isRootPathInCache() {
		// A blank root path is treated as being in the cache.
		return StringUtils.isBlank(Session.getInstance().getRootPath())
				|| Session.getInstance().getRootPath().startsWith(Application.getContext().getCacheDir().getAbsolutePath());
	}

	public static void syncStoredRootPaths() {
		try {

			String internal_rootpath = PrefsHelper.getPrefString("internal_root_file_path", "");
			String external_rootpath = PrefsHelper.getPrefString("external_root_file_path", "");
			// rootPath存储已经存在
			if (StringUtils.isNotBlank(internal_rootpath) && StringUtils.isNotBlank(external_rootpath)) {
				return;
			}
			// 1.先取当前存放的path
			String path = Session.getInstance().getRootPath();
			// 2.获取当前设备所有可用的存储区域
			List<StorageUtils.StorageInfo> storages = StorageUtils.getAvailableStorages();
			// 3.以防万一操作
			if (ListUtils.isEmpty(storages)) {
				return;
			}

			// 4.过滤出内置存储位置
			for (StorageUtils.StorageInfo st : storages) {
				// Storages under the cache directory are never recorded.
				if (st.path.startsWith(Application.getContext().getCacheDir().getAbsolutePath())) {
					continue;
				}
				// The storage matching the current root is recorded as internal, and each other
				// one overwrites the external key, so with three or more storages the last in the
				// list wins.
				if (path.equals(st.path)) {
					// 内部存储位置
					PrefsHelper.putPrefString("internal_root_file_path", st.path);
				} else {
					// 外部存储位置
					PrefsHelper.putPrefString("external_root_file_path", st.path);
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * 根据可用存储区域调整rootPath
	 */
	public static void resolveRootPath() {
		
		// Nothing to do when the root is already outside the cache and unchanged.
		if (isRootPathExternal()) {
			return;
		}
		
		boolean isRootPathChanged = isRootPathChanged();
		List<StorageUtils.StorageInfo> storages = StorageUtils.getAvailableStorages();
		String curPath = Session.getInstance().getRootPath();
		String prePath = PrefsHelper.getPrefString("pre_root_file_path", "");
		
		//当前rootpath在缓存目录
		boolean isInternal = curPath.startsWith(Application.getContext().getCacheDir().getAbsolutePath());
		
		//1.缓存文件夹存放根目录的情况
		if(isInternal){
			// pre_root_file_path is set to the single storage even when that storage is itself in
			// the cache.
			if (storages.size() == 1) {
				
				StorageUtils.StorageInfo info_0 = storages.get(0);
				
				PrefsHelper.putPrefString("pre_root_file_path", info_0.path);
				//唯一的存储区域不在缓存目录，直接用，并记录
				if (!info_0.path.startsWith(Application.getContext().getCacheDir().getAbsolutePath())) {
					
					PrefsHelper.putPrefString("internal_root_file_path", info_0.path);
					Session.getInstance().saveRootPath(info_0.path);
					FileUtils2.clearCache();
					EventLogger.getInstance().logEvent("rpch",
							new String[] { "type:path_cache_to_in", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
				}else{
					EventLogger.getInstance().logEvent("rpch",
							new String[] { "type:path_cache", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
				}
			} else {
				// Reached with two or more storages; only the first two are considered.
				StorageUtils.StorageInfo info_0 = storages.get(0);
				StorageUtils.StorageInfo info_1 = storages.get(1);
				
				if(isRootPathChanged){
					//有存储根目录切换
					if((prePath.equals(info_1.path) || prePath.equals(info_0.path)) && new File(prePath).exists()){
						Session.getInstance().saveRootPath(prePath);
						FileUtils2.clearCache();
						EventLogger.getInstance().logEvent("rpch",
								new String[] { "type:path_cache_to_pre", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
					}
				}else{
					// The larger free space wins and a tie goes to the second storage; for
					// example, 8 GB against 3 GB picks the first. The recorded path is set only if
					// none was stored yet.
					if (info_0.freeSpace > info_1.freeSpace) {
						//选择剩余空间大的
						Session.getInstance().saveRootPath(info_0.path);
						FileUtils2.clearCache();
						EventLogger.getInstance().logEvent("rpch",
								new String[] { "type:path_cache_default0", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
						if (StringUtils.isBlank(PrefsHelper.getPrefString("pre_root_file_path", ""))) {
							PrefsHelper.putPrefString("pre_root_file_path", info_0.path);
						}
						return;
					}
					Session.getInstance().saveRootPath(info_1.path);
					FileUtils2.clearCache();
					EventLogger.getInstance().logEvent("rpch",
							new String[] { "type:path_cache_default1", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
					if (StringUtils.isBlank(PrefsHelper.getPrefString("pre_root_file_path", ""))) {
						PrefsHelper.putPrefString("pre_root_file_path", info_1.path);
					}
				}
				
			}
		}else{
			
			//2.rootpath不在缓存目录，但与之前记录的路径不同
			if (storages.size() == 1) {
				StorageUtils.StorageInfo info_s = storages.get(0);
				
				boolean isExternal = info_s.path.startsWith(Application.getContext().getCacheDir().getAbsolutePath());
				if (!isExternal) {
					// If the single storage is the current root, it becomes the recorded path;
					// otherwise the root moves back to the recorded path when that path is the
					// storage and still exists.
					if (curPath.equals(info_s.path)) {
						PrefsHelper.putPrefString("pre_root_file_path", curPath);
					} else if (prePath.equals(info_s.path) && new File(prePath).exists()) {
						Session.getInstance().saveRootPath(info_s.path);
						FileUtils2.clearCache();
						EventLogger.getInstance().logEvent("rpch",
								new String[] { "type:path_change_to_pre1", "pre:" + prePath, "cur:" + Session.getInstance().getRootPath() });
					}
				}
			} else {
				// Every iteration tests the same flag, so the root moves back to prePath only when
				// some storage matches it and the directory exists; the logged cur value is the
				// path before the move.
				for (StorageUtils.StorageInfo st : storages) {
					
					if(isRootPathChanged){
						//有存储根目录切换
						if(prePath.equals(st.path) && new File(prePath).exists()){
							Session.getInstance().saveRootPath(prePath);
							FileUtils2.clearCache();
							EventLogger.getInstance().logEvent("rpch",
									new String[] { "type:path_change_to_pre2", "pre:" + prePath, "cur:" + curPath });
						}
					}
				}

			}
		}
	}
}
