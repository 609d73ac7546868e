package com.belvilor.android.framework.store.model;

/**
 * 视频展示事件; table "ldw". isSend 1: reported.
 */
public class LdwEvent {
	/**
	 * Row of a video display event; the constructor keys it by wid plus hash and sets neither rseq
	 * nor position.
	 */
	public String id;
	public String wid;
	public String refer;
	public String ctag;
	public String cid;
	public String query;
	public String referCid;
	public String referWid;
	public long rseq;
	public int position;
	public int isSend;
	public String otherInfo;
	/**
	 * The three boolean flags default to false, and the constructor sets none of them.
	 */
	public boolean offlineable;
	public boolean keepable;
	public boolean autoOffline;

	public LdwEvent() {
	}

	public LdwEvent(String wid, String refer, String ctag, int hash, String otherInfo) {
		// E.g. wid "w1" and hash 9 give key "w1_9".
		this.id = wid + "_" + hash;
		this.wid = wid;
		this.refer = refer;
		this.ctag = ctag;
		this.otherInfo = otherInfo;
	}
}
