package com.belvilor.android.framework.store.model;

/**
 * 零流量（预先缓存）的视频; table "z_video" keyed by wid.
 */
public class ZeromVideo extends DownloadableVideo {
	private static final long serialVersionUID = 1L;

	/** the day the video was cached, yyyyMMdd */
	public String createDay;

	public ZeromVideo() {
	}

	/**
	 * createDay is not taken from the video. It stays null until set.
	 */
	public ZeromVideo(Video video) {
		super(video);
	}
}
