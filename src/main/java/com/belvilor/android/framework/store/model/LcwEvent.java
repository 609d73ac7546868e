/*
 * Row of a card display event; the constructor keys it by ct plus hash and leaves position and
 * isSend at 0.
 */
package com.belvilor.android.framework.store.model;

/**
 * 卡片展示事件; table "lcw". isSend 1: reported.
 */
public class LcwEvent {
	public String id;
	public String ct;
	public String refer;
	public long rseq;
	public int position;
	public int isSend;
	public String otherinfo;

	public LcwEvent() {
	}

	public LcwEvent(String ct, int hash, String refer, long rseq) {
		// E.g. ct "c" and hash 5 give key "c_5".
		this.id = ct + "_" + hash;
		this.ct = ct;
		this.refer = refer;
		this.rseq = rseq;
	}
}
