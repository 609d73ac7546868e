/*
 * Wraps one TIMMessage for chat display. The type, sender, time, self and status getters read
 * straight through to the wrapped message. The class itself stores only the sender details and
 * per-message voice flags that callers set. The getters and hashCode dereference message, so
 * setMessage must run before them; equals instead returns false when a message is missing.
 * Equality and hashing rest on the message id alone, so two wrappers of one message match in sets
 * and lists.
 */
package com.telvotra.android.vertical_s_henanyuju.im.model;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;

import unnamed.StringUtils;

public class ChatMsgInfo {
	private TIMMessage message;
	/**
	 * Kept apart from message, and setExtElem does not write here.
	 */
	private TIMElem elem;
	private ImExtUserInfo mExtUserInfo;
	private boolean mHasPlayVoice, isVoicePlaying, mHasPlayFinish, isVoiceXiuShowing;
	private boolean showXiuOnly;

	public void setElem(TIMElem elem) {
		this.elem = elem;
	}

	public TIMElem getElem() {
		return elem;
	}

	public void setMessage(TIMMessage message) {
		this.message = message;
	}

	public TIMMessage getMessage() {
		return message;
	}

	public TIMConversationType getType() {
		return message.getConversation().getType();
	}

	public String getSenderId() {
		return message.getSender();
	}

	public long getTime() {
		return message.timestamp();
	}

	public boolean getIsSelf() {
		return message.isSelf();
	}

	public TIMMessageStatus getStatus() {
		return message.status();
	}

	public void setExtElem(TIMElem elem) {
		// Decodes sender details from elem through ImUserInfoManager and replaces the current
		// info; elem itself is not kept.
		mExtUserInfo = ImUserInfoManager.getInstance().getImExtUserInfo(elem);
	}

	public void setExtUserInfo(ImExtUserInfo info){
		this.mExtUserInfo = info;
	}

	public ImExtUserInfo getIMUserInfo() {
		return mExtUserInfo;
	}

	public boolean hasPlayVoice() {
		return mHasPlayVoice;
	}

	public void setHasPlayVoice(boolean hasPlayVoice) {
		this.mHasPlayVoice = hasPlayVoice;
	}

	public boolean isVoicePlaying() {
		return isVoicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		isVoicePlaying = voicePlaying;
	}

	public boolean hasPlayFinish() {
		return mHasPlayFinish;
	}

	public void setHasPlayFinish(boolean hasPlayFinish) {
		this.mHasPlayFinish = hasPlayFinish;
	}

	public boolean isVoiceXiuShowing() {
		return isVoiceXiuShowing;
	}

	public void setVoiceXiuShowing(boolean voiceXiuShowing) {
		isVoiceXiuShowing = voiceXiuShowing;
	}

	public boolean isShowXiuOnly() {
		return showXiuOnly;
	}

	public void setShowXiuOnly(boolean showXiuOnly) {
		this.showXiuOnly = showXiuOnly;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Blank ids hash to 31*17 = 527; any other id gives 527 plus the id's String hash.
		result = 31 * result + (StringUtils.isBlank(message.getMsgId()) ? 0 : message.getMsgId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ChatMsgInfo))
			return false;
		// If either side has no message, two distinct wrappers never compare equal.
		if (message == null || ((ChatMsgInfo)o).message == null)
			return false;
		return message.getMsgId().equals(((ChatMsgInfo)o).message.getMsgId());
	}

}
