/*
 * Gson response model holding a list of GroupSysTipEntity notices and an int lastPos, layered on
 * BaseResponse's own fields.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.GroupSysTipEntity;

import java.util.List;

import unnamed.BaseResponse;

/**
 * 群公告
 */
public class GroupTisContent extends BaseResponse{

	@Expose
	public List<GroupSysTipEntity> groupNotices;

	@Expose
	public int lastPos;
}
