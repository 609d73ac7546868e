// Stand-in for the old Tencent IM SDK (not served by Maven Central): one message, its elements and its state; kept in
// memory by its conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<TIMElem>();

    private final String msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();

    TIMConversation conversation;

    String sender;

    boolean self;

    long timestamp = System.currentTimeMillis() / 1000;

    TIMMessageStatus status = TIMMessageStatus.Sending;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at the index, or null where there is none. */
    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Deletes this message from its conversation's local store. */
    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }

    /** The stand-in has no per-group settings: every message notifies. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }
}
