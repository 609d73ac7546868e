// Stand-in for the old Tencent IM SDK (not served by Maven Central): a conversation with one peer; its messages are kept in
// memory. Sending stores the message and answers on the main thread; nothing leaves the device.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;

    private final String peer;

    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        send(msg, callBack, true);
    }

    /** Online messages are not stored. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        send(msg, callBack, false);
    }

    /** Messages received from the peer and not yet deleted. */
    public synchronized long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages) {
            if (!message.isSelf()) {
                unread++;
            }
        }
        return unread;
    }

    private void send(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack, boolean store) {
        final boolean sent = msg.getElementCount() > 0;
        synchronized (this) {
            msg.conversation = this;
            msg.self = true;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.status = sent ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
            if (store) {
                messages.add(msg);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    callBack.onSuccess(msg);
                } else {
                    callBack.onError(6004, "message has no element");
                }
            }
        });
    }

    synchronized void receive(TIMMessage msg) {
        msg.conversation = this;
        msg.self = false;
        msg.status = TIMMessageStatus.SendSucc;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    synchronized boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }
}
