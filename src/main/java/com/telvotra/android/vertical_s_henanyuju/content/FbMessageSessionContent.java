/*
 * One page of FbMessageSession items, paged the same way as FbMessageContent with currentPage,
 * totalPage and an int hasMore.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessageSession;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class FbMessageSessionContent extends BaseResponse {

	@Expose
	public int currentPage;
	@Expose
	public int totalPage;
	@Expose
    public int hasMore;

	@Expose
	public ArrayList<FbMessageSession> datas;

}
