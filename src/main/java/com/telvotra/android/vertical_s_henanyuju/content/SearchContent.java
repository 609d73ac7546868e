/*
 * Holds one deserialized page of search results: spelling corrections, the total hit count, the
 * offset where the next page starts, result cards, related topics and the tab ids of topics the
 * matched videos belong to. getFilterTopicList decides which topic list the screen gets.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;

public class SearchContent extends AdDataContent {
	@Expose
	public ArrayList<String> corrects;
	@Expose
	public int total;  //总结果数量
	@Expose
	public int last_pos;//下一页开始位置
	@Expose
	public List<CardContent.Card> sr;
	//搜索相关专辑
	@Expose
	public ArrayList<Topic> topics;	
	//搜到视频属于那些分类标签
	@Expose
	public ArrayList<String> topictabs;

	/**
	 * Returns topics unchanged when topictabs is empty. Otherwise it builds a new list in tab
	 * order by looking each id up in TopicDao by cid, and skips ids with no stored Topic. For
	 * example, tabs ["a", "b"] with only "b" stored give a one-item list.
	 */
	public List<Topic> getFilterTopicList() {
		List retList = null;
		if (ListUtils.isEmpty(topictabs))
			retList = topics;
		else {
			retList = new ArrayList<Topic>();
			int size = topictabs.size();
			for (int i = 0; i < size; i++) {
				Topic topic = DaoProvider.getDao(TopicDao.class)
						.loadSafely(Topic.class, "cid", topictabs.get(i));
				if (topic != null) {
					retList.add(topic);
				}
			}
		}
		return retList;
	}

}
