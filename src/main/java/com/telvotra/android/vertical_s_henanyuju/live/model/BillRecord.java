package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BillRecord implements Serializable {
    /**
     * The billType values are compared with these strings, so the server must send exactly this
     * text.
     */
    public static final String BILL_INCOME = "income";// 货币类型1：显示 已交易 2：显示 已提现
    public static final String BILL_RECHARGE = "recharge";// 货币类型3：显示 已消费
    public static final String BILL_CASH = "cash";// 货币类型4：显示 正常充值

    /**
     * Values of rechargeType.
     */
    public static final String RECHARGE_DIAMOND = "wadiamond";// 普通充值
    public static final String RECHARGE_WACOIN = "wacoin";// 哇果充值

    @Expose
    public String id;// 账单ID
    @Expose
    public String billStatus;
    @Expose
    public int billMoney;//显示用的金额
    @Expose
    public String billType;//显示在列表的什么位置，参照上面
    @Expose
    public long billTime;
    /**
     * A value of -1 means the count is not shown.
     */
    @Expose
    public long billCount;//-1的话不显示
    @Expose
    public String clickShow;//点击显示的文字，如果是不显示，为空
    @Expose
    public String rechargeType; // 普通充值 哇果充值 参照上面
    /**
     * Only a value above 0 counts as a discount.
     */
    @Expose
    public int saleCount; // 折扣类型 && > 0
    @Expose
    public String sales; // 1:送哇果币; 2:VIP免费 ; 3:赠送钻石
    @Expose
    public String incomeType;
    @Expose
    public String incomeName;
    @Expose
    public String showInfo;
}
