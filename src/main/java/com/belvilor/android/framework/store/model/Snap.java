/*
 * Short video ("snap") that Gson fills from the service's JSON and the "snap" table stores; as a
 * Parseable it gives the parser its qudianId, the P_SNAP source and a local sequence id, and the
 * parser puts the playable address in playUrl. getTopic looks up the snap's cid through TopicDao,
 * so it needs the database.
 */
package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.parser.Parseable;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.StringUtils;

/**
 * 趣点（短视频）; table "snap" keyed by qudianId.
 */
public class Snap implements Serializable, Parseable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String qudianId;
	@Expose
	public String uid;
	@Expose
	public String title;
	@Expose
	public String sourceVideo;
	@Expose
	public int upvoteNum;
	@Expose
	public int favNum;
	@Expose
	public int watchNum;
	@Expose
	public String imgUrl;
	@Expose
	public String videoSize;
	@Expose
	public long duration;
	@Expose
	public long startTime;
	@Expose
	public long endTime;
	@Expose
	public long created;
	@Expose
	public int width;
	@Expose
	public int height;
	@Expose
	public String cid;
	@Expose
	public boolean fav;
	/**
	 * Not exposed, so Gson never fills it; it is set locally and returned by getSequenceId.
	 */
	public long sequenceId;
	@Expose
	public int commentCount;
	@Expose
	public String tag;
	@Expose
	public List<String> tags;
	@Expose
	public boolean isUpvoted;
	/**
	 * Not exposed: a local file path that only the app sets, never taken from JSON.
	 */
	public String localPath;
	@Expose
	public boolean isAllowReCr;
	@Expose
	public boolean isOpen;
	@Expose
	public String sourceType;
	@Expose
	public String musicId;
	@Expose
	public String ctag;
	@Expose
	public String jointContent;
	@Expose
	public String characters;
	@Expose
	public String expressIds;
	@Expose
	public String arIds;
	@Expose
	public String url;
	@Expose
	public Anchor userInfo;
	/** the address the parser found */
	public VideoResolu.PlayUrl playUrl;

	public Snap() {
	}

	/**
	 * Rebuilds a stored row; tags, url, userInfo and playUrl are not parameters and stay null.
	 */
	public Snap(String qudianId, String uid, String title, String sourceVideo, int upvoteNum, int favNum,
			int watchNum, String imgUrl, String videoSize, long duration, long startTime, long endTime,
			long created, int width, int height, String cid, boolean fav, long sequenceId, int commentCount,
			String tag, boolean isUpvoted, String localPath, boolean isAllowReCr, boolean isOpen,
			String sourceType, String musicId, String ctag, String jointContent, String characters,
			String expressIds, String arIds) {
		this.qudianId = qudianId;
		this.uid = uid;
		this.title = title;
		this.sourceVideo = sourceVideo;
		this.upvoteNum = upvoteNum;
		this.favNum = favNum;
		this.watchNum = watchNum;
		this.imgUrl = imgUrl;
		this.videoSize = videoSize;
		this.duration = duration;
		this.startTime = startTime;
		this.endTime = endTime;
		this.created = created;
		this.width = width;
		this.height = height;
		this.cid = cid;
		this.fav = fav;
		this.sequenceId = sequenceId;
		this.commentCount = commentCount;
		this.tag = tag;
		this.isUpvoted = isUpvoted;
		this.localPath = localPath;
		this.isAllowReCr = isAllowReCr;
		this.isOpen = isOpen;
		this.sourceType = sourceType;
		this.musicId = musicId;
		this.ctag = ctag;
		this.jointContent = jointContent;
		this.characters = characters;
		this.expressIds = expressIds;
		this.arIds = arIds;
	}

	/**
	 * The stored topic of the snap's cid, or null.
	 */
	public Topic getTopic() {
		// A blank cid, as StringUtils.isBlank judges it, gives null without touching the database;
		// otherwise the DAO is queried on every call.
		return StringUtils.isBlank(cid) ? null : DaoProvider.getDao(TopicDao.class).load(cid);
	}

	/**
	 * The parser identifies a snap by its qudianId.
	 */
	@Override
	public String getParseId() {
		return qudianId;
	}

	@Override
	public String getParseSource() {
		// Always the snap source, unlike Video, whose source can be set.
		return P_SNAP;
	}

	@Override
	public long getSequenceId() {
		// Same local sequence number the constructor stores.
		return sequenceId;
	}
}
