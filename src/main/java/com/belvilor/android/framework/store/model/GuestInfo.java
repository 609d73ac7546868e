/*
 * Guest identity (id, nickname, picture address) that Gson maps through its @Expose fields, and
 * that can be serialized whole.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 游客身份
 */
public class GuestInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String id;
	@Expose
	public String nickName;
	@Expose
	public String picAddress;
}
