/*
 * Callbacks from dynamic actions: a comment request for the item at a position, and the did of a
 * deleted dynamic.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer;

import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;

public interface DynamicActionListener {

    void dynamicSendComment(DynamicInfo dynamicInfo, int position);

    void dynamicDeleteSuccess(String did);
}
