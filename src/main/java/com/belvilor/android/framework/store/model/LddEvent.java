/*
 * Row of a dynamic-post display event; the short constructor creates a new unreported event, and
 * the full one rebuilds a stored row.
 */
package com.belvilor.android.framework.store.model;

/**
 * 动态展示事件; table "ldd". isSend 1: reported.
 */
public class LddEvent {
	public String id;
	public String lid;
	public String uid;
	public String refer;
	public String ctag;
	public long rseq;
	public int position;
	public int isSend;
	public String otherinfo;

	public LddEvent() {
	}

	public LddEvent(String lid, int hash, String refer, long rseq) {
		// Key is the lid, "_" and the hash, e.g. "d1" and 2 give "d1_2"; uid and ctag stay null.
		this.id = lid + "_" + hash;
		this.lid = lid;
		this.refer = refer;
		this.rseq = rseq;
	}

	/**
	 * Copies every field as given, with isSend included, so a loaded row keeps whether it was
	 * reported.
	 */
	public LddEvent(String id, String lid, String uid, String refer, String ctag, long rseq, int position,
			int isSend, String otherinfo) {
		this.id = id;
		this.lid = lid;
		this.uid = uid;
		this.refer = refer;
		this.ctag = ctag;
		this.rseq = rseq;
		this.position = position;
		this.isSend = isSend;
		this.otherinfo = otherinfo;
	}
}
