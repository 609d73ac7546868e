// Stand-in for the old Tencent IM SDK (not served by Maven Central): the in-memory store of conversations and the
// listeners of new messages. deliverMessage is the way in for a message from another user; listeners are told on the
// main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<TIMConversation> getConversionList() {
        return new ArrayList<TIMConversation>(conversations.values());
    }

    /** The conversation with the peer, made when there is none yet. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** A message from the peer arrives: it is stored in the conversation and handed to the listeners. */
    public void deliverMessage(TIMConversationType type, String peer, TIMMessage msg) {
        msg.sender = peer;
        getConversation(type, peer).receive(msg);
        final List<TIMMessage> received = Collections.singletonList(msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(received)) {
                        break;
                    }
                }
            }
        });
    }
}
