/*
 * Broadcast receiver that passes friend accept, cancel and apply broadcasts, matched by exact
 * action string, to one callback supplied at construction; that callback decides what to do with
 * the intent.
 */
package com.telvotra.android.vertical_s_henanyuju.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FriendChangeReceiver extends BroadcastReceiver {

    private ReceiverCallBack mReceiverCallBack;

    public FriendChangeReceiver(ReceiverCallBack receiverCallBack) {
        this.mReceiverCallBack = receiverCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped before its action is read.
        if (null == intent) {
            return;
        }
        if ("action_accept_friend".equals(intent.getAction())
                || "action_cancel_friend".equals(intent.getAction())
                || "action_apply_friend".equals(intent.getAction())) {
            if (null != mReceiverCallBack) {
                mReceiverCallBack.onReceiverCallBack(intent);
            }
        }
    }
}
