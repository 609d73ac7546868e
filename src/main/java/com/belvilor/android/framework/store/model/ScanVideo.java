package com.belvilor.android.framework.store.model;

/**
 * 看过的视频; table "s_video" keyed by wid.
 */
public class ScanVideo extends Video {
	private static final long serialVersionUID = 1L;

	public ScanVideo() {
	}

	/**
	 * Only wid is set. Every other field stays at its default.
	 */
	public ScanVideo(String wid) {
		this.wid = wid;
	}
}
