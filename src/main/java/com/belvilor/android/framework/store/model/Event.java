package com.belvilor.android.framework.store.model;

import unnamed.StringUtils;

/**
 * 待上报的统计事件; table "event", id given by the database.
 */
public class Event {
	public Long id;
	public String type;
	public String channel;
	public String content;
	public long time;

	public Event() {
	}

	public Event(String type, String channel, String[] events) {
		this.type = type;
		this.channel = channel;
		// With null events the content is "", never null. With ["a","b"] it is "a,b".
		this.content = events == null ? "" : StringUtils.joinArray(events, ",");
		this.time = System.currentTimeMillis();
	}

	/**
	 * The line reported for this event: type, time, channel and the event's own fields.
	 */
	public String getInfo() {
		// Null channel or content prints as "", not "null". For example, type "play", time 1000,
		// no channel and content "a,b" give "play,1000,,a,b".
		return type + "," + time + "," + (channel == null ? "" : channel) + "," + (content == null ? "" : content);
	}
}
