/*
 * Gson-exposed chat effect holding an id and background and text colours;
 * ImExtUserInfo.getUserBasicData copies both colours into outgoing message payloads.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ChatEffect implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	// 效果ID
	@Expose
	public String id;

	// 背景色
	@Expose
	public String backgroudColor;

	// 字符颜色
	@Expose
	public String charColor;
}
