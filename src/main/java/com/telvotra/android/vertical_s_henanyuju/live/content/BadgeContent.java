/*
 * Gson response for badges: a success flag, a message, the single chatBigBadge, and two lists,
 * disBigBadges and allBigBadges.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Badge;

import java.util.List;

import unnamed.BaseResponse;

public class BadgeContent extends BaseResponse {

    @Expose
    public boolean success;

    @Expose
    public String msg;

    @Expose
    public Badge chatBigBadge;

    @Expose
    public List<Badge> disBigBadges;

    @Expose
    public List<Badge> allBigBadges;

}
