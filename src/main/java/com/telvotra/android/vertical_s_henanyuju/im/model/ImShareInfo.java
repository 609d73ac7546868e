/*
 * Gson-exposed share payload. type is meant to hold one of the three SHARE_TYPE_ constants, and
 * content the matching video, info or topic id, as the field note states.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImShareInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	public static final String SHARE_TYPE_VIDEO = "video";

	public static final String SHARE_TYPE_PLAYLIST = "playlist";

	public static final String SHARE_TYPE_TOPIC = "topic";

	// 标题
	@Expose
	public String title;

	// 简介
	@Expose
	public String desc;

	// 图片
	@Expose
	public String pic;

	// 分享类型:video/playlist/topic
	@Expose
	public String type;

	/**
	 * content:分享对应id video：videoId playlist：infoId topic:topicId
	 */
	@Expose
	public String content;

	/**
	 * Leaves every field null.
	 */
	public ImShareInfo(){

	}

	/**
	 * Stores the five values as given, with no check that type is one of the SHARE_TYPE_ values or
	 * that content is present.
	 */
	public ImShareInfo(String title, String desc, String pic, String type, String content){
		this.title = title;
		this.desc = desc;
		this.pic = pic;
		this.type = type;
		this.content = content;
	}
}
