/*
 * The ad url is the key shared by the downloading set and the listener map. startApkDownLoad
 * claims it, then a pool worker streams the file into a .tmp file beside the target and renames it
 * once the length checks out. The worker posts each result to the main looper, where the listener
 * is dropped and the app is installed or a failure toast shown. Progress goes through the same
 * handler, so listeners always run on the UI thread.
 */
package com.telvotra.android.vertical_s_henanyuju.ad.manager;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.listener.MDownloadListener;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * Downloads the app (APK) an ad offers into the cache directory, under the name
 * SystemUtil.generateApkName gives (where SystemUtil.getAppStatus looks for it), one download per
 * url at a time, and opens the installer when it is complete. A listener set for an ad hears the
 * progress of that ad's download.
 */
public class DownloadApkManager {

	private static final int BUFFER_SIZE = 8 * 1024;

	private static DownloadApkManager instance;
	private static ExecutorService executor;

	/**
	 * Urls with a download queued or running; add doubles as the claim, so a second start for the
	 * same url is turned away.
	 */
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * One listener per ad url; a later set call replaces it, and it is removed when the result is
	 * posted.
	 */
	private final Map<String, MDownloadListener> listeners = Collections.synchronizedMap(new HashMap<String, MDownloadListener>());
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DownloadApkManager() {
	}

	public static synchronized DownloadApkManager getInstance() {
		if (instance == null) {
			instance = new DownloadApkManager();
		}
		return instance;
	}

	/**
	 * Starts the background worker that runs the downloads, if it is not running.
	 */
	public static synchronized void startApkDownLoadService() {
		// Also rebuilds the pool after a shutdown; with two threads at most two downloads run at
		// once and the rest queue.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(2);
		}
	}

	public boolean isAppDownloading(String url) {
		return StringUtils.isNotBlank(url) && downloading.contains(url);
	}

	public void setDownloadListenerr(WaquAdvertisement advertisement, MDownloadListener listener) {
		if (advertisement != null && StringUtils.isNotBlank(advertisement.url)) {
			listeners.put(advertisement.url, listener);
		}
	}

	public void startApkDownLoad(final WaquAdvertisement advertisement) {
		if (advertisement == null || StringUtils.isBlank(advertisement.url)) {
			return;
		}
		final String url = advertisement.url;
		final String fileName = SystemUtil.generateApkName(advertisement.packageName, advertisement.versionCode);
		final String path = FileUtils2.getCacheDir() + fileName;
		// Only a finished file sits at the final path, since partial data goes to the .tmp file,
		// so a non-empty one that is not being downloaded is installed directly.
		if (new File(path).length() > 0 && !downloading.contains(url)) {
			SystemUtil.installApk(Application.getAppContext(), path);
			return;
		}
		if (!downloading.add(url)) {
			ListUtils.showToast(Application.getAppContext(), "正在下载中", Toast.LENGTH_SHORT);
			return;
		}
		startApkDownLoadService();
		ListUtils.showToast(Application.getAppContext(), "开始下载", Toast.LENGTH_SHORT);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(url, fileName, path);
			}
		});
	}

	private void download(final String url, final String fileName, final String path) {
		// Writing to path + ".tmp" keeps a half-done file from passing the length check in
		// startApkDownLoad.
		File tmp = new File(path + ".tmp");
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		boolean ok = false;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15 * 1000);
			con.setReadTimeout(30 * 1000);
			con.connect();
			// -1 when the server sends no length; then no progress is posted and any byte count is
			// accepted.
			final long length = con.getContentLength();
			in = con.getInputStream();
			tmp.getParentFile().mkdirs();
			out = new FileOutputStream(tmp, false);
			post(new Runnable() {
				@Override
				public void run() {
					MDownloadListener l = listeners.get(url);
					if (l != null) {
						l.start(url, fileName, length);
					}
				}
			});
			byte[] buffer = new byte[BUFFER_SIZE];
			long total = 0;
			int lastPercent = -1;
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				total += count;
				// Example: 3,000,000 of 12,000,000 bytes gives 25; update is posted only when the
				// whole percent changes, so at most 101 times.
				int percent = length > 0 ? (int) (total * 100 / length) : -1;
				if (length > 0 && percent != lastPercent) {
					lastPercent = percent;
					// Copied into a final local because the runnable reads it later on the main
					// thread while total keeps growing.
					final long done = total;
					post(new Runnable() {
						@Override
						public void run() {
							MDownloadListener l = listeners.get(url);
							if (l != null) {
								l.update(url, fileName, length, done);
							}
						}
					});
				}
			}
			// Closed and nulled before the rename so the data is flushed and finally does not
			// close it again.
			out.close();
			out = null;
			File target = new File(path);
			// Needs the counts to match when a length is known, and the rename to succeed;
			// 11,990,000 of 12,000,000 fails and the .tmp file is deleted.
			ok = (length <= 0 || total == length) && tmp.renameTo(target);
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
			if (con != null) {
				con.disconnect();
			}
			// Released in finally so a failed or thrown download can be started again.
			downloading.remove(url);
		}
		if (!ok) {
			tmp.delete();
		}
		final boolean success = ok;
		post(new Runnable() {
			@Override
			public void run() {
				// remove ends this url's listener binding, so a later download needs a new
				// setDownloadListenerr call.
				MDownloadListener l = listeners.remove(url);
				if (success) {
					if (l != null) {
						l.finish(url, fileName, path);
					}
					SystemUtil.installApk(Application.getAppContext(), path);
				} else {
					if (l != null) {
						l.error(url, fileName);
					}
					ListUtils.showToast(Application.getAppContext(), "下载失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
