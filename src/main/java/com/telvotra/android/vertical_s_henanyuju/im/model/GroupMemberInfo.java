/*
 * Gson-exposed group member entry: uid, role, nickname, picture address, a focus flag, and the
 * integers my, wacoin and contributeCount.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String uid;

	@Expose
	public String role;

	@Expose
	public String nickName;

	@Expose
	public int my;

	@Expose
	public int wacoin;

	@Expose
	public int contributeCount;

	@Expose
	public boolean focus;

	@Expose
	public String picAddress;
}
