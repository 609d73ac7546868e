/*
 * Gson response model that can carry one ImGroupInfo, a list of them, or both, on top of
 * BaseResponse.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImGroupInfo;

import java.util.List;

import unnamed.BaseResponse;

public class ImGroupContent extends BaseResponse{
	@Expose
	public ImGroupInfo groupInfo;
	@Expose
	public List<ImGroupInfo> groupInfos;
}
