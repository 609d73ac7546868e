/*
 * Response for a seat setting request: a success flag, a message and a single SeatSetting.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.SeatSetting;

import unnamed.BaseResponse;

public class SeatSettingContent extends BaseResponse {
	@Expose
	public boolean success;// ：是否成功,
	@Expose
	public String msg;// ：返回消息
	@Expose
	public SeatSetting single;
}
