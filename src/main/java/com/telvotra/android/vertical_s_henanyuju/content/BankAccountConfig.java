/*
 * Gson response with draw limits for one bank type: available wadiamond, minimum and maximum
 * amounts, remaining times as a string, and tip texts.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class BankAccountConfig extends BaseResponse {

    @Expose
    public String id;
    @Expose
    public int availableWadiamond;
    @Expose
    public int minDrawAmount;
    @Expose
    public int maxDrawAmount;
    @Expose
    public String bankType;
    @Expose
    public String remainTimes;
    @Expose
    public String cashTips;
    @Expose
    public String errorTips;

    /**
     * Defaults to true when the JSON lacks the key, because Gson runs the no-arg constructor.
     */
    @Expose
    public boolean isCash = true;
}
