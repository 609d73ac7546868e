/*
 * Response with a success flag, a message, an int zzlJoinStatus and a ZuanzuanLe object, all
 * filled by Gson.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.ZuanzuanLe;

import unnamed.BaseResponse;

public class GameContent extends BaseResponse {

	@Expose
    public boolean success;

	@Expose
    public String msg;

	@Expose
    public int zzlJoinStatus;

	@Expose
    public ZuanzuanLe zuanzuanle;
}
