/*
 * Gson response holding the list of Substance entries, each with an id, a version and a download
 * URL. The response and its entries both implement Serializable, so the whole list can be
 * serialized together.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 * 直播间氛围
 */
public class WaquShowContent extends BaseResponse implements Serializable {

	@Expose
	public List<Substance> mSubstances;

	/**
	 * 氛围表情实体类
	 */
	public class Substance implements Serializable {
		@Expose
		public String id;

		@Expose
		public String version;

		@Expose
		public String downloadUrl;
	}

	/**
	 * Fixed so that the serialized form stays readable across builds as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = -1027779488561291703L;
}
