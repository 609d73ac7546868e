package com.belvilor.android.framework.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.KeptPlaylistContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;

import java.util.List;

import unnamed.ApiParams;
import unnamed.DaoProvider;
import unnamed.TimeFormatter;
import unnamed.DownloadManager;
import unnamed.FileUtils2;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.RequestManager;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * Fills and works off the automatic offline queue ("zerom") while on wifi: it picks today's next
 * offline video that is not on disk yet and hands it to ZeromDownloadService. When today's queue
 * holds fewer videos than the kept count ("flag_zero_video_count", 5 by default), it first adds
 * new videos of the followed playlists, leaving out the playlists the user switched off.
 */
public class ZeromLoadQueueService extends Service {

	/** Auto offline on/off. The switch screens, the cache page and the queue read one setting. */
	public static final String KEY_AUTO_DOWNLOAD = "flag_zerom_auto_download";
	/**
	 * All these names are the same preference key, so they always read and write one setting.
	 */
	public static final String AUTO_DOWNLOAD_KEY = KEY_AUTO_DOWNLOAD;
	public static final String KEY_LOAD_QUEUE = KEY_AUTO_DOWNLOAD;
	public static final String KEY_AUTO_CACHE_ENABLED = KEY_AUTO_DOWNLOAD;
	public static final String FLAG_PREF_KEY = KEY_AUTO_DOWNLOAD;

	/** A video that failed this many times is left out of the queue. */
	private static final int MAX_TRY = 3;

	/**
	 * Volatile because the worker thread clears the flag while onStartCommand reads it on the main
	 * thread.
	 */
	private volatile boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that arrives while a pass is running is dropped, not queued.
		if (!running) {
			running = true;
			// The database reads and network fetches run off the main thread, where service
			// callbacks run.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ZeromVideo next = loadQueue();
						if (next != null) {
							DownloadManager.getInstance().startZeromDownload(next);
						}
					} catch (Exception e) {
						Logger.logException(e);
					} finally {
						// In finally, so the flag is cleared and the service stops even when the
						// pass throws.
						running = false;
						stopSelf();
					}
				}
			}, "zerom-load-queue").start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Returns the next video to download, or null when there is none or auto offline is off.
	 */
	private ZeromVideo loadQueue() {
		// Auto offline counts as off until the setting has been saved.
		if (!PrefsHelper.getPrefBoolean(KEY_LOAD_QUEUE, false)) {
			return null;
		}
		// Pending work goes first, so nothing is fetched while today's queue still has a video to
		// download.
		ZeromVideo next = nextPending();
		if (next != null) {
			return next;
		}
		List<ZeromVideo> today = DaoProvider.getDao(ZeromVideoDao.class).queryByDate(TimeFormatter.getToday());
		// All of today's rows count, including downloaded and failed ones. Example: kept count 5
		// with 3 rows today gives room for 2.
		int room = PrefsHelper.getPrefInt("flag_zero_video_count", 5) - (today == null ? 0 : today.size());
		if (room <= 0) {
			return null;
		}
		fillQueue(room);
		// Still null when the fill added nothing that can be downloaded.
		return nextPending();
	}

	private ZeromVideo nextPending() {
		List<ZeromVideo> today = DaoProvider.getDao(ZeromVideoDao.class).queryByDate(TimeFormatter.getToday());
		if (!ListUtils.isEmpty(today)) {
			for (ZeromVideo video : today) {
				// Skips status 3 rows, rows tried MAX_TRY times or more, and videos already on
				// disk.
				if (video.downloadStatus != 3 && video.tryCount < MAX_TRY && !FileUtils2.hasLocalVideo(video.wid)) {
					return video;
				}
			}
		}
		return null;
	}

	/**
	 * Adds up to count videos of the followed playlists to today's queue.
	 */
	private void fillQueue(int count) {
		ApiParams params = new ApiParams();
		// Only the first page of 20 followed playlists is looked at.
		params.addParam("start", 0);
		params.addParam("size", 20);
		KeptPlaylistContent playlists = JsonUtils.fromJson(RequestManager.getInstance().fetchStringSync(
				UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().qudanSubCardsUrl)),
				KeptPlaylistContent.class);
		if (playlists == null || ListUtils.isEmpty(playlists.cards)) {
			return;
		}
		// Stays null when the session has no user; the excluded list is then read with a null
		// user.
		UserInfo user = null;
		try {
			user = Session.getInstance().getUserInfo();
		} catch (Exception e) {
			Logger.logException(e);
		}
		String excluded = PrefsHelper.getNotDownloadPl(user);
		for (CardContent.Card card : playlists.cards) {
			if (count <= 0) {
				return;
			}
			PlayList playList = card.playlist;
			if (playList == null || StringUtils.isBlank(playList.id)
					|| (StringUtils.isNotBlank(excluded) && (";" + excluded).contains(";" + playList.id + ";"))) {
				continue;
			}
			ApiParams videoParams = new ApiParams();
			videoParams.addParam("qdid", playList.id);
			videoParams.addParam("size", 20);
			videoParams.addParam("start", "");
			PlaylistVideosContent content = JsonUtils.fromJson(RequestManager.getInstance().fetchStringSync(
					UrlConfig.getInstance().buildUrl(videoParams.getParams(), UrlConfig.getInstance().qudanVideosUrl)),
					PlaylistVideosContent.class);
			if (content == null || ListUtils.isEmpty(content.videos)) {
				continue;
			}
			for (Video video : content.videos) {
				if (count <= 0) {
					return;
				}
				// Videos already on disk, already queued, or kept by the user are left out, so
				// nothing is downloaded twice.
				if (video == null || StringUtils.isBlank(video.wid) || FileUtils2.hasLocalVideo(video.wid)
						|| DaoProvider.getDao(ZeromVideoDao.class).load(video.wid) != null
						|| DaoProvider.getDao(KeepVideoDao.class).load(video.wid) != null) {
					continue;
				}
				ZeromVideo zeromVideo = new ZeromVideo(video);
				// Today's date is what queryByDate looks for, so nextPending finds the new row on
				// this same pass.
				zeromVideo.createDay = TimeFormatter.getToday();
				zeromVideo.downloadStatus = 0;
				DaoProvider.getDao(ZeromVideoDao.class).insertOrReplace(zeromVideo);
				// Only real inserts use up the room.
				count--;
			}
		}
	}
}
