/*
 * Gson response with a message, a success flag, a list of cards and a list of notCards, a single
 * firstCard, and two positions.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import java.util.List;

import unnamed.BaseResponse;

public class GuardContent extends BaseResponse{

	@Expose
	public String msg;
	@Expose
	public boolean success;
	/**
	 * Field initialisers run when Gson uses the implicit no-arg constructor, so a reply that omits
	 * either position leaves it at -2, not 0.
	 */
	@Expose
	public int last_pos = -2;
	@Expose
	public int first_pos = -2;
	@Expose
	public List<CardContent.Card> cards;
	@Expose
	public List<CardContent.Card> notCards;

	@Expose
	public CardContent.Card firstCard;


}
