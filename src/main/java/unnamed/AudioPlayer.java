/*
 * Plays a queue of videos as audio through one Android MediaPlayer held by a lazily created
 * singleton. A play request saves history and logs a pause event for the outgoing item. play()
 * then resolves the current item's stream address on a one-thread executor, posts playOnlineUrl to
 * the handler given in setHandler, and prepares asynchronously. onPrepared then starts playback,
 * restores the saved position and records history. The prepared flag spans that loading window,
 * paused lets play() resume without reloading, and onCompletion chooses what follows from the
 * queue's play mode.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Toast;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 音频播放器
 */
public class AudioPlayer implements Player, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "AudioPlayer";

    private PlayQueue playList; //播放队列

    /**
     * A set, so registering the same listener twice keeps one entry; each notify method walks it
     * on the calling thread and skips null entries.
     */
    private HashSet<PlayerListener> listeners = new HashSet<>(); //监听器队列

    /**
     * Set only by pause() and cleared by every explicit play request, so the next play() resumes
     * the MediaPlayer instead of resolving the address again.
     */
    private boolean paused;   //是否已执行暂停动作
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; release()
     * sets it back to null, so the next getInstance builds a new player.
     */
    private static volatile AudioPlayer instance = null;
    private MediaPlayer mediaPlayer;     //音频播放器

    /**
     * Replaced with a fresh object for each item in play() and handed to the parser; getPlayUrl
     * and playOnlineUrl read whichever object is current when they run.
     */
    private VideoResolu videoUrl;           //视频地址信息

    private VideoUrlAuther urlAuther;    //用于解析视频地址
    private boolean prepared;        //AudioPlayer 是否准备就绪 正在加载,开始加载时为true,加载完毕开始播放后为false;
    /**
     * Must be set before play(), since without it the parsed address is never handed back and
     * playback does not start.
     */
    private Handler handler;    //用于在音频资源地址解析完成后投递播放任务

    public static AudioPlayer getInstance(){
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two players.
        if(instance == null){
            synchronized (AudioPlayer.class){
                if(instance == null){
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private AudioPlayer() {
        mediaPlayer = new MediaPlayer();

        //监听播放完成事件
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        playList = new PlayQueue();

        urlAuther = new VideoUrlAuther();
        // A single worker thread means address lookups run one at a time in request order.
        executor = Executors.newFixedThreadPool(1);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void notifyPlayStateChanged(boolean isPlaying) {
        for (PlayerListener listener : listeners) {
            if (null != listener) {
                listener.onPlayStateChanged(isPlaying);
            }
        }
    }

    private void notifyVideoStarted(Video video) {
        for (PlayerListener listener : listeners) {
            if (null != listener) {
                listener.onVideoStarted(video);
            }
        }
    }

    private void notifyVideoChanged(Video video) {
        for (PlayerListener listener : listeners) {
            if (null != listener) {
                listener.onVideoChanged(video);
            }
        }
    }

    private void notifyVideoEnded(Video video) {
        for (PlayerListener listener : listeners) {
            if (null != listener) {
                listener.onVideoEnded(video);
            }
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Acts only when playback has stopped and no load is pending; when seekTo calls this while
        // the MediaPlayer is still running, the call does nothing.
        if (!isPlaying() && !isLoading()) {
            // Marks the finished item's history as complete and logs its end before the queue
            // advances, because both read the current item.
            saveCurrentHistory(true, true);
            reportPauseLog();
            Video nextVideo = null;
            // In LIST mode the last item ends playback: nextVideo stays null, so listeners get
            // onVideoEnded(null) and reportPlayLog logs nothing, e.g. a 5-item queue at index 4.
            if(playList.getPlayMode() == PlayMode.LIST && playList.getCurrentIndex() == playList.getSize()-1) {//到了列表最后一项

            } else if (playList.getPlayMode() == PlayMode.SINGLE) {
                // SINGLE keeps the current index, so play() resolves and prepares the same item
                // again.
                nextVideo = playList.getCurrentVideo();
                play();
            } else {
                //判断是否存在下一首，存在的话则播放下一首
                if (playList.canMoveNext(true)) {
                    nextVideo = playList.nextVideo();
                    play();
                }
            }
            // Listeners receive the item that follows, not the one that ended, or null when
            // nothing follows.
            notifyVideoEnded(nextVideo);
            reportPlayLog(nextVideo);
        }
    }

    @Override
    public void setPlayList(PlayQueue queue) {
        // A null queue becomes an empty one, so later calls on playList do not meet null.
        playList = (queue == null ? new PlayQueue() : queue);
    }

    /**
     * 获取音频播放地址
     */
    public String getPlayUrl() {
        if(videoUrl == null){
            return "";
        }
        if (videoUrl.playUrl == null) {
            return "";
        }
        return videoUrl.playUrl.url;
    }

    private ExecutorService executor;

    //解析音频资源地址，拿到上面的playUrl
    private void parseAndPlayOnline(final Video video) {
        // Only the lookup runs on the worker thread; the MediaPlayer setup in playOnlineUrl comes
        // back through the handler's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    urlAuther.parse(video, videoUrl, true);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (AudioServiceHolder.getAudioService() != null) {
                                    playOnlineUrl();
                                }
                            }
                        });
                    }else{
                        Logger.log("------syncParse-----AudioServiceHelper.getMusicService() == null");
                    }
                }
            }
        });
    }

    /**
     * 播放音频
     */
    private void playOnlineUrl() {
        Logger.log("------AudioPlayer online Audio url: " + getPlayUrl());
        // A missing or blank address shows an error toast when a service is registered and reports
        // stopped to listeners instead of preparing.
        if (videoUrl == null || videoUrl.playUrl == null || StringUtils.isBlank(videoUrl.playUrl.url)) {
            if (AudioServiceHolder.getAudioService() != null) {
                Toast.makeText(AudioServiceHolder.getAudioService(),
                        R.string.VideoView_error_text_unknown, Toast.LENGTH_SHORT).show();
            }
            notifyPlayStateChanged(false);
        } else {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getPlayUrl());
                    mediaPlayer.prepareAsync();
                }
                // Loading starts here and ends in onPrepared; listeners hear "playing" right away,
                // before any sound starts.
                prepared = true;
                notifyPlayStateChanged(true);
            } catch (IOException e) {
                Logger.log("---AudioPlayer---" + e);
                notifyPlayStateChanged(false);
            }
        }
    }

    @Override
    public boolean play() {
        boolean success = false;
        if (paused) {     //如果此前已经暂停过，再次播放时，无须进行一次播放准备操作，直接播放即可
            mediaPlayer.start();
            paused = false;
            success = true;
            notifyPlayStateChanged(true);
        } else {    //根据当前播放列表及当前播放索引，解析并进行播放准备
            if (playList.ensureCurrentIndex()) {
                success = true;
                if (playList.isNearEnd()) {
                    playList.requestMoreIfNeeded();
                }
                try {
                    // Stops whatever was loaded before the lookup begins, so the old item does not
                    // keep playing while the new address resolves.
                    mediaPlayer.reset();
                    Video video = playList.getCurrentVideo();
                    if (video != null) {
                        // A fresh timestamp per play attempt, sent as seq by reportPlayLog,
                        // reportPrepareLog and reportPauseLog for this item.
                        video.sequenceId = System.currentTimeMillis();
                        videoUrl = new VideoResolu(video.wid, "normal");
                        parseAndPlayOnline(video);
                    }
                } catch (Exception e) {
                    notifyPlayStateChanged(false);
                    Logger.log("---AudioPlayer---" + e);
                }
            }
        }
        return success;
    }

    @Override
    public boolean playList(PlayQueue list) {
        boolean success = false;
        if (list != null) {
            // History and the pause log are written for the outgoing item before the queue is
            // swapped; after setPlayList they would apply to the new one. The same order holds in
            // the other play methods.
            saveCurrentHistory(true, false);
            reportPauseLog();
            // Clearing paused makes play() resolve and prepare the new queue's current item rather
            // than resume the old one.
            paused = false;
            setPlayList(list);
            success = play();
        }
        return success;
    }

    @Override
    public boolean playListAt(PlayQueue list, int index) {
        boolean success = false;
        // Rejects a null queue or an index outside 0..size-1; a 3-item queue accepts only 0, 1 and
        // 2.
        if (list != null && index >= 0 && index < list.getSize()) {
            saveCurrentHistory(true, false);
            reportPauseLog();
            paused = false;
            list.setCurrentIndex(index);
            setPlayList(list);
            success = play();
        }
        return success;
    }

    @Override
    public boolean playVideo(Video video) {
        boolean success = false;
        if (video != null) {
            saveCurrentHistory(true, false);
            reportPauseLog();
            paused = false;
            playList = new PlayQueue(video);
            success = play();
        }
        return success;
    }

    @Override
    public boolean playPrevious() {
        // Returns true whenever the queue has items, whatever play() reports; listeners get
        // onVideoStarted here, while playNext sends onVideoChanged.
        boolean success = true;
        saveCurrentHistory(true, false);
        reportPauseLog();
        paused = false;
        if (playList.isNotEmpty()) {
            Video video = playList.previousVideo();
            play();
            notifyVideoStarted(video);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean playNext() {
        boolean success = true;
        saveCurrentHistory(true, false);
        reportPauseLog();
        paused = false;
        if (playList.canMoveNext(false)) {
            Video video = playList.nextVideo();
            play();
            notifyVideoChanged(video);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean pause() {
        boolean isSuccess = false;
        // While an address is loading, pause only shows a toast and returns false; otherwise it
        // succeeds only if audio is actually playing.
        if (isLoading()) {
            if (AudioServiceHolder.getAudioService() != null) {
                Toast.makeText(AudioServiceHolder.getAudioService(), "正在加载中...", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                this.paused = true;
                notifyPlayStateChanged(false);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        return (mediaPlayer != null && prepared);
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public Video getCurrentVideo() {
        return playList == null ? null : playList.getCurrentVideo();
    }

    @Override
    public boolean seekTo(int msec) {
        boolean success = false;
        if (!playList.getVideos().isEmpty()) {
            Video video = playList.getCurrentVideo();
            if (video != null) {
                success = true;
                // duration is scaled by 1000L to compare in milliseconds as a long: a 240-second
                // item gives 240000, so seekTo(240000) runs onCompletion instead of seeking.
                if (video.duration * 1000L <= msec) {
                    onCompletion(mediaPlayer);
                } else {
                    mediaPlayer.seekTo(msec);
                }
            }
        }
        return success;
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        playList.setPlayMode(mode);
    }

    @Override
    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void release() {
        // The MediaPlayer is reset, then released; the next getInstance builds a new player with a
        // fresh MediaPlayer and an empty listener set.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playList = null;
        instance = null;
    }

    /**
     * 播放资源就绪,可以进行播放准备
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared first so isLoading is false before history is saved, since updateHistory skips
        // its work while loading.
        prepared = false;

        if(mediaPlayer != null && AudioServiceHolder.getAudioService() != null){
            mediaPlayer.start();
            autoSeekToHistory();
            //显示通知栏播放控制
            AudioNotifier.getInstance().showNotification(true);
            //播放时保存播放记录到数据库
            //上传播放记录到服务器
            saveCurrentHistory(false, false);

            reportPrepareLog(getCurrentVideo());
        }
    }

    //自动跳转到上次播放的位置
    private void autoSeekToHistory() {
        Video video = getCurrentVideo();
        // Only positions from 1 s up to just below the end are restored: with a 240-second item a
        // stored 30500 seeks there, while -1 or 500 plays from the start.
        if (video != null && StringUtils.isNotBlank(video.wid)) {
            HisVideo hisVideo = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
            long progress = hisVideo != null ? hisVideo.msec : 0;
            if (progress >= 1000 && progress < video.duration * 1000L) {
                Logger.log("---AudioPlayer autoSeekToPos:progress:" + progress);
                seekTo((int) progress);
                if (AudioServiceHolder.getAudioService() != null) {
                    Toast.makeText(AudioServiceHolder.getAudioService(), "自动跳转到上次播放的位置:" + StringUtils.formatDuration(progress), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 保存当前视频到历史播放
     *
     * @param updateProgress 是否跟新播放进度
     * @param isFinish       是否播放完成
     */
    public void saveCurrentHistory(boolean updateProgress, boolean isFinish) {
        // An existing record is touched only when updateProgress is true, but a missing one is
        // always created, so onPrepared's (false, false) call creates the first record without
        // overwriting progress.
        Video video = getCurrentVideo();
        if (video != null && StringUtils.isNotBlank(video.wid)) {
            HisVideo hisVideo = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
            if (hisVideo != null) {
                if (updateProgress) {
                    updateHistory(hisVideo, isFinish);
                }
            } else {
                saveHistory(video);
            }
        }
    }

    /**
     * 保存播放记录到数据库
     */
    private void updateHistory(HisVideo hv, boolean isFinish) {
        //如果正在加载，则不保存历史播放记录
        if (hv == null || isLoading()) {
            return;
        }

        int progress = getCurrentPosition();
        Logger.log("---AudioPlayer updateHistory:progress:" + progress);
        if (FileUtils2.isLocalVideo(hv.wid)) {
            // For local files maxWatchDuration holds whole seconds and only grows; progress 30500
            // against a stored 20 gives 30.
            if (progress / 1000f > hv.maxWatchDuration) {
                hv.maxWatchDuration = (int) (progress / 1000);
            }
        }

        // -1 marks finished or out-of-range progress, which autoSeekToHistory ignores; under 1000
        // ms or at or past the end counts as out of range.
        if (isFinish) {
            hv.msec = -1;
        } else {
            if (progress >= 1000 && progress < hv.duration * 1000L) {
                hv.msec = progress;
            } else {
                hv.msec = -1;
            }
        }
        hv.setUpdateTime(System.currentTimeMillis());
        HisVideoManager hisVideoManager = new HisVideoManager();
        hisVideoManager.uploadHisVideo(hv);
        Logger.log("---AudioPlayer updateHistory:hv.msec = " + hv.msec);

        if (AudioServiceHolder.getAudioService() != null) {
            // Announces the change with the "change_history_video" action, the same one
            // saveHistory sends.
            Intent intent = new Intent("change_history_video");
            AudioServiceHolder.getAudioService().sendBroadcast(intent);
        }
    }

    /**
     * 保存视频到历史播放，并上传播放记录到服务器
     */
    private void saveHistory(Video video) {
        if (video != null) {
            HisVideo hisVideo = new HisVideo(video);
            hisVideo.setLocalWatch(FileUtils2.isLocalVideo(video.wid) ? 1 : 0);
            DaoProvider.getDao(HisVideoDao.class).save(hisVideo);
            if (StringUtils.isNotBlank(video.playlist)) {
                new PlaylistUploader().upload(video.playlist, video.wid);
            }
            Logger.log("---AudioPlayer saveHistory---");

            if (AudioServiceHolder.getAudioService() != null) {
                Intent intent = new Intent("change_history_video");
                AudioServiceHolder.getAudioService().sendBroadcast(intent);
            }
        }
    }

    //play
    private void reportPlayLog(Video video) {
        // Null when onCompletion found no following item, in which case nothing is logged.
        if (video != null) {
            EventLogger.getInstance().logEvent("lpn",
                    "wid:" + video.wid,
                    "seq:" + video.sequenceId,
                    "refer:",
                    "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist),
                    "type:0");
        }
    }

    //prepare
    private void reportPrepareLog(Video video) {
        if (video != null) {
            Topic topic = video.getTopic();
            EventLogger.getInstance().logEvent("vlstp", "wid:" + video.wid, "tid:" + (topic == null ? "" : topic.cid),
                    "seq:" + video.sequenceId, "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist));
        }
    }

    public void reportPauseLog() {
        Video video = getCurrentVideo();
        if (video != null) {
            Topic topic = video.getTopic();
            EventLogger.getInstance().logEvent("vlst", "wid:" + video.wid, "tid:" + (topic == null ? "" : topic.cid),
                    "seq:" + video.sequenceId, "qdid:" + (StringUtils.isNotBlank(video.playlist) ? video.playlist : ""),
                    "sd:" + (mediaPlayer != null ? getCurrentPosition() : "0"));
        }
    }
}
