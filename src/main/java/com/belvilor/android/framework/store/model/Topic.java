package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 频道（专辑分类）; stored in table "v_topic" keyed by cid.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String cid;
	@Expose
	public String name;
	@Expose
	public String ctag;
	/** 1: liked by the user, 2: unliked locally and not yet synced */
	@Expose
	public int status;
	@Expose
	public boolean liked;
	@Expose
	public int likeCount;
	@Expose
	public long lastUpdate;
	@Expose
	public int childrenCount;
	/**
	 * Null when the JSON has no children, because Gson leaves absent fields unset.
	 */
	@Expose
	public List<Topic> childrens;

	/** local order of the liked topics */
	@Expose
	public int seq;
	/** local version, raised on each local change */
	@Expose
	public int ver;

	public Topic() {
	}

	public Topic(String cid) {
		this.cid = cid;
	}

	public boolean isLiked() {
		// Reads status, not liked. Status 2 counts as not liked even when liked is true.
		return status == 1;
	}
}
