package com.belvilor.android.framework.store.model;

/**
 * A video that is downloaded to the device (kept or cached ahead).
 * downloadStatus: 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed.
 */
public class DownloadableVideo extends Video {
	private static final long serialVersionUID = 1L;

	public int downloadStatus;
	public long fileSize;
	public int scaned;
	public int tryCount;

	public DownloadableVideo() {
	}

	/**
	 * Copies the video's fields; downloadStatus starts at 0 (waiting), and fileSize, scaned and
	 * tryCount at 0.
	 */
	protected DownloadableVideo(Video video) {
		super(video);
	}
}
