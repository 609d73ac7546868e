package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One message of a feedback conversation; owner 1: written by the user.
 */
public class FbMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public Long id;
	@Expose
	public String message;
	@Expose
	public int owner;
	@Expose
	public long createTime;
}
