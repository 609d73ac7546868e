/*
 * Serializable Gson model for a gift, with helpers that derive its quantity options from gifts.
 * When gifts has entries, the first one is the default option and a cached sentinel stands for a
 * custom amount. When gifts is empty, a cached one-unit option is built from giftId and there is
 * no custom option.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.ListUtils;

public class LiveGift implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;

    /**
     * Sentinel giftId that marks the custom-quantity option returned by getOtherNumSubGift.
     */
    public static final String MORE_GIFT_NUM = "more_gift_num";

    public static final String EMPTY_GIFT = "empty_gift";

    @Expose
    public String giftId;

    @Expose
    public String name;

    @Expose
    public String pic;

    @Expose
    public int wadiamond;

    @Expose
    public int maxNum;

    @Expose
    public String special;

    @Expose
    public int num; // >0时显示装台数量

    @Expose
    public String tabId;

    @Expose
    public boolean isTicketAble;// true:可使用卡券 false:不可使用: 其他可提示“特殊礼物不能用卡券”

    @Expose
    public String imType;

    @Expose
    public List<LiveSubGift> gifts;

    private LiveSubGift mMaxLiveSubGift;

    private LiveSubGift mInputNumSubGift;

    public LiveSubGift getMaxLiveSubGift() {
        LiveSubGift liveSubGift;

        if (ListUtils.isEmpty(gifts)) {

            // Built once and then reused, so a giftId changed after the first call is not
            // reflected.
            if (mMaxLiveSubGift == null) {
                mMaxLiveSubGift = new LiveSubGift();
                mMaxLiveSubGift.num = 1;
                mMaxLiveSubGift.giftId = giftId;
            }

            liveSubGift = mMaxLiveSubGift;

        } else {
            liveSubGift = gifts.get(0);
        }

        return liveSubGift;
    }

    public LiveSubGift getOtherNumSubGift() {
        LiveSubGift liveSubGift = null;
        if (!ListUtils.isEmpty(gifts)) {
            // Returns null when gifts is empty, so callers must check for null.
            if (mInputNumSubGift == null) {
                mInputNumSubGift = new LiveSubGift();
                mInputNumSubGift.giftId = MORE_GIFT_NUM;
            }
            liveSubGift = mInputNumSubGift;
        }
        return liveSubGift;
    }

    public boolean isStamp() {
        return "stamp".equals(imType);
    }
}
