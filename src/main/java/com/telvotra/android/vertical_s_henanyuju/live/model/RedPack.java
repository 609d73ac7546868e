/*
 * Serializable Gson model for a red pack. Every count and value arrives as a string, so parse them
 * before doing arithmetic.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RedPack implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public String donateName; // 红包名称
    @Expose
    public String redpackId; // 红包id
    @Expose
    public String redpackValue; // 红包价值
    @Expose
    public String redpackNum; // 红包上限
    @Expose
    public String lsid; // 直播id
    @Expose
    public String causeUid; // 用户id
    @Expose
    public String donateType; // 1:使用钻石 2:使用vip
    public String sendNickName;
}
