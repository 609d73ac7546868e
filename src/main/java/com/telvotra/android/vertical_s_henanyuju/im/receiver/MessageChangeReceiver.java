package com.telvotra.android.vertical_s_henanyuju.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards broadcasts about friend applications and IM messages (apply count changed, friend
 * applied, IM message changed) to the callback, so the screen can refresh its unread counts.
 */
public class MessageChangeReceiver extends BroadcastReceiver {

    private ReceiverCallBack mReceiverCallBack;

    public MessageChangeReceiver(ReceiverCallBack receiverCallBack) {
        this.mReceiverCallBack = receiverCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored. These strings must match both the senders' actions and the
        // filter the receiver is registered with.
        if ("action_apply_count_change".equals(action) || "action_apply_friend".equals(action)
                || "action_im_message_change".equals(action)) {
            // A null callback is allowed; the broadcast is then simply dropped.
            if (null != mReceiverCallBack) {
                mReceiverCallBack.onReceiverCallBack(intent);
            }
        }
    }
}
