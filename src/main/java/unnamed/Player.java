package unnamed;

import com.belvilor.android.framework.store.model.Video;

/**
 * @Description: 自定义播放器
 */
public interface Player {
    /**
     * The video arguments can be null, for example when a list ends with no next item.
     */
    interface PlayerListener {
        void onPlayStateChanged(boolean isPlaying);

        void onVideoStarted(@Nullable Video video);

        void onVideoChanged(@Nullable Video video);

        void onVideoEnded(@Nullable Video video);
    }

    /**
     * 设置播放队列
     *
     * @param queue 播放队列
     */
    void setPlayList(PlayQueue queue);

    /**
     * 添加播放状态监听器
     *
     * @param listener PlayerListener
     */
    void addListener(PlayerListener listener);

    /**
     * 设置播放模式
     *
     * @param mode {@link PlayMode}
     */
    void setPlayMode(PlayMode mode);

    /**
     * 定位到特定播放位置
     *
     * @param msec 位置（毫秒）
     * @return 是否成功
     */
    boolean seekTo(int msec);

    /**
     * 请求指定播放列表的指定索引的视频进行播放
     *
     * @param list  播放队列
     * @param index 播放索引
     * @return 是否成功
     */
    boolean playListAt(PlayQueue list, int index);

    /**
     * 播放指定视频
     *
     * @return 是否成功
     */
    boolean playVideo(Video video);

    /**
     * 移除监听器
     */
    void removeListener(PlayerListener listener);

    /**
     * 请求播放指定播放队列中的视频
     *
     * @param list 播放队列
     * @return 是否成功
     */
    boolean playList(PlayQueue list);

    /**
     * 播放当前视频
     *
     * @return 是否成功
     */
    boolean play();


    /**
     * 播放下一首
     */
    boolean playNext();

    /**
     * 播放上一首
     */
    boolean playPrevious();

    /**
     * 暂停播放
     *
     * @return 是否成功
     */
    boolean pause();


    /**
     * 是否播放中
     */
    boolean isPlaying();

    /**
     * 是否正在加载中
     */
    boolean isLoading();

    /**
     * 获取播放位置
     */
    int getCurrentPosition();

    /**
     * 获取当前播放视频
     */
    Video getCurrentVideo();

    /**
     * 清除所有监听器
     */
    void clearListeners();

    /**
     * 释放播放资源
     */
    void release();
}
