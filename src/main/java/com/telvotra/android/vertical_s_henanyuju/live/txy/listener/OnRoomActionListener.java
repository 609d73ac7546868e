/*
 * Callbacks for room creation, room closing, member updates and the room view becoming ready, plus
 * six int codes for entering or exiting a room and for gaining or losing video or sound data.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.listener;

/**
 * 房间事件监听
 */
public interface OnRoomActionListener {

    int ENTER_ROOM = 1;
    int EXIT_ROOM = 2;
    int HAS_VIDEO_DATA = 3;
    int NO_VIDEO_DATA = 4;
    int HAS_SOUND_DATA = 5;
    int NO_SOUND_DATA = 6;

    // 房间创建
    void onRoomCreate(int roomId);

    // 房间关闭
    void onRoomClose(int roomId);

    // 房间成员信息更新
    void onEndpointsUpdateInfo(int eventId, String[] identifiers);


    // 房间视图创建完成
    void onRoomViewCreated();
}
