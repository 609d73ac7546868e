/*
 * Gson response with a message, a success flag, an ImExtUserInfo, a bankId, a before string, an
 * available amount and a level.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;

import unnamed.BaseResponse;

public class ResultInfoContent extends BaseResponse {
	@Expose
	public String msg;
	@Expose
	public boolean success;
	@Expose
	public ImExtUserInfo imMsg;
	@Expose
	public String bankId;
	@Expose
	public String before;
	@Expose
	public int availableAmount;
	@Expose
	public int level;

}
