/*
 * Row of a snap display event, with one constructor for a new event and one that copies every
 * column of a stored row.
 */
package com.belvilor.android.framework.store.model;

/**
 * 趣点展示事件; table "ldi". isSend 1: reported.
 */
public class LquDianEvent {
	public String id;
	public String qudianId;
	public String ctag;
	public String refer;
	public String cid;
	public String referCid;
	public long rseq;
	public String query;
	public int isSend;
	public int position;
	public String otherInfo;

	public LquDianEvent() {
	}

	public LquDianEvent(String qudianId, String refer, String ctag, int hash, String otherInfo) {
		// Key is the qudianId, "_" and the hash, e.g. "q7" and 3 give "q7_3"; rseq, cid, query and
		// position stay at defaults.
		this.id = qudianId + "_" + hash;
		this.qudianId = qudianId;
		this.refer = refer;
		this.ctag = ctag;
		this.otherInfo = otherInfo;
	}

	/**
	 * Sets every field, isSend included, so a rebuilt row keeps its reported state.
	 */
	public LquDianEvent(String id, String qudianId, String ctag, String refer, String cid, String referCid,
			long rseq, String query, int isSend, int position, String otherInfo) {
		this.id = id;
		this.qudianId = qudianId;
		this.ctag = ctag;
		this.refer = refer;
		this.cid = cid;
		this.referCid = referCid;
		this.rseq = rseq;
		this.query = query;
		this.isSend = isSend;
		this.position = position;
		this.otherInfo = otherInfo;
	}
}
