/*
 * Row of an ad display event; unlike most display events its id is passed in whole rather than
 * built from the ad id and a hash.
 */
package com.belvilor.android.framework.store.model;

/**
 * 广告展示事件; table "lad". isSend 1: reported.
 */
public class LadEvent {
	public String id;
	public String adid;
	public String title;
	public String type;
	public String refer;
	public long rseq;
	public int position;
	public int isSend;
	public String otherinfo;

	public LadEvent() {
	}

	public LadEvent(String id, String adid, String refer, long rseq) {
		this.id = id;
		this.adid = adid;
		this.refer = refer;
		this.rseq = rseq;
	}
}
