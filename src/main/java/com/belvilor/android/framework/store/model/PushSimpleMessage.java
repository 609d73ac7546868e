package com.belvilor.android.framework.store.model;

/**
 * A push message already received; table "pushmsgs" keyed by pushId.
 */
public class PushSimpleMessage {
	public String pushId;
	public int pushSource;
	public long time;

	public PushSimpleMessage() {
	}

	/**
	 * time is taken as given. Unlike SearchHistory, this constructor does not read the clock.
	 */
	public PushSimpleMessage(String pushId, int pushSource, long time) {
		this.pushId = pushId;
		this.pushSource = pushSource;
		this.time = time;
	}
}
