/*
 * Callback contract for live-room mic seats: success callbacks receive the updated OnLineMic
 * snapshot plus a dest string, failure callbacks receive a code and a message, and openMic and
 * closeMic each report a boolean result.
 */
package com.telvotra.android.vertical_s_henanyuju.live.liveinterface;

import com.telvotra.android.vertical_s_henanyuju.live.model.OnLineMic;

// 直播间连麦回调
public interface OnLineMicListener {
    boolean openMic();

    boolean closeMic();

    // 上麦成功的接口回调
    void onLineMicSuccess(OnLineMic onMic, String dest);

    // 上麦失败的接口回调
    void onLineMicFail(String code, String message);

    // 连麦成员刷新通知的回调
    void onLineMicUpdate(OnLineMic onMic);

    // 下麦成功回调
    void offLineMicSuccess(OnLineMic onMic, String dest);

    // 下麦失败回掉
    void offLineMicFail(String code, String message);

    //抢麦成功
    void grapMicSuccess(OnLineMic onMic, String dest);

    //抢麦失败
    void grapMicFail(String code, String message);

    //禁麦成功
    void banMicSuccess(OnLineMic onMic, String dest);

    //取消禁麦成功
    void unBanMicSuccess(OnLineMic onMic, String dest);
}
