package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.tencent.TIMMessage;

import java.io.Serializable;

/**
 * One entry of the conversation list: the peer (uid, nick, avatar), the conversation type, its
 * latest message and the unread count at the time it was built.
 */
public class ImMessageConversation implements Serializable {

	/**
	 * Transient, so it is not serialized; after deserialization getMessage returns null, while the
	 * other fields survive.
	 */
	private transient TIMMessage message;
	private String uid;
	private String type;
	private String nick;
	private String avatar;
	/**
	 * A snapshot taken when the entry was built; nothing in this class updates it.
	 */
	private long unRead;

	public TIMMessage getMessage() {
		return message;
	}

	public void setMessage(TIMMessage message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUnRead(long unRead) {
		this.unRead = unRead;
	}
}
