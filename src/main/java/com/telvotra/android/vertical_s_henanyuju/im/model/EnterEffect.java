/*
 * Gson-exposed settings for an entrance animation: background and element images, ratios for
 * timing and position, a total duration and a minimum version string. ImExtUserInfo keeps one in
 * its enterEffect field.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EnterEffect implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;
	
	// 入场效果ID
	@Expose
	public String efId;
	
	// 总背景图
	@Expose
	public String totalBg;
	
	// 动效比例
	@Expose
	public float settlePreRat;
	
	// 沉淀时间比例
	@Expose
	public float settleDurationRat;
	
	// 沉淀位置
	@Expose
	public float settlePos;
	
	// 元素
	@Expose
	public String master;
	
	// 挂件
	@Expose
	public String attach;
	
	// 总时间
	@Expose
	public int totalDuration;
	
	// 最小版本号
	@Expose
	public String minVersion;
}
