/*
 * Row of a channel display event; the constructor keys it by cid plus hash, and the class has no
 * position field.
 */
package com.belvilor.android.framework.store.model;

/**
 * 频道展示事件; table "lpw". isSend 1: reported.
 */
public class LpwEvent {
	public String id;
	public String cid;
	public String refer;
	public long rseq;
	public int isSend;
	public String otherinfo;

	public LpwEvent() {
	}

	public LpwEvent(String cid, int hash, String refer, long rseq) {
		// E.g. cid "t4" and hash 1 give key "t4_1".
		this.id = cid + "_" + hash;
		this.cid = cid;
		this.refer = refer;
		this.rseq = rseq;
	}
}
