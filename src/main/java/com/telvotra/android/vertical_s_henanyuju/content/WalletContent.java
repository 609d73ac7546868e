/*
 * Wallet response: diamond and coin balances, coin income, diamonds already exchanged, the
 * per-request exchange value, the exchange ranges with their ratios, and the ticket count.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class WalletContent extends BaseResponse {
    @Expose
    public int payWadiamond;//微钻账户余额
    @Expose
    public long payWacoin;//微币账户余额
    @Expose
    public long incomeWacoin;//微币收益
    @Expose
    public long incomeWadiamond;//已兑换的微钻
    @Expose
    public int exchange; //单次兑换每次微钻申请的兑换值 -1为不能兑换，规则见incomeExchangePay
    @Expose
    public List<WaDiamondExchangeRate> incomeExchangePay; //兑换区间及比例
    @Expose
    public int ticketNum;//兑票张数
    @Expose
    public String msg;
    @Expose
    public boolean success;

    /**
     * One exchange range: an int min and max paired with a float ratio.
     */
    public class WaDiamondExchangeRate {
        @Expose
        public int min; //兑换区间最小值
        @Expose
        public int max; //兑换区间最大值
        @Expose
        public float ratio; // 兑换比例
    }
}
