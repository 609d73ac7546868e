/*
 * Gson response for one payout account: id, holder name, bank name and type, card number, plus
 * success and message.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class BankAccount extends BaseResponse {

    /**
     * Known bankType values; these are static but not final, so any code can reassign them.
     */
    public static String TYPE_ALIPAY = "alipay";
    public static String TYPE_UNIN_PAY = "union";

    @Expose
    public String id;
    @Expose
    public String realName;
    @Expose
    public String bankName;
    @Expose
    public String bankType;
    @Expose
    public String cardNo;
    @Expose
    public boolean success;
    @Expose
    public String msg;
}
