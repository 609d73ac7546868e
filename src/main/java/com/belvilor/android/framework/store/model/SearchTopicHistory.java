/*
 * Row of a channel search entry, keyed by keyword, so searching the same keyword again writes to
 * the same row.
 */
package com.belvilor.android.framework.store.model;

/**
 * 频道搜索历史; table "search_topic_history" keyed by keyword.
 */
public class SearchTopicHistory {
	public String keyword;
	public long time;

	public SearchTopicHistory() {
	}

	public SearchTopicHistory(String keyword) {
		this.keyword = keyword;
		// Wall-clock milliseconds at creation, set anew each time the entry is built.
		this.time = System.currentTimeMillis();
	}
}
