/*
 * Gson response holding a success flag and a productList of LiveFace entries.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.LiveFace;

import java.util.List;

import unnamed.BaseResponse;

public class LiveFaceContent extends BaseResponse {

	@Expose
	public boolean success;

	@Expose
	public List<LiveFace> productList;

}
