/*
 * Gson response holding the gift list, whether the packet was already grabbed, a button label, two
 * message lines and the packet amount as a double.
 */
package com.telvotra.android.vertical_s_henanyuju.live.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.live.model.LiveGift;

import java.util.List;

import unnamed.BaseResponse;

/**
 * 刚进入直播间,发红包的礼物包+正经的礼物包内容
 */
public class LiveGiftBagContent extends BaseResponse {

    @Expose
    public List<LiveGift> giftList;
    @Expose
    public boolean isGrabbed;
    @Expose
    public String btnMessage;
    @Expose
    public String firstMsg;
    @Expose
    public String secondMsg;
    @Expose
    public double giftPackMoney;

}
