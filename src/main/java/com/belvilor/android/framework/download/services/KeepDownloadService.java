package com.belvilor.android.framework.download.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.KeepVideo;

import java.io.Serializable;

import unnamed.DownloadManager;
import unnamed.VideoDownloader;

/**
 * Runs one user-requested ("keep") download at a time through VideoDownloader. When it finishes
 * well, DownloadManager is told, which stops the services and starts the next unfinished keep
 * video (or the offline queue); after a failure the service just ends, and the download is taken
 * up again at the next start (network change, app start, the download screen).
 */
public class KeepDownloadService extends Service {

	private DownloadableVideo video;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable extra = intent.getSerializableExtra(VideoDownloader.EXTRA_VIDEO);
			// The broadcast is sent for every download, so results about other videos are ignored;
			// any DownloadableVideo with the same wid counts.
			if (video == null || !(extra instanceof DownloadableVideo)
					|| !video.wid.equals(((DownloadableVideo) extra).wid)) {
				return;
			}
			// A missing result extra counts as a failure.
			if (intent.getBooleanExtra(VideoDownloader.RESULT_EXTRA, false)) {
				// Only the failure branch stops the service here; on success the service keeps
				// running past this call.
				DownloadManager.getInstance().onVideoCompleted(video);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered for the whole life of the service; onDestroy must unregister it, or the
		// receiver leaks.
		registerReceiver(resultReceiver, new IntentFilter(VideoDownloader.ACTION_CHANGE_LOCAL_ADD));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the service.
		Serializable extra = intent == null ? null : intent.getSerializableExtra("extra_download");
		if (!(extra instanceof KeepVideo)) {
			stopSelf();
			// Not sticky, so the system does not restart the service after killing it; the
			// download is taken up again only by a later start.
			return START_NOT_STICKY;
		}
		// A second start replaces the video, and from then on the receiver follows only the newest
		// one.
		video = (KeepVideo) extra;
		VideoDownloader.getInstance().download(video);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
}
