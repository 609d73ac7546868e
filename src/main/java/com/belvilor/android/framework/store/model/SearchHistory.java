package com.belvilor.android.framework.store.model;

/**
 * 搜索历史; table "search_history" keyed by keyword.
 */
public class SearchHistory {
	public String keyword;
	public long time;

	public SearchHistory() {
	}

	public SearchHistory(String keyword) {
		this.keyword = keyword;
		// Stamped with the current time, so recreating an entry for a keyword gives it a newer
		// time.
		this.time = System.currentTimeMillis();
	}
}
