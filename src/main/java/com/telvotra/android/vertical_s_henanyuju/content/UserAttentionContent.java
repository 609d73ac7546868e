/*
 * Attention ranking page of topics and cards, bounded by the firstSeq and lastSeq strings.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseResponse;

/**
 * 用户关注排行.<br>
 */
public class UserAttentionContent extends BaseResponse {
	@Expose
	public List<Topic> topics;
	@Expose
	public List<CardContent.Card> cards;
	@Expose
	public String lastSeq;
	@Expose
	public String firstSeq;
}
