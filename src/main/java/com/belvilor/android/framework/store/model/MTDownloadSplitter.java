package com.belvilor.android.framework.store.model;

/**
 * The part of a multi-thread download one thread has written; table "mt_splitter".
 */
public class MTDownloadSplitter {
	/**
	 * Null until the row is inserted. The database then assigns it.
	 */
	public Long id;
	public String wid;
	public String url;
	public int threadId;
	public long downloadLength;
	public long fileSize;
}
