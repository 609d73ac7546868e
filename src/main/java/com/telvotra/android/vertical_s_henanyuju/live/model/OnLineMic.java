/*
 * Serializable Gson snapshot of the mic seats passed to OnLineMicListener callbacks: the gold,
 * silver, iron and single seats, the ban flag, the grab threshold and any blocking previous user.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OnLineMic implements Serializable {
    @Expose
    public SeatMember gold;//金牌
    @Expose
    public SeatMember silver;//银牌
    @Expose
    public SeatMember iron;//铁牌
    @Expose
    public SeatMember single;//双人连麦 单麦
    @Expose
    public boolean isBannedByAnchor;//是否被禁麦
    @Expose
    public int minWadiamond;//抢麦所需的最少钻石
    @Expose
    public SeatMember oldUser;//如果不空 不能抢麦
    @Expose
    public String oldUserMsg;

}
