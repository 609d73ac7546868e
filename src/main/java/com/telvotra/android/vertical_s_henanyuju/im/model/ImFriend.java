/*
 * Gson-exposed friend entry with uid, nickname, pinyin and picture; its first letter is worked out
 * lazily from pinyin and cached.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.StringUtils;

public class ImFriend implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	
	// 用户UID
	@Expose
	public String uid;
	
	// 昵称
	@Expose
	public String nickName;
	
	// 用户汉字拼音
	@Expose
	public String pinyin;
	
	// 头像
	@Expose
	public String picAddress;
	
	// 首字母
	private String firstLetter;

	/**
	 * On the first call it caches the lower-cased first pinyin character if that is a-z, and "#"
	 * otherwise. For example, "Zhang" gives "z" and "3d" gives "#". pinyin must be set and
	 * non-empty on that first call.
	 */
	public String getFirstLetter() {
		if (StringUtils.isNotBlank(firstLetter)) {
			return firstLetter;
		} else {
			String s = pinyin.substring(0, 1).toLowerCase();
			if (s.matches("[a-z]")) {
				firstLetter = s;
			} else {
				firstLetter = "#";
			}
			return firstLetter;
		}
	}
}
