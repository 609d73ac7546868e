/*
 * Serializable Gson model for mic-seat bidding limits: the step, the allowed diamond gap, the
 * floor, the ceiling and the current seat amount.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SeatSetting implements Serializable {
    @Expose
    public float changeStep; // 步长

    @Expose
    public int changeDiff; // 允许换座位的钻石差

    @Expose
    public int minWadiamond; // 最小钻石 如果小于置灰

    @Expose
    public int maxWadiamond; // 抢麦钻石上限

    @Expose
    public int currentWadiamond; // 当前台麦钻石
}
