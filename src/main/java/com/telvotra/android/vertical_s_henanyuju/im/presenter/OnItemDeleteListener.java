/*
 * Single callback reporting the list position whose message should be deleted.
 */
package com.telvotra.android.vertical_s_henanyuju.im.presenter;

public interface OnItemDeleteListener {
    void onDeleteMsg(int position);
}
