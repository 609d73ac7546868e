/*
 * Gson-exposed draw gift entry: its name, its diamond value, the multiplier range from minNum to
 * maxNum, and an integer drawType code.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrawGiftModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**礼物名称**/
	@Expose
	public String name;
	
	/**价值的W钻数量**/
	@Expose
	public int wadiamond;
	
	/**最小的倍数**/
	@Expose
	public int minNum;
	
	/**最大的倍数**/
	@Expose
	public int maxNum;
	
	/**类型**/
	@Expose
	public int drawType;
}
