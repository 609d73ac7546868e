/*
 * Gson response holding a success flag and a productList of DrawGiftModel entries, with a fixed
 * serialVersionUID of 1.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.DrawGiftModel;

import java.util.List;

import unnamed.BaseResponse;

public class DrawGiftContent extends BaseResponse {

	private static final long serialVersionUID = 1L;

	@Expose
	public List<DrawGiftModel> productList;

	@Expose
	public boolean success;
}
