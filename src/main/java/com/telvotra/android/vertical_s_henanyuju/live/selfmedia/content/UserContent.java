/*
 * Response model for a user page, holding the anchor, the live room, dynamic cards, topics and a
 * last_pos marker read from the server reply.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.List;

import unnamed.BaseResponse;

public class UserContent extends BaseResponse {

	/**
	 * 主播的个人信息
	 */
	@Expose
	public Anchor user;

	/**
	 * 直播间信息
	 */
	@Expose
	public Live live;

	/**
	 * 动态数据
	 */
	@Expose
	public List<CardContent.Card> cards;

	/**
	 * 话题
	 */
	@Expose
	public List<Topic> topics;

	/**
	 * If the reply lacks this key, Gson leaves it at 0.
	 */
	@Expose
	public int last_pos;
}
