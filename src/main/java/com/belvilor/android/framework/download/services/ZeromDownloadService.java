/*
 * Keeps the video of the latest start command in one field; the result receiver, registered from
 * onCreate to onDestroy, compares it by wid with each ACTION_CHANGE_LOCAL_ADD broadcast, and only
 * a ZeromVideo with the same wid ends the run, whatever its result flag says.
 */
package com.belvilor.android.framework.download.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.io.Serializable;

import unnamed.DownloadManager;
import unnamed.VideoDownloader;

/**
 * Runs one automatic offline ("zerom") download through VideoDownloader. When it ends, the
 * service stops and the offline queue is asked again for the next video; a keep download that is
 * running meanwhile keeps priority.
 */
public class ZeromDownloadService extends Service {

	private DownloadableVideo video;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable extra = intent.getSerializableExtra(VideoDownloader.EXTRA_VIDEO);
			if (video == null || !(extra instanceof ZeromVideo)
					|| !video.wid.equals(((DownloadableVideo) extra).wid)) {
				return;
			}
			// Clearing the field makes any later broadcast for the same video fail the first check
			// while the service is still shutting down.
			video = null;
			stopSelf();
			DownloadManager.getInstance().startLoadQueue(true);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(resultReceiver, new IntentFilter(VideoDownloader.ACTION_CHANGE_LOCAL_ADD));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent takes the same exit as an intent without the extra.
		Serializable extra = intent == null ? null : intent.getSerializableExtra("extra_download");
		if (!(extra instanceof ZeromVideo)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A second start replaces the video, so a result for the earlier one is then ignored.
		video = (ZeromVideo) extra;
		VideoDownloader.getInstance().download(video);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
}
