/*
 * Gson result of grabbing a red packet: whether the grab worked, a button label, two message
 * lines, the packet amount as a double, and a count.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

/**
 * 抢红包返回对象
 */
public class GrabRedPackContent extends BaseResponse {

    @Expose
    public String msg;//消息
    @Expose
    public boolean isGrabSuccess;
    @Expose
    public String btnMessage;
    @Expose
    public String firstMsg;
    @Expose
    public String secondMsg;
    @Expose
    public double giftPackMoney;

    @Expose
    public int num;

}
