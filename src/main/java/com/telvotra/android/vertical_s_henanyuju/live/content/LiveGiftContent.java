/*
 * Gson response for the gift panel: a success flag, a single pack tab with its isPackNew flag, and
 * the list of type tabs. It also holds a list of GiftTicket entries.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.GiftTab;
import com.telvotra.android.vertical_s_henanyuju.live.model.GiftTicket;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;

public class LiveGiftContent extends BaseResponse {

	@Expose
	public boolean success;

	/**
	 * Held apart from typeList, so code that needs every tab has to read both.
	 */
	@Expose
	public GiftTab pack;

	@Expose
	public boolean isPackNew;

	/** 礼物类型 */
	@Expose
	public ArrayList<GiftTab> typeList;

	@Expose
	public List<GiftTicket> tickets;

}
