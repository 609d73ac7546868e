package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.JsonUtils;
import unnamed.StringUtils;

/**
 * Upload credentials for the object storage: the token, the bucket key to write and the callback
 * the storage calls when the upload is done.
 */
public class STSData implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String accessid;
	@Expose
	public String secret;
	@Expose
	public String signature;
	@Expose
	public long expire;
	@Expose
	public String host;
	@Expose
	public String bucket;
	@Expose
	public String key;
	@Expose
	public String wid;
	/** base64 of the callback JSON */
	@Expose
	public String callback;

	public static class CallBack implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public String callbackUrl;
		@Expose
		public String callbackBody;
	}

	public String getHost() {
		return host;
	}

	public String getBucketKey() {
		return bucket;
	}

	public CallBack getCallBack() {
		// A blank callback gives null here. Otherwise the text is base64-decoded and then parsed
		// as JSON.
		CallBack callBack = StringUtils.isBlank(callback) ? null
				: JsonUtils.fromJson(StringUtils.base64Decode(callback), CallBack.class);
		// Never returns null. Without a parsed callback the caller gets a CallBack whose url and
		// body are null.
		return callBack == null ? new CallBack() : callBack;
	}
}
