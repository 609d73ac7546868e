package com.telvotra.android.vertical_s_henanyuju.live.liveinterface;

import com.telvotra.android.vertical_s_henanyuju.live.model.OnLineMic;

// 连麦消息的动作
public interface OnLineMicMsgActionListener {
    // 通过消息更新麦上的成员信息
    void updateMicByMsg(OnLineMic onlineMic);

    // 通过消息抢麦
    void grapMicByMsg(OnLineMic onlineMic);

    // 通过消息禁麦
    void forbidMicByMsg(OnLineMic onlineMic);

    // 通过消息强制闭麦
    void forceOffMicByMsg(OnLineMic onlineMic);
}
