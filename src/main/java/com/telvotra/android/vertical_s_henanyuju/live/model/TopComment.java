package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Top comment entry.
 */
public class TopComment implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public String uid;
    @Expose
    public String picAddress;// 图片路径
    @Expose
    public String nickName;// 昵称
    @Expose
    public String globalThrehold; // 配置会因为不同直播有些差异
    @Expose
    public String comment; // 与下面两个一起组成文字显示位置
    @Expose
    public String btnTop; // 推荐按钮_顶级马甲特权
    @Expose
    public String btnColor; // 推荐按钮_按钮颜色
    /**
     * A step above 1 shows the recommend button; otherwise there is none.
     */
    @Expose
    public int btnAddStep; // 推荐按钮_按钮需要递增的步长 > 1,"推荐" 否则无
    @Expose
    public int wadiamond; // 钻石数 && "递增加"
    /**
     * Priority, highest first: the anchor on the mic, top-tier member on the mic, recommended
     * diamonds, then null.
     */
    @Expose
    public String avatarTop; //主播正装上麦 > 顶级马甲上麦 > 推荐宝贝端钻(钻石数/顶级马甲) > null
    @Expose
    public String avatarPlug; // 插头
    @Expose
    public String avatarBelow; // 用户在数据库配置的底部
    @Expose
    public int minWadiamond; // 配置需要的最小钻石,
    /**
     * When true, offlineUid names the room bought for and offlineReason holds the hint.
     */
    @Expose
    public boolean isOffline; // 离线购买
    @Expose
    public String offlineReason; // 离线成功_提示 : 如主播当前不在线
    @Expose
    public String offlineUid; // 离线购买_离线房间用户id

}
