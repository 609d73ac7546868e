/*
 * Row of a live display event; the constructor keys it by lsid plus a hash and sets no rseq, so
 * rseq stays 0 until set.
 */
package com.belvilor.android.framework.store.model;

/**
 * 直播展示事件; table "lplive". isSend 1: reported.
 */
public class LPLiveEvent {
	public String id;
	public String lsid;
	public String uid;
	public String refer;
	public String ctag;
	public int liveStatus;
	public long rseq;
	public int position;
	public int isSend;
	public String otherInfo;

	public LPLiveEvent() {
	}

	public LPLiveEvent(String lsid, int hash, String refer) {
		// The key joins the lsid and the hash with "_", e.g. lsid "a1" and hash 42 give "a1_42",
		// so one live shown under two hashes gets two rows.
		this.id = lsid + "_" + hash;
		this.lsid = lsid;
		this.refer = refer;
	}
}
