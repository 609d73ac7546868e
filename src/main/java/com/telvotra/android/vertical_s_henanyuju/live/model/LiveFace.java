/*
 * Serializable Gson model for one live-room emoticon, with its display order, images, type, play
 * count and random range.
 */
package com.telvotra.android.vertical_s_henanyuju.live.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LiveFace implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public int seq;//显示顺序
    @Expose
    public String pic;//{表情静态背景图}
    @Expose
    public int type;//表情类型 1:大表情(包括语音和表情) 2:小表情
    @Expose
    public int times;//播放次数
    @Expose
    public String gif;//表情图片的地址
    /**
     * Gson leaves this at 0 when the field is absent.
     */
    @Expose
    public int randMax;//表情包随机数 > 1 才需要传
}
