/*
 * Gson response for a cash request result. It carries the amount, the remaining available amount,
 * and the applied wadiamond and taxes as ints. It also holds the bank name, card number and type,
 * tips, and success with a message.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class CashResultContent extends BaseResponse {

    @Expose
    public int amount;
    @Expose
    public int availableAmount;
    @Expose
    public int applyWadiamond;
    @Expose
    public int taxes;
    @Expose
    public String bankName;
    @Expose
    public String cardNo;
    @Expose
    public String bankType;
    @Expose
    public String tips;
    @Expose
    public boolean success;
    @Expose
    public String msg;
}
