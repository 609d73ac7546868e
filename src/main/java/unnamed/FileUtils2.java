package unnamed;

import android.os.StatFs;
import android.webkit.MimeTypeMap;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The app's folders under the session's root path, and the files of downloaded videos: a video is
 * stored as "&lt;wid&gt;.0" in the downloads folder. The folders are worked out once from the root
 * path; clearCache forgets them after the root path has changed.
 */
public class FileUtils2 {

	/**
	 * These are 200 MiB and 50 MiB of free space in the downloads folder's file system.
	 */
	private static final long LOW_STORAGE_BYTES = 200L * 1024 * 1024;
	private static final long FULL_STORAGE_BYTES = 50L * 1024 * 1024;

	private static String rootDir;

	/**
	 * The root is read once and kept until clearCache. It shares the class lock with clearCache.
	 */
	private static synchronized String getRoot() {
		if (rootDir == null) {
			rootDir = Session.getInstance().getRootPath();
		}
		return rootDir;
	}

	private static String dir(String name) {
		// Every folder getter creates its folder. The path ends with a separator so a file name
		// can be appended directly.
		String path = getRoot() + File.separator + name + File.separator;
		new File(path).mkdirs();
		return path;
	}

	public static void init() {
		// The cache is cleared first so the folders are made under the current root path.
		clearCache();
		prepareDirs();
	}

	/**
	 * Forgets the folders, so the next call works them out from the current root path.
	 */
	public static synchronized void clearCache() {
		rootDir = null;
	}

	public static void prepareDirs() {
		getStoragePath();
		getDownloadingDir();
		getJsonDir();
		getImageDir();
		getApkDir();
	}

	public static String getDirPath() {
		return getRoot();
	}

	public static String getStoragePath() {
		return dir("real_downloads");
	}

	public static String getStorageDir() {
		return getStoragePath();
	}

	public static String getDownloadsDir() {
		return getStoragePath();
	}

	public static String getVideoDir() {
		return getStoragePath();
	}

	public static String getVideoSaveDir() {
		return getStoragePath();
	}

	public static String getZeromVideoDir() {
		return getStoragePath();
	}

	public static String getDeletePath() {
		return getStoragePath();
	}

	public static String getDownloadingDir() {
		return dir("real_downloading");
	}

	public static String getTempDir() {
		return getDownloadingDir();
	}

	public static String getJsonDir() {
		return dir("downloaded_json");
	}

	public static String getImageDir() {
		return dir("images");
	}

	public static String getImageDirPath() {
		return getImageDir();
	}

	public static String getPicDir() {
		return getImageDir();
	}

	public static String getPhotoDir() {
		return getImageDir();
	}

	public static String getApkDir() {
		return dir("app");
	}

	public static String getCacheDir() {
		return getApkDir();
	}

