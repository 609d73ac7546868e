/*
 * Plain gift catalogue entry with id, name, small and large images, price, experience, tag and
 * animation type; unlike its neighbours, none of its fields carries a Gson @Expose mark.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import java.io.Serializable;

public class GiftModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 礼物id **/
	public int id;
	
	/** 礼物名称 **/
	public String name;
	
	/** 礼物小图 **/
	public String icon;
	
	/** 礼物价格 **/
	public int price;
	
	/** 套餐内经验值 **/
	public int exp;
	
	/** 活动标签 **/
	public String tag;
	
	/** 礼物大图 **/
	public String image;

	/** 动画类型 **/
	public int type;

	@Override
	public String toString() {
		// Prints all eight fields in declaration order.
		return "GiftModel [id=" + id + ", name=" + name + ", icon=" + icon + ", price=" + price + ", exp=" + exp
				+ ", tag=" + tag + ", image=" + image + ", type=" + type + "]";
	}
	
}
