/*
 * Serializable Gson model for one quantity option of a gift, with its combo flag.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LiveSubGift implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public String giftId;

    @Expose
    public int num;

    @Expose
    public String remark;

    @Expose
    public int isCombo;//是否有combo 功能

    public boolean hasSpecialAnimate;//是否带有特效动画

    public boolean isCombo() {
        return isCombo == 1;
    }
}
