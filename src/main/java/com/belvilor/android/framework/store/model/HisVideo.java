package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

/**
 * 观看历史; table "v_his" keyed by wid.
 */
public class HisVideo extends Video {
	private static final long serialVersionUID = 1L;

	/** position reached, in milliseconds; -1 when watched to the end */
	@Expose
	public long msec;
	/** longest position watched, in seconds */
	@Expose
	public long maxWatchDuration;
	/** 1: watched from the local file */
	@Expose
	public int localWatch;

	public HisVideo() {
	}

	/**
	 * A null video leaves every field at its default, and msec and maxWatchDuration start at 0.
	 */
	public HisVideo(Video video) {
		super(video);
	}

	public void setLocalWatch(int localWatch) {
		this.localWatch = localWatch;
	}
}
