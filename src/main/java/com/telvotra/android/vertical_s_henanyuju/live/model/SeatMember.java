/*
 * Serializable Gson model for the user in one mic seat, with identity, avatar, diamond totals and
 * speak and forbid flags. OnLineMic holds one of these for each seat.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SeatMember implements Serializable {

    @Expose
    public String sitType;//座位类型

    @Expose
    public String uid;

    @Expose
    public String picAddress;

    @Expose
    public String nickName;

    @Expose
    public int currentWadiamond;//当前邦数

    @Expose
    public boolean isSpeak; // true:开麦中 false:闭麦中

    @Expose
    public boolean isFocus;

    @Expose
    public int minWadiamond;// > 0 :如果crrent不足显示

    @Expose
    public boolean isForbid;//true 禁麦
}
