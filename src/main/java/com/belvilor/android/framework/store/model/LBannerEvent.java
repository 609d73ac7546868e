/*
 * Row of a banner display event; the four-argument constructor takes an id built by its caller and
 * leaves type, position and isSend at defaults, so a new row counts as unreported.
 */
package com.belvilor.android.framework.store.model;

/**
 * 运营位展示事件; table "lban". isSend 1: reported.
 */
public class LBannerEvent {
	public String id;
	public String opid;
	public String qdid;
	public String type;
	public String refer;
	public String referCid;
	public long rseq;
	public int position;
	public int isSend;

	public LBannerEvent() {
	}

	public LBannerEvent(String id, String opid, String refer, long rseq) {
		this.id = id;
		this.opid = opid;
		this.refer = refer;
		this.rseq = rseq;
	}
}
