/*
 * Process-wide Observable that registers itself with TIMManager as a message listener and fans
 * each incoming TIMMessage out to its observers, PushUtil among them. Besides notifying, it reacts
 * to custom elements in one-to-one chats by updating the friend list held by ImUserInfoManager and
 * sending broadcasts. It logs custom group-system notices and, on a successful join, refetches the
 * forbidden-group list. onNewMessage lets other code push a single message through the same
 * observers.
 */
package com.telvotra.android.vertical_s_henanyuju.im.helper;

import android.content.Intent;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.manager.ImUserInfoManager;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImFriend;

import java.util.List;
import java.util.Observable;

import unnamed.Logger;

public class MessageEvent extends Observable implements TIMMessageListener  {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static MessageEvent instance = null;

    private MessageEvent(){
        // Because registration happens in the constructor, the first getInstance call is what
        // starts delivery of new messages.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance(){
        if(instance == null){
            synchronized (MessageEvent.class){
                if(instance == null){
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Observers hear about each message before its elements are examined, so they see it even
        // when element handling breaks out early.
        for (TIMMessage message : list) {
            // Observable.notifyObservers does nothing unless setChanged was called first, and it
            // clears the flag again, so the pair must run for every message.
            setChanged();
            notifyObservers(message);
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if(TIMConversationType.C2C == message.getConversation().getType()){
                    // Sent once per element, so a C2C message with three elements produces three
                    // broadcasts.
                    WaquApplication.getInstance().sendBroadcast(new Intent("action_im_message_change"));
                    processC2CElem(elem);
                }
                //系统通知
                if((message.getConversation().getType() == TIMConversationType.System)
                        && (elem.getType() == TIMElemType.GroupSystem)) {
                    TIMGroupSystemElem groupSystem = (TIMGroupSystemElem) elem;
                    if(groupSystem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                        ImExtUserInfo imExtUserInfo = ImUserInfoManager.getInstance().getImExtUserInfo(groupSystem);
                        if("p_own_applied".equals(imExtUserInfo.type)) {
                            Logger.log("--------data apply = " + imExtUserInfo.data);
                            // This break, like the one below, leaves the element loop for the
                            // current message only; the outer loop goes on to the next message.
                            break;
                        }
                        if("p_mem_join_suc".equals(imExtUserInfo.type)) {
                            Logger.log("--------data join success = " + imExtUserInfo.data);
                            ImUserInfoManager.getInstance().getForbidGroupListFromServer(null);
                        }
                        break;
                    }
                }
            }
        }

        return false;
    }

    public void onNewMessage(TIMMessage msg){
        setChanged();
        notifyObservers(msg);
    }

    public void clear(){
        // Only the static reference is dropped. The next getInstance builds a new instance that
        // registers another listener, and observers added to the old instance stay with it.
        instance = null;
    }

    /**
     * Non-custom elements are ignored, as are custom types other than the two friend events.
     */
    private void processC2CElem(TIMElem elem){
        if(elem.getType().equals(TIMElemType.Custom)) {
            ImExtUserInfo imInfo = ImUserInfoManager.getInstance().getImExtUserInfo(elem);
            Logger.log("-----111111, receive onlineMessage for friend, type : " + imInfo.type);
            if ("cancel_attend_friend".equals(imInfo.type)) {
                // On cancel the friend is removed locally and action_cancel_friend is broadcast
                // carrying the uid as an extra.
                ImUserInfoManager.getInstance().removeFriend(false, imInfo.uid);
                Intent intent = new Intent("action_cancel_friend");
                intent.putExtra("uid", imInfo.uid);
                WaquApplication.getInstance().sendBroadcast(intent);
            } else if ("add_attend_friend".equals(imInfo.type)) {
                ImFriend friend = new ImFriend();
                friend.uid = imInfo.uid;
                friend.nickName = imInfo.nickName;
                friend.picAddress = imInfo.pic;
                ImUserInfoManager.getInstance().addFriend(friend);
            }
        }
    }
}
