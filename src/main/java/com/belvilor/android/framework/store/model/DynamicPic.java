package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import unnamed.StringUtils;

/**
 * 图文动态; table "dynamic_pic" keyed by did. publishStatus 1: waiting to be published.
 */
public class DynamicPic implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String did;
	@Expose
	public String tid;
	@Expose
	public String desc;
	public String nativePic;
	@Expose
	public float ratio;
	@Expose
	public int width;
	@Expose
	public int height;
	public int aliStatus;
	public int publishStatus;
	@Expose
	public long createTime;
	public int tryCount;
	@Expose
	public String uid;
	@Expose
	public List<String> picUrls;
	@Expose
	public Anchor anchor;
	@Expose
	public Comment comment;
	@Expose
	public int commentCount;
	@Expose
	public int likeCount;
	@Expose
	public boolean liked;
	@Expose
	public int scanCount;

	public DynamicPic() {
	}

	public DynamicPic(String did) {
		this.did = did;
	}

	/**
	 * Sets only the listed fields; picUrls, anchor, comment and the counts stay null, 0 or false.
	 */
	public DynamicPic(String did, String tid, String desc, String nativePic, float ratio, int width, int height,
			int aliStatus, int publishStatus, long createTime, int tryCount, String uid) {
		this.did = did;
		this.tid = tid;
		this.desc = desc;
		this.nativePic = nativePic;
		this.ratio = ratio;
		this.width = width;
		this.height = height;
		this.aliStatus = aliStatus;
		this.publishStatus = publishStatus;
		this.createTime = createTime;
		this.tryCount = tryCount;
		this.uid = uid;
	}

	/**
	 * The picture to show for the dynamic with the given id: the local file while this is that
	 * dynamic and the file is still there, else the first uploaded picture.
	 */
	public String getPic(String id) {
		// All four tests must hold: a non-blank path, this dynamic's own id, and a file still on
		// disk. If the file was deleted, the uploaded picture is shown instead.
		if (StringUtils.isNotBlank(nativePic) && did != null && did.equals(id) && new File(nativePic).exists()) {
			return "file://" + nativePic;
		}
		// Gives "" rather than null when there is no uploaded picture.
		return picUrls == null || picUrls.isEmpty() ? "" : picUrls.get(0);
	}
}
