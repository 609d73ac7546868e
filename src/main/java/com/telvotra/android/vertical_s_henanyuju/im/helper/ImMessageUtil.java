/*
 * Static helpers that turn TIM SDK messages into data for the chat UI. One gives a one-line text
 * preview of a message. The other builds an ImMessageConversation row for a one-to-one chat,
 * filled from the peer id, the cached contact map and the conversation's unread count.
 */
package com.telvotra.android.vertical_s_henanyuju.im.helper;

import com.tencent.TIMConversation;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImMessageConversation;

import java.util.Map;

public class ImMessageUtil {

	/**
	 * 获取消息内容
	 * 
	 * @param message
	 *            消息
	 * @return 获得文本消息文本内容，如果是其它类型消息，返回一个格式化的字符串，标示消息类型
	 */
	public static String getMsgContent(TIMMessage message) {
		String ret = "";
		// Only the first element decides the preview, so any later elements are ignored; a message
		// whose element 0 is null yields an empty string.
		TIMElem elem = message.getElement(0);
		if (elem == null)
			return "";
		if (elem.getType() == TIMElemType.Text) {
			TIMTextElem textElem = (TIMTextElem) elem;
			ret = textElem.getText();
		} else if (elem.getType() == TIMElemType.Image) {
			ret = "[图片]";
		} else if (elem.getType() == TIMElemType.File) {
			ret = "[文件]";
		} else if (elem.getType() == TIMElemType.Sound) {
			ret = "[语音]";
		} else if (elem.getType() == TIMElemType.GroupTips) {
			ret = "[群事件通知]";
		} else if (elem.getType() == TIMElemType.Video) {
			ret = "[视频]";
		} else if (elem.getType() == TIMElemType.Custom) {
			// Custom elements are parsed into ImExtUserInfo. A type other than the three checked
			// here leaves ret as "", and for add_attend_friend the preview is the element's data
			// text.
			ImExtUserInfo imExtUserInfo = ImUserInfoManager.getInstance()
					.getImExtUserInfo(elem);
			if ("share".equals(imExtUserInfo.type)) {
				ret = "[分享]";
			} else if ("p_custom_tip".equals(imExtUserInfo.type)) {
				ret = "[群事件通知]";
			} else if ("add_attend_friend".equals(imExtUserInfo.type)) {
                ret = imExtUserInfo.data;
            }
		}
		return ret;
	}

	public static ImMessageConversation getC2ConversationMsg(TIMMessage msg) {
		if (null == msg) {
			return null;
		}
		TIMConversation conversation = msg.getConversation();
		// The peer of the conversation is the other user's id, used both as the row uid and as the
		// key into the contacts map.
		String uid = conversation.getPeer();

		ImMessageConversation m = new ImMessageConversation();
		m.setMessage(msg);
		m.setUid(uid);
		m.setType("c_c2c");
		Map<String, ImFriend> imfriendMap = ImUserInfoManager.getInstance()
				.getContactsList();
		ImFriend imFriend = imfriendMap.get(uid);
		// Contacts missing from the cached map keep whatever nick and avatar ImMessageConversation
		// starts with.
		if (imFriend != null) {
			m.setNick(imFriend.nickName);
			m.setAvatar(imFriend.picAddress);
		}
		m.setUnRead(conversation.getUnreadMessageNum());
		return m;
	}
}
