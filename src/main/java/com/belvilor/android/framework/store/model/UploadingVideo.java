package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

/**
 * 上传中的视频; table "uploading_video" keyed by uploadTime.
 * status: UploadHelper's codes (0 waiting, 4 uploading, 3 failed, 101 sent to the storage by ResumableUploadPgc).
 */
public class UploadingVideo extends Video {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String videoPath;
	public String videoImgPath;
	public long size;
	/**
	 * time the upload was started, in milliseconds as text; blank for a video of the server's list,
	 * whose time the JSON gives to Video's own uploadTime (Gson takes one field per name)
	 */
	public String uploadTime = "";
	/** also the server's state of a listed video (1 online, 10-14 and 20 in review, 21 refused, 22 rename in review, ...) */
	@Expose
	public int status;
	public boolean isLocal;
	public boolean isHaveUploaded;
	/** why the server refused the video */
	@Expose
	public String cause;

	public UploadingVideo() {
	}

	public UploadingVideo(String uid, String title, String videoPath, String videoImgPath, long size,
			long duration, String uploadTime, String createTime, int status, boolean isLocal) {
		this.uid = uid;
		this.title = title;
		this.videoPath = videoPath;
		this.videoImgPath = videoImgPath;
		this.size = size;
		this.duration = duration;
		// Sets this String field only. getUploadTime() still returns Video's long, which is 0 for
		// a row built here.
		this.uploadTime = uploadTime;
		this.createTime = createTime;
		this.status = status;
		this.isLocal = isLocal;
	}
}
