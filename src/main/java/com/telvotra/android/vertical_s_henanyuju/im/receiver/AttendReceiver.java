/*
 * Broadcast receiver that passes only intents with action "attend_receiver" to the callback given
 * at construction; it ignores other actions, and with a null callback it drops everything.
 */
package com.telvotra.android.vertical_s_henanyuju.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AttendReceiver extends BroadcastReceiver {

    private ReceiverCallBack mReceiverCallBack;

    public AttendReceiver(ReceiverCallBack receiverCallBack) {
        this.mReceiverCallBack = receiverCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("attend_receiver".equals(intent.getAction())) {
            if (null != mReceiverCallBack) {
                mReceiverCallBack.onReceiverCallBack(intent);
            }
        }
    }
}
