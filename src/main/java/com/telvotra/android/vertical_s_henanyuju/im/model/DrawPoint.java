/*
 * One point of a drawn gift, given as x and y offsets; ImExtUserInfo.pointList holds a list of
 * them.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrawPoint implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	// 横坐标偏移
	@Expose
	public float x;

	// 纵坐标偏移
	@Expose
	public float y;
}
