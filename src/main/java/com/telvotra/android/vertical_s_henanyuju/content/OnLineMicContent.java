/*
 * Mic response with success and msg, an int minWadiamond and an ImExtUserInfo message, each left
 * at its default when the JSON omits it.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;

import unnamed.BaseResponse;

public class OnLineMicContent extends BaseResponse {

    @Expose
    public boolean success;

    @Expose
    public String msg;

    @Expose
    public int minWadiamond;

	@Expose
	public ImExtUserInfo imMsg;

}
