/*
 * Row of a playlist display event; only plid, refer and the combined key come from the
 * constructor, and every other field, isSend included, keeps its default until set.
 */
package com.belvilor.android.framework.store.model;

/**
 * 趣单展示事件; table "lplw". isSend 1: reported.
 */
public class LPlwEvent {
	public String id;
	public String plid;
	public String refer;
	public String ctag;
	public String cid;
	public String query;
	public String referCid;
	public String referWid;
	public String wids;
	public int syb;
	public long rseq;
	public int position;
	public int isSend;
	public String otherInfo;

	public LPlwEvent() {
	}

	public LPlwEvent(String plid, int hash, String refer) {
		// For plid "p9" and hash 7 the key is "p9_7", so the same playlist under another hash is a
		// separate row.
		this.id = plid + "_" + hash;
		this.plid = plid;
		this.refer = refer;
	}
}
