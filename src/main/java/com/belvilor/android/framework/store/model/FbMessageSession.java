/*
 * Feedback conversation state that Gson maps from the service's JSON: the @Expose annotations let
 * a Gson set to require them read every field, and Serializable lets a session be passed whole.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A feedback conversation with the service.
 */
public class FbMessageSession implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String sessId;
	@Expose
	public long messageId;
	@Expose
	public String message;
	@Expose
	public String selectedPresets;
	@Expose
	public String type;
	@Expose
	public int newCount;
	@Expose
	public long createTime;
}
