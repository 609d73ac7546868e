/*
 * Coordinates two video download services, Keep and Zerom, plus a Zerom load-queue service. Keep
 * downloads start on wifi, or on mobile data when allowed, and first stop a running Zerom
 * download. Zerom downloads and queue loading start only on wifi. Completion callbacks stop both
 * services, then start the first unfinished Keep video, or fall back to the load queue when none
 * is left. Whether a service is running is always asked of Application.isServiceRunning, so this
 * object holds no download state of its own.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.download.services.ZeromDownloadService;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.util.List;

/**
 * 管理Keep与Zerom视频下载服务的启动与停止
 */
public class DownloadManager {

	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
	 * class initialisation makes that creation thread-safe.
	 */
	static class SingletonHolder {

		private static DownloadManager INSTANCE = new DownloadManager();

		private SingletonHolder() {
		}
	}

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public boolean hasZeromVideos() {
		List<ZeromVideo> zeromVideos = DaoProvider.getDao(ZeromVideoDao.class).queryByDate(TimeFormatter.getToday());
		// Returns true when ListUtils.isEmpty finds no Zerom videos dated today.
		return ListUtils.isEmpty(zeromVideos);
	}

	/**
	 * Only this method and startZeromDownload are synchronized; the other start and stop methods
	 * take no lock.
	 */
	public synchronized void startKeepDownload(KeepVideo video) {
		if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) {
			// Keep下载中,不调用下载服务
			if (!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName())) {
				// Zerom下载中,停下Zerom
				if (Application.isServiceRunning(Application.getAppContext(), ZeromDownloadService.class.getName())) {
					Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
					// Both the VideoDownloader and the Zerom service are stopped before Keep
					// starts, so Keep does not begin while Zerom is still downloading.
					VideoDownloader.getInstance().stop();
					Application.getAppContext().stopService(zeromDownloadIntent);
				}
				startKeepService(video);
			}
		}
	}

	public synchronized void startZeromDownload(ZeromVideo video) {
		if (NetworkUtils.isWifiConnected()) {
			if (!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName())) {
				try {
					Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
					// The video travels as the "extra_download" extra, the same key
					// startKeepService uses for Keep.
					zeromDownloadIntent.putExtra("extra_download", video);
					Application.getAppContext().startService(zeromDownloadIntent);
				} catch (SecurityException e) {
					Logger.error(e);
				}
			}
		}
	}

	public void onVideoRemoved(Video video) {
		// Removing any one video stops both services, not only the affected download.
		stopAllDownloads();
	}

	public void onVideosCleared() {
		stopAllDownloads();
	}

	/**
	 * 上一个下载完成
	 */
	public void onVideoCompleted(Video video) {
		// Both services are stopped before the next video is chosen, so startNextKeep starts from
		// a state with no Zerom service, taking the head of getUnfinishedVideos(false).
		stopAllDownloads();
		startNextKeep();
	}

	/**
	 * 获取下一个待下载的Keep视频并启动下载,没有则启动灌队列
	 */
	public void startNextKeep() {
		if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) {
			// 暂停下载任务,等sdcard空间恢复.
			if (FileUtils2.isSdcardFull()) {
				return;
			}
			List<KeepVideo> keepVideos = DaoProvider.getDao(KeepVideoDao.class).getUnfinishedVideos(false);
			if (!ListUtils.isEmpty(keepVideos)) {
				// Zerom下载中,停下Zerom
				if (Application.isServiceRunning(Application.getAppContext(), ZeromDownloadService.class.getName())) {
					Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
					VideoDownloader.getInstance().stop();
					Application.getAppContext().stopService(zeromDownloadIntent);
				}
				if (!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName())) {
					// The first unfinished video in DAO order is started; if Keep is already
					// running, nothing new is started.
					KeepVideo keep = keepVideos.get(0);
					startKeepService(keep);
				}
			} else {
				// With no Keep work left, queue loading is tried; passing false skips the
				// Keep-running check.
				startLoadQueue(false);
			}
		}
	}

	/**
	 * Same flow as startNextKeep, except unfinished videos are requested with the flag set to
	 * true.
	 */
	public void startNextPriority() {
		if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) {
			// 暂停下载任务,等sdcard空间恢复.
			if (FileUtils2.isSdcardFull()) {
				return;
			}
			List<KeepVideo> keepVideos = DaoProvider.getDao(KeepVideoDao.class).getUnfinishedVideos(true);
			if (!ListUtils.isEmpty(keepVideos)) {
				// Zerom下载中,停下Zerom
				if (Application.isServiceRunning(Application.getAppContext(), ZeromDownloadService.class.getName())) {
					Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
					VideoDownloader.getInstance().stop();
					Application.getAppContext().stopService(zeromDownloadIntent);
				}
				if (!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName())) {
					KeepVideo keep = keepVideos.get(0);
					startKeepService(keep);
				}
			} else {
				startLoadQueue(false);
			}
		}
	}

	/**
	 * 仅wifi才能启动load
	 * @param isNotUnfinishedKeep 为true时,Keep下载中则不启动
	 */
	public void startLoadQueue(boolean isNotUnfinishedKeep) {
		// only download while on wifi
		if (NetworkUtils.isWifiConnected() && (!isNotUnfinishedKeep || 
				!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName()))) {
			// The queue service starts only when the ZeromLoadQueueService.KEY_LOAD_QUEUE
			// preference is set; it defaults to false.
			if (PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_LOAD_QUEUE, false)) {
				try {
					Intent zeromLoadIntent = new Intent(Application.getAppContext(), ZeromLoadQueueService.class);
					Application.getAppContext().startService(zeromLoadIntent);
				} catch (SecurityException e) {
					Logger.error(e);
				}
			}
		}
	}

	public void stopAllDownloads() {
		// Unlike stopZeromDownloads, this stops the downloader and both services without any
		// condition.
		VideoDownloader.getInstance().stop();
		Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
		Application.getAppContext().stopService(zeromDownloadIntent);
		Intent keepDownloadIntent = new Intent(Application.getAppContext(), KeepDownloadService.class);
		Application.getAppContext().stopService(keepDownloadIntent);
	}

	public void stopZeromDownloads() {
		// Keep下载中,不调用下载服务
		if (!Application.isServiceRunning(Application.getAppContext(), KeepDownloadService.class.getName())) {
			VideoDownloader.getInstance().stop();
			Intent zeromDownloadIntent = new Intent(Application.getAppContext(), ZeromDownloadService.class);
			Application.getAppContext().stopService(zeromDownloadIntent);
		}
	}

	private void startKeepService(final Video video) {
		try {
			Intent keepDownloadIntent = new Intent(Application.getAppContext(), KeepDownloadService.class);
			keepDownloadIntent.putExtra("extra_download", video);
			Application.getAppContext().startService(keepDownloadIntent);
		} catch (SecurityException e) {
			// The toast is shown only on the main thread; from any other thread the failure is
			// only logged.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ListUtils.showToast("由于手机系统限制,无法下载!建议您连接上充电器再下载视频");
			}
			Logger.error(e);
		}
	}

}
