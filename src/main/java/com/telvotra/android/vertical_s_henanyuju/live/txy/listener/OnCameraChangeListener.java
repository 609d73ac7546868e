package com.telvotra.android.vertical_s_henanyuju.live.txy.listener;

/**
 * 摄像头监听
 */
public interface OnCameraChangeListener {

    /**
     * 打开摄像头
     * @param result 是否成功
     * @param errorCode 错误码
     */
    void onEnableCameraComplete(boolean result, int errorCode);

    /**
     * 切换摄像头的回调函数，当 Api 调用切换摄像头的时候，会触发此回调
     *
     * @param result true ： 切换成功 false ： 切换失败
     * @param errorCode 当失败的时候，错误编码
     */
    void onSwitchCameraComplete(boolean result, int errorCode);

}
