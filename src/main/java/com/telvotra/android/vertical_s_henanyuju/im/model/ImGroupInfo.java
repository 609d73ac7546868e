/*
 * Gson-exposed group summary: id, name, picture, member count, owner, whether the user has joined,
 * and a forbid flag with its message and endTime.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImGroupInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	// 群组ID
	@Expose
	public String groupId;

	// 群名
	@Expose
	public String groupName;

	// 群图片
	@Expose
	public String pic;

	// 群成员个数
	@Expose
	public int userNum;

	// 群主的id
	@Expose
	public String ownerId;

	// 是否已经加入此群
	@Expose
	public boolean join;

	// 是否禁言
	@Expose
	public boolean forbid;

	// 禁言信息
	@Expose
	public String forbidMsg;

	@Expose
	public long endTime;

	/**
	 * Sets only groupId; every other field keeps its Java default, null, 0 or false, until it is
	 * filled.
	 */
	public ImGroupInfo(String groupId) {
		this.groupId = groupId;
	}
}
