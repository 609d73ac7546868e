/*
 * Gson response for red packet polling, with int counts, payWadiamond as a long, a targetTab index
 * and a businessUrl string.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

/**
 * 查询红包信息返回对象 nextPollInterval 距离下一次请求红包信息的间隔 launcWabiCount钱包金额 wabiCount你送出的礼物值 diff
 * 送出礼物的差值
 */
public class RedPackageContent extends BaseResponse {
	@Expose
	public int nextPollInterval;

	@Expose
	public int launcWabiCount;

	@Expose
	public int wabiCount;

	@Expose
	public int diff;

	@Expose
	public long payWadiamond;
	
	@Expose
	public int targetTab;

	@Expose
	public String businessUrl;
}
