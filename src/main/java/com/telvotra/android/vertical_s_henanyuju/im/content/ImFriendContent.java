/*
 * Gson response model adding an ImFriend list and a success flag to whatever BaseResponse already
 * parses.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;

import java.util.List;

import unnamed.BaseResponse;

public class ImFriendContent extends BaseResponse {

	@Expose
	public List<ImFriend> friends;
	@Expose
	public boolean success;
}
