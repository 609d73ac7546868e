/*
 * Serializable article record whose @Expose fields are the ones Gson reads and writes. The
 * unexposed topic and imageUrl fields are lazily filled caches, computed from topicids and pics.
 * Two articles count as equal when their articleId strings match.
 */
package com.telvotra.android.vertical_s_henanyuju.article.model;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import java.io.Serializable;
import java.util.List;

import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.StringUtils;

public class Article implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String articleId;
	@Expose
	public String title;
	@Expose
	public String content;
	@Expose
	public String ctag;
	@Expose
	public String author;
	@Expose
	public int upvoteNum;
	@Expose
	public int watchCount;
	@Expose
	public int favCount;
	@Expose
	public int commentCount;
	@Expose
	public boolean isFav;
	@Expose
	public boolean isUpvoted;
	@Expose
	public List<String> pics;

	@Expose
	public List<String> topicids;

	@Expose
	public long createTime;
	@Expose
	public long updateTime;
	
	public Topic topic;

	private String imageUrl;

	/**
	 * Resolves only the first id in topicids through TopicDao and caches the result. If the load
	 * returns null, the next call queries again.
	 */
	public Topic getTopic(){
		if (topic == null) {
			List<String> topicids = this.topicids;
			if (!ListUtils.isEmpty(topicids)) {
				TopicDao dao = DaoProvider.getDao(TopicDao.class);
				topic = dao.load(topicids.get(0));
			}
		}
		return topic;
	}
	
	public String getFirstPic(){
		// A blank cache is reset to "" and recomputed. An article without pics therefore rescans
		// its list on every call.
		if (StringUtils.isBlank(imageUrl)) {
			imageUrl = "";
			if (!ListUtils.isEmpty(pics)) {
	            imageUrl = pics.get(0);
			}
		}
		return imageUrl;
	}
	
	@Override
	public int hashCode() {
		int hashcode = 0;
		if (!StringUtils.isBlank(articleId)) {
			hashcode = articleId.hashCode();
		}
		// A blank id contributes 0, giving 527. Otherwise the result is 527 plus the id's hash, so
		// an id hashing to 5 yields 532.
		hashcode = 31 * 17 + hashcode;
		return hashcode;
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof  Article) {
			return articleId.equals(((Article)object).articleId);
		}
		return false;
	}
}
