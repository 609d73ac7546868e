/*
 * Serializable banner slot parsed by Gson; qudan holds a nested PlayList object while qdid is a
 * plain string, and an absent heightRatio stays 0.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 运营位
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String id;
	@Expose
	public String type;
	@Expose
	public String qdid;
	@Expose
	public PlayList qudan;
	@Expose
	public String ctag;
	@Expose
	public String showTitle;
	@Expose
	public String desc;
	@Expose
	public String picUrl;
	@Expose
	public String adUrl;
	@Expose
	public float heightRatio;
}
