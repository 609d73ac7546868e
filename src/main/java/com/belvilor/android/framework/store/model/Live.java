/*
 * Live broadcast as Gson maps it from the service's JSON; fields missing from the JSON keep Java
 * defaults, so liveStatus is 0 and the object references stay null.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 直播; liveStatus 100: live now.
 */
public class Live implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String lsid;
	@Expose
	public String uid;
	@Expose
	public String name;
	@Expose
	public String ctag;
	@Expose
	public Anchor anchor;
	@Expose
	public String chatroomId;
	@Expose
	public String imageUrl;
	@Expose
	public String thumbnailUrl;
	@Expose
	public int liveStatus;
	@Expose
	public long startTime;
	@Expose
	public long endTime;
	@Expose
	public long lastAliveTime;
	@Expose
	public int onlineCount;
	@Expose
	public long peopleAmount;
	@Expose
	public long wacoinAmount;
	@Expose
	public long wadiamondAmount;
	@Expose
	public String wadiamondIncome;
	/**
	 * The list is never created here, so it is null when the JSON omits it; callers must check
	 * before iterating.
	 */
	@Expose
	public List<String> wids;
}
