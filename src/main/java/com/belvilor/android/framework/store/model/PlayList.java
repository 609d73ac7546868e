/*
 * Playlist as Gson maps it, with its anchors, topic, topic ids and videos; getTopic does not read
 * the topic field but looks up the first of topicids in the database through TopicDao.
 */
package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.DaoProvider;

/**
 * 趣单（播放列表）
 */
public class PlayList implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String id;
	@Expose
	public String name;
	@Expose
	public String image;
	@Expose
	public String ctag;
	@Expose
	public String cid;
	@Expose
	public String query;
	/** 6: pinned, 7: made by the user */
	@Expose
	public int type;
	@Expose
	public int total;
	@Expose
	public int favCount;
	@Expose
	public int watchCount;
	@Expose
	public long update;
	@Expose
	public int update_count;
	@Expose
	public boolean liked;
	@Expose
	public boolean makeQudan;
	@Expose
	public Anchor anchor;
	@Expose
	public Anchor pgc;
	@Expose
	public Topic topic;
	@Expose
	public String[] topicids;
	@Expose
	public ArrayList<Video> videos;

	@Expose
	public boolean inSubFlow;
	@Expose
	public boolean isPinned;

	public PlayList() {
	}

	public PlayList(String id) {
		this.id = id;
	}

	/**
	 * The stored topic of the first topic id, or null.
	 */
	public Topic getTopic() {
		// Both a missing array and an empty one give null before any database access.
		if (topicids == null || topicids.length == 0) {
			return null;
		}
		// Each call queries the DAO again, and the result is null when no topic is stored under
		// that id.
		return DaoProvider.getDao(TopicDao.class).load(topicids[0]);
	}
}
