/*
 * Static helpers for app-promotion ads and device checks: installing or launching an APK, testing
 * whether a package is installed, cached or downloading, and a once-a-day read-speed test on a
 * cached video. getAppStatus combines the package checks in a fixed priority order. Most helpers
 * log exceptions instead of throwing them, so callers see no error when an action fails.
 */
package com.telvotra.android.vertical_s_henanyuju.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.TimeFormatter;
import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

/**
 * @Description: 系统相关的工具类
 */
public class SystemUtil {

	/**
	 * 安装Apk文件
	 * @param context  上下文环境
	 * @param filePath 文件绝对路径
	 */
	public static void installApk(Context context, String filePath) {
		try {
			// A blank path or a missing file does nothing. NEW_TASK is needed because the context
			// may not be an activity.
			if (StringUtils.isBlank(filePath)) {
				return;
			}
			File install = new File(filePath);
			if (install.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * 运行App
	 * @param context 上下文环境
	 * @param packageName 包名
	 */
	public static void runApp(Context context, String packageName) {
		try {
			// If the package has no launch intent this is null, startActivity throws, and the
			// exception is only logged.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * 提升文件权限
	 * @param permission 　权限类型　such as 777
	 * @param path 文件路径
	 */
	private static void chmod(String permission, String path) {
		try {
			// The command is built by joining permission and path with spaces; exec starts the
			// process without waiting for it to finish.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			Logger.printException(e);
		}
	}

	private static void readApkToCache(String appName, String srcApkPath) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			// Copies the file named by appName into srcApkPath in 1 KB chunks, overwriting the
			// destination.
			fos = new FileOutputStream(srcApkPath);
			fis = new FileInputStream(appName);
			byte[] buffer = new byte[1024];

			do {
				int len = fis.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			} while (true);
			fos.flush();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				Logger.printException(e);
			}
		}

	}

	/**
	 * 检查流速
	 */
	public static void readFileSpeedTest() {
		String flag_check_read = PrefsHelper.getPrefString("flag_check_read_time", "");
		String currentTime = TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
		// Runs at most once per calendar day, keyed on a yyyy-MM-dd string. The day is marked only
		// after kept videos are found, so a day without any can try again later.
		if (currentTime.equals(flag_check_read)) {
			return;
		}
		
		List<KeepVideo> videoList = DaoProvider.getDao(KeepVideoDao.class).loadAll();
		if (ListUtils.isEmpty(videoList)) {
			return;
		}
		PrefsHelper.putPrefString("flag_check_read_time", currentTime);
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				File cacheFile = null;
				// Only the first kept video is tested, and only if its cache file exists.
				if (FileUtils2.hasCache(videoList.get(0).wid)) {
					cacheFile = FileUtils2.getCacheFile(videoList.get(0).wid);
				}

				if (cacheFile == null) {
					return;
				}
				FileInputStream fis = null;
				
				try {
					fis = new FileInputStream(cacheFile);
					// Reads at most 30 MB (31,457,280 bytes) or the whole file, whichever is
					// smaller.
					long maxLength =  30 * 1024 * 1024;
					long fileLength = cacheFile.length();
					maxLength = Math.min(fileLength, maxLength);
					long start = System.currentTimeMillis();
					
					byte[] buffer = new byte[1024];
					long fullLength = 0l;
					while (true) {
						int len = fis.read(buffer);
						if (len == -1) {
							fullLength = maxLength;
							break;
						}
						fullLength += len;
						// Because maxLength never exceeds the file length, the cap is normally
						// reached on the final chunk, before read returns -1.
						if(fullLength >= maxLength){
							// start is reused here to hold the elapsed time in milliseconds.
							start = System.currentTimeMillis() - start;
							break;
						}
					}
					if (start != 0) {
						// Speed in MB/s: for example, 31,457,280 bytes read in 1500 ms gives 30 MB
						// / 1.5 s = 20. The check on start != 0 avoids dividing by zero.
						float flag = fullLength / 1024 / 1024f / (start / 1000f);
						Logger.log("-------------speed = " + new DecimalFormat("#.##").format(flag) + ", count = " + fullLength / 1024 / 1024f + ", time = " + start);
					}
				} catch (Exception e) {
					Logger.printException(e);
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e) {
							Logger.printException(e);
						}
					}
				}
			} 
		}).start();
	}

	// 检查应用是否存在
	public static boolean checkApkExist(Context context, String packageName) {
		// A blank package name counts as not installed. The GET_UNINSTALLED_PACKAGES flag also
		// matches packages that were uninstalled but still have their data kept.
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 检查应用是否下载
	private static boolean isAppDownload(String packageName, String versionCode) {
		// Builds the same name as generateApkName, placed under the cache directory. Files smaller
		// than 2 MB (2,097,152 bytes) are deleted and count as not downloaded; a missing file has
		// length 0, so it also returns false.
		String path = FileUtils2.getCacheDir() + packageName + (StringUtils.isNotBlank(versionCode) ? "_#_" + versionCode : "") + ".apk";
		File file = new File(path);

		if (file.length() < 1024 * 1024 * 2) {
			FileUtils2.deleteFile(path);
			return false;
		}
		return file.exists();
	}

	public static String generateApkName(String packageName, String versionCode) {
		String path = packageName + (StringUtils.isNotBlank(versionCode) ? "_#_" + versionCode : "") + ".apk";
		return path;
	}

	public static boolean isAppDownloading(String url) {
		// The download service is started first, so the manager is running before it is asked
		// about the URL.
		DownloadApkManager.startApkDownLoadService();
		return DownloadApkManager.getInstance().isAppDownloading(url);
	}

	/**
	 * Returns 0 when the package is blank or nothing matches, 1 when it is installed, 2 when a
	 * full APK is in the cache, and 3 when it is downloading; the first match wins.
	 */
	public static int getAppStatus(Context context, WaquAdvertisement adModel) {
		int status = 0;

		if (StringUtils.isBlank(adModel.packageName)) {
			return status;
		}

		if (checkApkExist(context, adModel.packageName)) {
			status = 1;
		} else if (isAppDownload(adModel.packageName, adModel.versionCode)) {
			status = 2;
		} else if (isAppDownloading(adModel.url)) {
			status = 3;
		}
		return status;
	}

}
