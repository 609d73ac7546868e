/*
 * Response to pinning a comment: a success flag, a message, the broadcast message as
 * ImExtUserInfo, and the least diamond cost for the pin.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;

import unnamed.BaseResponse;

public class TopCommentContent extends BaseResponse{
    @Expose
    public String msg;// ：返回消息
    @Expose
    public boolean success;//是否发送成功:
    @Expose
    public ImExtUserInfo imMsg;// 经过广播后发送过来的消息
    @Expose
    public int minWadiamond; //当前置顶花费的最小钻石数

}
