/*
 * Video list response: two ScanVideo lists (videos and data), topics, a paging offset, a playlist,
 * an advert and a recommended album.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class VideosContent extends BaseResponse {
	@Expose
	public ArrayList<ScanVideo> videos;
	@Expose
	public ArrayList<Topic> topics;
	@Expose
	public ArrayList<ScanVideo> data;
	@Expose
	public int last_pos;
	@Expose
	public PlayList playlist;
	/**
	 * Private, but Gson fills it through reflection all the same; callers read it through
	 * getRecomTopics.
	 */
	@Expose
	private ArrayList<Topic> recomm_topics;
	@Expose
	public WaquAdvertisement advert;
	// 返回推荐的专辑
	@Expose
	public PlayList recommQudan;

	/**
	 * Returns the field itself, so changes the caller makes to the list also show up in this
	 * object.
	 */
	public ArrayList<Topic> getRecomTopics() {
		return recomm_topics;
	}
}
