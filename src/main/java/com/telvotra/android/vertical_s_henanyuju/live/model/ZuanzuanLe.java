package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * State of one betting round.
 */
public class ZuanzuanLe implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public String gId; // 房间号
    @Expose
    public int leftWadiamond; //还剩
    @Expose
    public int joinTimes; //投注数额
    /**
     * Below 10 can be used as a cue to refresh.
     */
    @Expose
    public int hasJoinTimes;//已投注次数 <10 可做刷新依据
    @Expose
    public int maxDynamicJoinTimes; //动态最大 = >1时 显示？
    @Expose
    public int jackpotWadiamond;//当前奖池金额
    @Expose
    public int joinStartWadiamond;//开始界面的小字
    @Expose
    public int singleJoinWadiamond;//单次
    @Expose
    public int maxJoinTimes;//最大投注数额
    @Expose
    public int lotteryWadiamond;//中奖奖项
    @Expose
    public int successJoinTimes; //彩蛋 领取 对奖动画“投注累计n次”
    /**
     * Shown while below 20; 0 means the draw has happened.
     */
    @Expose
    public int lotteryTime;//（这小于< 20 都要显示）距离开奖局数 0显示 已开奖
    /**
     * Seconds left in this round, for example 13.
     */
    @Expose
    public long lotteryLeftTime; //本局剩余开奖时间 "13”
    @Expose
    public String html5Url;  //(蹿蹿乐大厅webview链接)
    /**
     * 0 not started, 1 to 6 as listed below. A successful single bet (3) shows no dialog, and once
     * the user dismisses a prompt it is not shown again.
     */
    @Expose
    public int jointStatus; //未开始 0 = > jacpot
    //1: 本轮投注满
    //2：本轮投注满马上收网
    //3：单个投注成功成功 （同之前逻辑）
    //4：投注钻石不足请先充值（同之前逻辑）
    //5：您今天的投注次数已经满 明天还有大量投注哦
    //6：请亲，切换到BG投注也可以参与的（同之前逻辑）
    //是参数判断是否要弹出提醒框 用户看见了 点了 就不再显示了,单个投注成功不弹窗
    @Expose
    public int status;//前置条件状态码，与之前爆米花结构相同0：未开始，1：开始
}
