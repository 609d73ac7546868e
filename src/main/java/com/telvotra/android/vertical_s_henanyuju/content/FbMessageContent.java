/*
 * One page of FbMessage items, with current and total page numbers and an int hasMore rather than
 * a boolean.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessage;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class FbMessageContent extends BaseResponse {

	@Expose
	public int currentPage;
	@Expose
	public int totalPage;
    @Expose
    public int hasMore;

	@Expose
	public ArrayList<FbMessage> datas;

}
