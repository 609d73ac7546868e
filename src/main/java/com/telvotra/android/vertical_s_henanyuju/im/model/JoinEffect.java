/*
 * Gson-exposed visuals for a join effect: left, middle and right pieces for both the background
 * line and the content, plus a font colour; ImExtUserInfo.joinEffect holds one.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JoinEffect implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;
	
	// 背景线左
	@Expose
	public String lineLeft;
	
	// 背景线中
	@Expose
	public String lineMid;
	
	// 背景线右
	@Expose
	public String lineRight;
	
	// 内容左
	@Expose
	public String contentLeft;
	
	// 内容中
	@Expose
	public String contentMid;
	
	// 内容右
	@Expose
	public String contentRight;
	
	// 字体颜色
	@Expose
	public String font;
}
