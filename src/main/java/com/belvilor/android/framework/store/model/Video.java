/*
 * Video as Gson maps it from the service's JSON, and the base of the stored kinds (history, kept,
 * cached, uploading). The protected copy constructor moves the fields from a fetched video into a
 * stored kind and fills playlist from qudan. As a Parseable it gives the parser its wid, a source
 * that defaults to P_VIDEO and a local sequence id.
 */
package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.parser.Parseable;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.DaoProvider;
import unnamed.StringUtils;

/**
 * 视频
 */
public class Video implements Serializable, Parseable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String wid;
	@Expose
	public String title;
	@Expose
	public String imgUrl;
	@Expose
	public String bigImgUrl;
	@Expose
	public String url;
	/** seconds */
	@Expose
	public long duration;
	@Expose
	public String ctag;
	@Expose
	public String cid;
	@Expose
	public String bdid;
	/** id of the playlist (qudan) the video belongs to */
	@Expose
	public String playlist;
	@Expose
	public PlayList qudan;
	@Expose
	public Anchor pgc;
	@Expose
	public String[] topicids;
	@Expose
	public String createTime;
	@Expose
	public String videoSize;
	@Expose
	public int watchCount;
	@Expose
	public int favCount;
	@Expose
	public int commentCount;
	@Expose
	public int upvoteNum;
	@Expose
	public boolean isUpvoted;
	@Expose
	public boolean saved;
	/** 2: uploaded by a user */
	@Expose
	public int sourceType;
	/** 1: audio only */
	@Expose
	public int audio;
	@Expose
	public boolean loop;
	/**
	 * Private, so the only ways to set it are Gson and the copy constructor; getUploadTime reads
	 * it.
	 */
	@Expose
	private long uploadTime;

	/**
	 * Not exposed, so JSON never sets it; the copy constructor carries it and getSequenceId
	 * returns it.
	 */
	public long sequenceId;
	/** the parser source, P_VIDEO unless set */
	public String mParseSource;
	/** when the video was last watched or downloaded */
	@Expose
	private long updateTime;

	public Video() {
	}

	/**
	 * Copies the fields of another video, for the stored kinds (kept, history, ...).
	 */
	protected Video(Video video) {
		// A null source leaves every field at its default instead of throwing.
		if (video == null) {
			return;
		}
		wid = video.wid;
		title = video.title;
		imgUrl = video.imgUrl;
		bigImgUrl = video.bigImgUrl;
		url = video.url;
		duration = video.duration;
		ctag = video.ctag;
		cid = video.cid;
		bdid = video.bdid;
		playlist = video.playlist;
		// These are reference copies, so the new video shares the same PlayList, Anchor and
		// topicids array with the source.
		qudan = video.qudan;
		pgc = video.pgc;
		topicids = video.topicids;
		createTime = video.createTime;
		videoSize = video.videoSize;
		watchCount = video.watchCount;
		favCount = video.favCount;
		commentCount = video.commentCount;
		upvoteNum = video.upvoteNum;
		isUpvoted = video.isUpvoted;
		saved = video.saved;
		sourceType = video.sourceType;
		audio = video.audio;
		loop = video.loop;
		uploadTime = video.uploadTime;
		sequenceId = video.sequenceId;
		mParseSource = video.mParseSource;
		updateTime = video.updateTime;
		// Only when playlist is blank: a source with playlist "" and qudan.id "p3" gives "p3",
		// while a set playlist is kept.
		if (StringUtils.isBlank(playlist) && qudan != null) {
			playlist = qudan.id;
		}
	}

	/**
	 * The stored topic of the first topic id, or null.
	 */
	public Topic getTopic() {
		// A null or empty array gives null without a database read.
		if (topicids == null || topicids.length == 0) {
			return null;
		}
		// Loads only the first id, e.g. {"a","b"} looks up "a"; the DAO is queried on every call.
		return DaoProvider.getDao(TopicDao.class).load(topicids[0]);
	}

	public PlayList getPlayList() {
		return qudan;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String getParseId() {
		return wid;
	}

	@Override
	public String getParseSource() {
		// A null or blank mParseSource falls back to P_VIDEO, so a plain fetched video parses as a
		// video.
		return StringUtils.isBlank(mParseSource) ? P_VIDEO : mParseSource;
	}

	@Override
	public long getSequenceId() {
		return sequenceId;
	}
}
