/*
 * Serializable badge record; every instance field carries @Expose, so Gson maps all of them, and
 * an absent isCurrentOn stays false.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 勋章
 */
public class Badge implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String badgeId;
	@Expose
	public String name;
	@Expose
	public String pic;
	@Expose
	public String bigPic;
	@Expose
	public String remark;
	@Expose
	public boolean isCurrentOn;
}
