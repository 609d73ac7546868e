package com.belvilor.android.framework.store.model;

/**
 * 待发送的反馈; table "feedback", id given by the database.
 */
public class Feedback {
	/**
	 * Boxed so that null means the row is not yet inserted.
	 */
	public Long id;
	public String info;
	public String contact;
	public int feedbackType;
	public String pageSource;
	public String preInfoIds;
	public String sessId;
	/**
	 * This is text here, but FbMessageSession.messageId is a long, so convert when copying.
	 */
	public String messageId;
	public String videoWid;
	public String videoTitle;
	public String videoUrl;
}
