/*
 * Serializable public profile of a user, read from JSON; @Expose marks the fields Gson maps when
 * it is built to skip unannotated ones.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户（主播）的公开信息
 */
public class Anchor implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	public String uid;
	@Expose
	public String nickName;
	@Expose
	public String picAddress;
	@Expose
	public String autograph;
	@Expose
	public String gender;
	@Expose
	public String ctag;
	@Expose
	public String city;
	@Expose
	public String roomId;
	@Expose
	public String recReason;
	@Expose
	public long registerTime;
	@Expose
	public int level;
	@Expose
	public int starLevel;
	@Expose
	public int fansCount;
	@Expose
	public int focusCount;
	@Expose
	public boolean isAnchor;
	@Expose
	public boolean isFocus;
	@Expose
	public boolean isFriend;
}