	/**
	 * The image loader's disk cache folder.
	 */
	public static String getImageCacheDir() {
		// This ends with a separator, like the other folder paths.
		return ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * The folder that holds the user's file of the video (see getLocalPath); the downloads folder,
	 * shared by all users, when none has it yet.
	 */
	public static String getUserVideoPath(UserInfo user, String wid) {
		String path = getLocalPath(user, wid);
		return path != null ? path : getStoragePath();
	}

	public static String getVideoDir(UserInfo user, String wid) {
		return getUserVideoPath(user, wid);
	}

	/**
	 * The mount that holds an app root ("/mnt/sdcard" for "/mnt/sdcard/.waqu/.waqu_x"), or "".
	 */
	public static String getBaseDir(String root) {
		if (root == null) {
			return "";
		}
		// "/.waqu/" is tried before "/Android/data/". For example,
		// "/storage/emulated/0/Android/data/x/files" gives "/storage/emulated/0".
		int index = root.indexOf("/.waqu/");
		if (index < 0) {
			index = root.indexOf("/Android/data/");
		}
		return index < 0 ? "" : root.substring(0, index);
	}

	public static File getVideoFile(String wid) {
		return new File(getStoragePath(), wid + ".0");
	}

	public static File getDownloadedFile(String wid) {
		return getVideoFile(wid);
	}

	public static File getCacheFile(String wid) {
		return getVideoFile(wid);
	}

	public static boolean isDownloaded(String wid) {
		return getVideoFile(wid).exists();
	}

	public static boolean isFileDownloaded(String wid) {
		return isDownloaded(wid);
	}

	public static boolean isVideoDownloaded(String wid) {
		return isDownloaded(wid);
	}

	public static boolean isCached(String wid) {
		return isDownloaded(wid);
	}

	public static boolean hasCache(String wid) {
		return isDownloaded(wid);
	}

	public static boolean isLocalVideo(String wid) {
		return isDownloaded(wid);
	}

	/**
	 * The folder that holds the video's file: the downloads folder, or the session user's own
	 * folder of an older version; null when neither has it.
	 */
	public static String getLocalPath(String wid) {
		return getLocalPath(Session.getInstance().getCurUserInfo(), wid);
	}

	private static String getLocalPath(UserInfo user, String wid) {
		// The shared folder wins. A user's "real_downloads", then "videos", is checked only if the
		// shared folder lacks the file.
		if (isDownloaded(wid)) {
			return getStoragePath();
		}
		if (user != null) {
			// a user's own folder, from before downloads were shared by all users
			String userPath = Session.getInstance().getUserPath(user) + "real_downloads" + File.separator;
			if (new File(userPath, wid + ".0").exists()) {
				return userPath;
			}
			userPath = Session.getInstance().getUserPath(user) + "videos" + File.separator;
			if (new File(userPath, wid + ".0").exists()) {
				return userPath;
			}
		}
		return null;
	}

	public static String getLocalVideoPath(String wid) {
		return getLocalPath(wid);
	}

	public static boolean hasLocalVideo(String wid) {
		return getLocalPath(wid) != null;
	}

	public static boolean hasLocalFile(String wid) {
		return hasLocalVideo(wid);
	}

	/**
	 * Moves "&lt;wid&gt;.0" from one folder to another; an existing target is kept unless overwrite.
	 */
	public static boolean moveFile(String fromDir, String toDir, String wid, boolean overwrite) {
		File from = new File(fromDir, wid + ".0");
		File to = new File(toDir, wid + ".0");
		// If the source is missing, the result is false. If source and target are the same file,
		// the result is true and nothing is moved.
		if (!from.exists() || from.equals(to)) {
			return from.exists();
		}
		try {
			if (to.exists()) {
				if (!overwrite) {
					// An existing target without overwrite counts as success, and the source file
					// stays where it was.
					return true;
				}
				to.delete();
			}
			// Commons IO refuses to move onto an existing file, so if the delete above failed this
			// throws and false is returned.
			FileUtils.moveFile(from, to);
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	public static boolean moveVideoFile(String fromDir, String toDir, String wid, boolean overwrite) {
		return moveFile(fromDir, toDir, wid, overwrite);
	}

	public static long getFileSize(String wid, String dir) {
		// A missing file has length 0.
		return new File(dir, wid + ".0").length();
	}

	/**
	 * The size of a file, or of everything in a folder.
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		return file.isDirectory() ? FileUtils.sizeOfDirectory(file) : file.length();
	}

	/**
	 * The free space where the path lies.
	 */
	public static long getPathSize(String path) {
		File file = new File(path);
		// StatFs needs an existing path, so this walks up to the nearest existing parent. The
		// result is 0 if none exists.
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		return file == null ? 0 : new StatFs(file.getPath()).getAvailableBytes();
	}

	public static long getAvailableSize() {
		return getPathSize(getStoragePath());
	}

	public static boolean isStorageLow() {
		return getAvailableSize() < LOW_STORAGE_BYTES;
	}

	public static boolean isLowStorage() {
		return isStorageLow();
	}

	public static boolean isSdcardFull() {
		return getAvailableSize() < FULL_STORAGE_BYTES;
	}

	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("#.##");
		// Units step at 1024, with up to two decimals. For example, 1536 gives "1.5K", 1572864
		// gives "1.5M" and 500 gives "500B".
		if (size >= 1024L * 1024 * 1024) {
			return format.format(size / (1024f * 1024 * 1024)) + "G";
		} else if (size >= 1024L * 1024) {
			return format.format(size / (1024f * 1024)) + "M";
		} else if (size >= 1024) {
			return format.format(size / 1024f) + "K";
		}
		return size + "B";
	}

	public static boolean deleteFile(String path) {
		if (StringUtils.isBlank(path)) {
			return false;
		}
		File file = new File(path);
		// A folder is deleted with everything in it. A file is deleted alone.
		return file.isDirectory() ? FileUtils.deleteQuietly(file) : file.delete();
	}

	public static boolean deleteFile(String wid, String dir) {
		return new File(dir, wid + ".0").delete();
	}

	public static boolean removeVideoFile(String wid, String dir) {
		return deleteFile(wid, dir);
	}

	public static boolean deleteVideo(String wid) {
		return getVideoFile(wid).delete();
	}

	public static boolean deleteVideoFile(String wid) {
		return deleteVideo(wid);
	}

	public static void forceDelete(String path) {
		try {
			FileUtils.forceDelete(new File(path));
		} catch (IOException e) {
			Logger.logException(e);
		}
	}

	/**
	 * Deletes the downloaded files that neither a kept nor an offline video refers to any more.
	 */
	public static void cleanUpFiles() {
		File[] files = new File(getStoragePath()).listFiles();
		// listFiles gives null when the folder is missing or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (!name.endsWith(".0")) {
				continue;
			}
			// The wid is the name without ".0", for example "abc.0" gives "abc". Files in the
			// users' own folders are not examined.
			String wid = name.substring(0, name.length() - 2);
			if (DaoProvider.getDao(KeepVideoDao.class).load(wid) == null
					&& DaoProvider.getDao(ZeromVideoDao.class).load(wid) == null) {
				file.delete();
			}
		}
	}

	public static void trimCache() {
		cleanUpFiles();
	}

	public static boolean isDirWritable(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A missing folder is created first. The result is true only for a writable directory.
		return dir.isDirectory() && dir.canWrite();
	}

	public static boolean isMovable(String path) {
		File dir = new File(path);
		// A path that does not exist yet counts as movable.
		return !dir.exists() || dir.canWrite();
	}

	public static boolean copyDirectory(String src, String dst) {
		try {
			FileUtils.copyDirectory(new File(src), new File(dst));
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	public static boolean moveDirectory(String src, String dst) {
		return moveDirectory(new File(src), new File(dst));
	}

	/**
	 * Moves a folder's files into another folder, which may already hold files.
	 */
	public static boolean moveDirectory(File src, File dst) {
		return mergeDirs(src, dst);
	}

	public static boolean mergeDirs(File src, File dst) {
		if (!src.isDirectory()) {
			// A source that is not a folder has nothing to move, which counts as success.
			return true;
		}
		try {
			dst.mkdirs();
			File[] files = src.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File target = new File(dst, files[i].getName());
				if (files[i].isDirectory()) {
					// This stops at the first failing subfolder. Files already moved stay moved.
					if (!mergeDirs(files[i], target)) {
						return false;
					}
				} else if (!target.exists()) {
					FileUtils.moveFile(files[i], target);
				}
			}
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	public static String getMimeType(File file) {
		String name = file.getName();
		// A name without a dot is taken whole as the extension.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type == null ? "*/*" : type;
	}
}
