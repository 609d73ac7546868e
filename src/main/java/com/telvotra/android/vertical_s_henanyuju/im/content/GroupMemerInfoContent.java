/*
 * Deprecated Gson response model carrying a list of GroupMemberInfo entries and an int last_pos,
 * on top of whatever BaseResponse already holds.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.GroupMemberInfo;

import java.util.List;

import unnamed.BaseResponse;

@Deprecated
public class GroupMemerInfoContent extends BaseResponse{
	@Expose
	public List<GroupMemberInfo> userFaces;	
	@Expose
	public int last_pos;	
}
