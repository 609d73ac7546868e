/*
 * Row of an article display event, with one constructor for a new event and one that sets every
 * field when a stored row is rebuilt.
 */
package com.belvilor.android.framework.store.model;

/**
 * 文章展示事件; table "larticle". isSend 1: reported.
 */
public class LarticleEvent {
	public String id;
	public String articleId;
	public String refer;
	public int position;
	public int isSend;
	public long rseq;
	public String ctag;
	public String otherinfo;

	public LarticleEvent() {
	}

	public LarticleEvent(String articleId, int hash, String refer, long rseq) {
		// Key is the article id, "_" and the hash, e.g. "x" and 3 give "x_3"; position, ctag and
		// isSend stay at defaults.
		this.id = articleId + "_" + hash;
		this.articleId = articleId;
		this.refer = refer;
		this.rseq = rseq;
	}

	/**
	 * Sets every field, isSend included, so a loaded row keeps its reported state.
	 */
	public LarticleEvent(String id, String articleId, String refer, int position, int isSend, long rseq,
			String ctag, String otherinfo) {
		this.id = id;
		this.articleId = articleId;
		this.refer = refer;
		this.position = position;
		this.isSend = isSend;
		this.rseq = rseq;
		this.ctag = ctag;
		this.otherinfo = otherinfo;
	}
}
