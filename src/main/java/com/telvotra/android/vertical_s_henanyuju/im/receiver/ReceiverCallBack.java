/*
 * Shared callback through which both receivers hand on the matched intent.
 */
package com.telvotra.android.vertical_s_henanyuju.im.receiver;

import android.content.Intent;

public interface ReceiverCallBack {
    void onReceiverCallBack(Intent intent);
}
