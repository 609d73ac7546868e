/*
 * Serializable comment parsed by Gson. isValid starts as true in its initializer; because Gson
 * builds the object through the implicit no-argument constructor, it stays true when the JSON has
 * no isValid field.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String id;
	@Expose
	public String uid;
	@Expose
	public String nickName;
	@Expose
	public String pic;
	@Expose
	public int level;
	@Expose
	public String content;
	@Expose
	public String imgUrl;
	@Expose
	public String thumbImgUrl;
	@Expose
	public long createTime;
	@Expose
	public String sourceId;
	@Expose
	public String type;
	@Expose
	public String building;
	@Expose
	public int floor;
	@Expose
	public int praiseCount;
	@Expose
	public boolean isPraise;
	@Expose
	public boolean isValid = true;
}
