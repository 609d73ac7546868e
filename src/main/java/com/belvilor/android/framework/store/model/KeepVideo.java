package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

/**
 * 收藏（离线下载）的视频; table "v_keep" keyed by wid.
 */
public class KeepVideo extends DownloadableVideo {
	private static final long serialVersionUID = 1L;

	/** time the video was kept, newest first in the download list */
	@Expose
	public long favtime;
	/** 2: the video is to be downloaded */
	public int keepDownload;
	public long seqEvent;
	/** the user the video was kept for; blank until the user's favourites are synced */
	public String uid;

	public KeepVideo() {
	}

	/**
	 * favtime, keepDownload and uid are not taken from the video. They stay at their defaults
	 * until set.
	 */
	public KeepVideo(Video video) {
		super(video);
	}
}
