/*
 * Runs the video playback screen. The static start methods throttle repeated launches, put the
 * video or its wid into an intent, and log an "ldwc" launch event. onCreate then either reattaches
 * to an audio service that is already on the requested video, or builds playback itself, first
 * fetching the video from the server when only a wid is known. initPlayback needs currentVideo to
 * be set, and wires up the play controller, the related and local video fragments, a broadcast
 * receiver and the resume position from history. Next and previous navigation share a history
 * stack and go through changeVideo and updateCurrentVideo, which swap fragments and may hold back
 * the MSG_AUTO_SEEK message, the only place here that calls playVideo, until a playlist prompt
 * closes.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;
import com.telvotra.android.vertical_s_henanyuju.audio.player.AudioService;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.KeptVideoContent;
import com.telvotra.android.vertical_s_henanyuju.content.PreLiveVideoContent;
import com.telvotra.android.vertical_s_henanyuju.player.mc.PlayController;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.PlayGuideView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.LocalVideosFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.RelateVideoFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import unnamed.AppStartup;
import unnamed.ApiParams;
import unnamed.AdManager;
import unnamed.AlertUtils;
import unnamed.AttentionPlaylistDialog;
import unnamed.AudioServiceHolder;
import unnamed.BadgeUtil;
import unnamed.DaoProvider;
import unnamed.DialogUtils;
import unnamed.DlnaManager;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.PlayData;
import unnamed.PlayDataSelector;
import unnamed.PlayHelper;
import unnamed.PlaylistLikeManager;
import unnamed.PreAttentionTipDialog;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.ResultCallback;
import unnamed.RootPathResolveTask;
import unnamed.StringUtils;
import unnamed.TopicHelper;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

/**
 * 播放页面
 */
public class PlayActivity extends BaseAdActivity {

    /**
     * Message codes for the handler below. MSG_AUTO_SEEK applies seekPosition and starts playback.
     * MSG_SHOW_COMMENT scrolls the related fragment to its first comment.
     */
    public static final int MSG_AUTO_SEEK = 1000;
    public static final int MSG_SHOW_COMMENT = 1001;
    public static final int MSG_CHECK_FINISHING = 1002;

    /**
     * Compared against the mode in PlayDataSelector's result and against the helper's play mode.
     * MODE_ONE picks the related-video frame in showNextVideoFragment and the "pplays" refer in
     * getRefer.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;

    private PreAttentionTipDialog topicPlaylistHelper;    //主题和片单收藏提示
    private ProgressDialog loadingDialog;
    public boolean openedFromH5;
    private HashSet<String> dismissedPlaylistIds;    //不再提示的播单

    public int startPosition;    //开始播放的位置
    public String filterCid;
    private String videoWid, qudanId;    //需要从服务端加载的视频wid和片单id

    public String referSource;    //来源于哪，用于分析
    public String fromFlag;    //播放列表来源
    public PlayHelper playControlHelper;
    public PlayDataSelector nextVideoProvider;
    private PlaybackActionReceiver actionReceiver;    //播放过程中的广播接收者
    private Stack<Video> videoHistory;    //播放历史
    private HashSet<String> historyWids;    //播放过的视频
    private Video currentVideo;    //当前正在播放的视频
    public String searchQuery;   //查询
    public boolean showComment;   //显示评论
    private List<String> playedWids;    //已经播放过的视频wid
    /**
     * Set by playNext and cleared by playPrevious. showNextVideoFragment reads its mode, so
     * playNext must assign it before calling that method.
     */
    private PlayData nextResult;    //下一个视频
    /**
     * Taken from HisVideo.msec for the video being opened, or reset to 0 in changeVideo when that
     * video has no history row. MSG_AUTO_SEEK only seeks when the value is at least 1000.
     */
    private long seekPosition;    //播放seek的位置
    public boolean firstLaunch;    //是否第一次打开，默认否
    public PlayGuideView playGuideView;

    /**
     * Runs on the thread that created the activity, so UI work queued from onCreate, changeVideo
     * and the playlist dialog stays on the main thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_SEEK:
                    // The whole auto-seek is skipped while an audio service exists, because
                    // onCreate's reattach path keeps that service playing instead. For example, a
                    // seekPosition of 800 starts from the beginning, while 65000 seeks first and
                    // shows a toast with the formatted time.
                    if (AudioServiceHolder.getAudioService() == null) {
                        if (seekPosition >= 1000) {
                            playControlHelper.getPlayView().seekTo(seekPosition);
                            ListUtils.showToast(mContext, "自动跳转到上次播放的位置:" + StringUtils.formatDuration(seekPosition), 1);
                        }
                        playControlHelper.playVideo(currentVideo, referSource);
                    }
                    break;
                case MSG_SHOW_COMMENT:
                    scrollToFirstComment();
                    break;
                case MSG_CHECK_FINISHING:
                    if (isFinishing()) {
                        break;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Opens the screen with only a wid, so onCreate must load the video from the server. A launch
     * within two seconds of the previous one is dropped, and in that case neither the activity nor
     * the log event happens.
     */
    public static void startWithWid(Context mContext, String wid, int sfrom, String sourceFlag, boolean showComment) {
        if (isRecentlyOpened()) {
            return;
        }
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra("wid", wid);
        intent.putExtra("refer", sourceFlag);
        intent.putExtra("showComment", showComment);
        mContext.startActivity(intent);

        // Runs after startActivity returns, so the event is logged even though the activity has
        // not created yet. Fields that are only known from a full Video object are logged empty
        // here.
        KeepVideo video = DaoProvider.getDao(KeepVideoDao.class).load(wid);
        EventLogger.getInstance().logEvent("ldwc", new String[]{//
                "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                "pos:" + sfrom, //
                "wid:" + wid, //
                "refer:" + sourceFlag, //
                "ctag:", //
                "tid:", //
                "islik:", //
                "query:", //
                "bdid:", //
                "qdid:", //
                "seq:", //
                "dd:" + (FileUtils2.isFileDownloaded(wid) ? 1 : 0), //
                "dl:" + ((video != null && video.keepDownload == 2) ? 1 : 0)//
        });
    }

    /**
     * Like startWithWid, but passes the whole Video, so onCreate can play it at once without a
     * server request.
     */
    public static void startWithVideo(Context mContext, Video video, int sfrom, String sourceFlag, boolean showComment) {
        if (isRecentlyOpened()) {
            return;
        }
        // A fresh timestamp gives this launch its own sequence id, which is logged as "seq" below
        // and carried inside the serialized video.
        video.sequenceId = System.currentTimeMillis();
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra("extra_video", video);
        intent.putExtra("refer", sourceFlag);
        intent.putExtra("showComment", showComment);

        // From an Activity the screen starts for result with request code 100, so the caller's
        // onActivityResult can see what this screen returns.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 100);
        } else {
            // A non-Activity context has no task to start into, so NEW_TASK is required. CLEAR_TOP
            // reuses an existing instance of this screen in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        Topic topic = video.getTopic();
        KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
        // The "qdid" value prefers video.qudan.id, falls back to video.playlist, and is empty when
        // both are missing or blank. For example, with qudan null and playlist "p9" it logs
        // "qdid:p9".
        EventLogger.getInstance().logEvent("ldwc", new String[]{//
                "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                "pos:" + sfrom, //
                "wid:" + video.wid, //
                "refer:" + sourceFlag, //
                "ctag:" + video.ctag, //
                "tid:" + (topic == null ? "" : topic.cid), //
                "referCid:", //
                "islik:", //
                "query:", //
                "bdid:" + video.bdid, //
                "qdid:" + (video.qudan == null ? (StringUtils.isBlank(video.playlist) ? "" : video.playlist) : video.qudan.id), //
                "seq:" + video.sequenceId, //
                "dd:" + (FileUtils2.isFileDownloaded(video.wid) ? 1 : 0), //
                "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
        });
    }

    /**
     * Convenience entry with no filterCid, delegating through startWithVideoReferCid and
     * startWithVideoSearch to startWithVideoFull.
     */
    public static void startWithVideoRefer(Context mContext, Video video, int sfrom, String sourceFlag) {
        startWithVideoReferCid(mContext, video, sfrom, sourceFlag, "");
    }

    /**
     * Search entry. Its argument order differs from startWithVideoSearch, so query moves to the
     * last position there.
     */
    public static void startWithVideoQuery(Context mContext, Video video, String query, int sfrom, String sourceFlag) {
        startWithVideoSearch(mContext, video, sfrom, sourceFlag, "", query);
    }

    public static void startWithVideoReferCid(Context mContext, Video video, int sfrom, String sourceFlag, String filterCid) {
        startWithVideoSearch(mContext, video, sfrom, sourceFlag, filterCid, "");
    }

    /**
     * Starts from a wid plus a playlist id, which loadVideoFromServer later sends as "qdid".
     * isFirstLaunch turns on runFirstPlayTasks once the video has loaded.
     */
    public static void startWithWidPlaylist(Context mContext, String wid, String pid, String sourceFlag, boolean isFirstLaunch) {
        if (isRecentlyOpened()) {
            return;
        }
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra("wid", wid);
        intent.putExtra("pid", pid);//play list id
        intent.putExtra("refer", sourceFlag);
        intent.putExtra("isFirstLaunch", isFirstLaunch);
        mContext.startActivity(intent);

        KeepVideo video = DaoProvider.getDao(KeepVideoDao.class).load(wid);
        // Uses a fixed "pos" of -1 because this entry has no sfrom argument, and logs the playlist
        // id as "qdid".
        EventLogger.getInstance().logEvent("ldwc", new String[]{//
                "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                "pos:" + -1, //
                "wid:" + wid, //
                "refer:" + sourceFlag, //
                "ctag:", //
                "tid:", //
                "islik:", //
                "query:", //
                "bdid:", //
                "qdid:" + pid, //
                "seq:", //
                "dd:" + (FileUtils2.isFileDownloaded(wid) ? 1 : 0), //
                "dl:" + ((video != null && video.keepDownload == 2) ? 1 : 0)//
        });
    }

    public static void startWithVideoSearch(Context context, Video video, int sfrom, String sourceFlag, String filterCid, String query) {
        startWithVideoFull(context, video, sfrom, sourceFlag, filterCid, query, "");
    }

    /**
     * Only the video and refer extras go into the intent. filterCid, query and islik reach only
     * the log event, and showComment stays false in the new activity.
     */
    public static void startWithVideoFull(Context context, Video video, int sfrom, String sourceFlag, String filterCid, String query, String islik) {
        if (isRecentlyOpened()) {
            return;
        }
        video.sequenceId = System.currentTimeMillis();
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("extra_video", video);
        intent.putExtra("refer", sourceFlag);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        Topic topic = video.getTopic();
        KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
        EventLogger.getInstance().logEvent("ldwc", new String[]{//
                "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                "pos:" + sfrom, //
                "wid:" + video.wid, //
                "refer:" + sourceFlag, //
                "ctag:" + video.ctag, //
                "tid:" + (topic == null ? "" : topic.cid), //
                "referCid:" + filterCid, //
                "islik:" + islik, //
                "query:" + query, //
                "bdid:" + video.bdid, //
                "qdid:" + (video.qudan == null ? (StringUtils.isBlank(video.playlist) ? "" : video.playlist) : video.qudan.id), //
                "seq:" + video.sequenceId, //
                "dd:" + (FileUtils2.isFileDownloaded(video.wid) ? 1 : 0), //
                "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
        });
    }

    /**
     * Unlike startWithVideoFull, this also passes the card's start position, the card's filterCid
     * and the query into the intent. The log's referCid, however, uses the filterCid argument, not
     * card.filterCid.
     */
    public static void startWithCard(Context mContext, CardContent.Card card, int sfrom, String sourceFlag, String filterCid, String query, String islik) {
        if (isRecentlyOpened()) {
            return;
        }
        card.video.sequenceId = System.currentTimeMillis();
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra("extra_video", card.video);
        intent.putExtra("refer", sourceFlag);
        intent.putExtra("start", card.start);
        intent.putExtra("filterCid", card.filterCid);
        intent.putExtra("query", query);

        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 100);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        Topic topic = card.video.getTopic();
        KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(card.video.wid);
        EventLogger.getInstance().logEvent("ldwc", new String[]{//
                "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                "pos:" + sfrom, //
                "wid:" + card.video.wid, //
                "refer:" + sourceFlag, //
                "ctag:" + card.video.ctag, //
                "tid:" + (topic == null ? "" : topic.cid), //
                "referCid:" + filterCid, //
                "islik:" + islik, //
                "query:" + query, //
                "bdid:" + card.video.bdid, //
                "qdid:" + (card.video.qudan == null ? (StringUtils.isBlank(card.video.playlist) ? "" : card.video.playlist) : card.video.qudan.id), //
                "seq:" + card.video.sequenceId, //
                "dd:" + (FileUtils2.isFileDownloaded(card.video.wid) ? 1 : 0), //
                "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
        });
    }

    /**
     * Debounces launches through a shared preference, so it also works across separate activities
     * and static callers. It returns true when the previous accepted launch was less than 2000 ms
     * ago.
     */
    private static boolean isRecentlyOpened() {
        long sp_open_video_timestamp = PrefsHelper.getPrefLong("sp_open_video_timestamp", 0);
        boolean b = false;
        if (sp_open_video_timestamp > 0) {
            // Math.abs also blocks launches when the clock has moved back by under two seconds.
            // Example: a stored value of 10000 and a current time of 11500 gives 1500, so the
            // launch is blocked.
            b = Math.abs(System.currentTimeMillis() - sp_open_video_timestamp) < 2000;
        }
        // The timestamp is only refreshed for launches that are accepted. After an accept at
        // 10000, a block at 11500 and a call at 12100, the last call sees 2100 and is allowed.
        if (!b) {
            PrefsHelper.putPrefLong("sp_open_video_timestamp", System.currentTimeMillis());
        }
        return b;
    }

    @Override
    public String getRefer() {
        // Falls back to "pplays" before initPlayController has created the helper, for example on
        // the wid path while the server request is pending.
        return playControlHelper == null ? "pplays" : (playControlHelper.getPlayMode() == MODE_ONE ? "pplays" : "pplayb");
    }

    /*-------------------------父类方法-----------------------*/

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // enableAnalytics, setContentView, readIntentExtras, initPlayGuide, then the branch below.
        // The branch depends on videoWid and currentVideo, which readIntentExtras sets.
        enableAnalytics(false);
        setContentView(R.layout.layer_play_video);
        readIntentExtras(); //读取页面启动传递的参数
        DlnaManager.getInstance();
        initPlayGuide();
        // With neither a wid nor a video that has a wid, there is nothing to play, so the screen
        // closes straight away. None of the setup below runs, including the receiver registration.
        if (StringUtils.isBlank(videoWid) && (currentVideo == null || StringUtils.isBlank(currentVideo.wid))) { //未传入有效的视频参数
            ListUtils.showToast(this, "视频无法播放", 0);
            finish();
        } else {
            // The audio service is already on this video, so playback carries on from it instead
            // of restarting. The service is only started when it is neither playing nor loading.
            if (onEnabled()) {//音频服务正在播放该视频
                // onEnabled has already confirmed the service exists and holds this video. A
                // service that is neither playing nor loading is restarted with pause then play.
                if (!AudioServiceHolder.getAudioService().isPlaying() && !AudioServiceHolder.getAudioService().isLoading()) {
                    AudioServiceHolder.getAudioService().pause();
                    AudioServiceHolder.getAudioService().play();
                }
                // Happens on the wid launch path, where no Video object was passed in. The
                // service's video is used, so initPlayback can read currentVideo.wid.
                if (currentVideo == null) {
                    currentVideo = AudioServiceHolder.getAudioService().getCurrentVideo();
                }
                initPlayback();
            } else {
                // The service is stopped before this screen plays anything itself. That is also
                // why MSG_AUTO_SEEK only plays when the service is absent.
                AudioService.stop(this);
                // A wid takes priority over a passed video. When both are present, the video is
                // fetched again from the server and replaces the passed one.
                if (StringUtils.isNotBlank(videoWid)) {
                    loadVideoFromServer();    //从服务端加载视频
                } else if (currentVideo != null && StringUtils.isNotBlank(currentVideo.wid)) {
                    initPlayback();
                    handler.sendEmptyMessage(MSG_AUTO_SEEK);    //自动跳转已播放位置
                }
            }

            // These steps run on both playback paths, even while the server load is still in
            // flight.
            AdManager.getInstance().requestAdsOnEvent("pplays");
            BadgeUtil.resetBadge(this);
            dismissedPlaylistIds = new HashSet<String>();
            if (showComment) {
                // The 500 ms delay gives the related fragment, added by initPlayback, time to
                // attach. scrollToFirstComment does nothing when the fragment is missing or
                // hidden.
                handler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT, 500);
            }

            new Thread(RootPathResolveTask.getInstance()).start();
        }
    }

    private void initPlayGuide() {
        playGuideView = (PlayGuideView) findViewById(R.id.view_play_guide);
        if (playGuideView != null) {
            playGuideView.showGuide();
        }
    }

    /**
     * True only when the audio service's current video matches the requested one. A requested wid
     * is checked first; a passed video counts only when its audio field is 1. Returns false when
     * there is no service or the service has no video.
     */
    public boolean onEnabled() {
        if (AudioServiceHolder.getAudioService() != null) {
            Video video = AudioServiceHolder.getAudioService().getCurrentVideo();
            if (video == null) {
                return false;
            }
            if (StringUtils.isNotBlank(videoWid)) {
                return videoWid.equals(video.wid);
            } else if (currentVideo != null && StringUtils.isNotBlank(currentVideo.wid) && currentVideo.audio == 1) {
                return currentVideo.wid.equals(video.wid);
            }
        }
        return false;
    }

    /**
     * 初始化播放的控制
     */
    private void initPlayback() {
        // currentVideo must be non-null before this runs, because resolveFromFlag,
        // initPlayController, the local fragment and the history lookup all read it.
        resolveFromFlag();
        initPlayController();
        addRelateAndLocalFragments();
        registerPlayReceiver();
        // Reads the saved position for this wid from the history table. When there is no row, the
        // existing seekPosition is left as it is.
        HisVideo h = DaoProvider.getDao(HisVideoDao.class).load(currentVideo.wid);
        if (h != null) {//从历史记录读取起播位置
            seekPosition = h.msec;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the current video, which onRestoreInstanceState puts back after onCreate has
        // already read the intent.
        outState.putSerializable("video", currentVideo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentVideo = (Video) savedInstanceState.getSerializable("video");
    }

    //根据wid从服务端加载视频
    private void loadVideoFromServer() {
        // Also acts as the retry entry from showLoadError, so it must not run on a closing
        // activity.
        if (isFinishing()) {
            return;
        }

        // A dialog that is already showing means a request is in flight, so a second request is
        // not started. A hidden dialog is reused rather than created again.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.show();
        } else {
            loadingDialog = DialogUtils.showProgress(this, "正在加载视频信息");
        }

        new ObjectRequest() {

            @Override
            protected void onSuccess(Object otherResult) {
                // The result is cast without a check, so the request must deliver the
                // KeptVideoContent class passed to start below.
                handleContent((KeptVideoContent) otherResult);
            }

            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                apiParams.addParam("video", videoWid);
                apiParams.addParam("qdid", qudanId);
                return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().videoInfoUrl);
            }

            @Override
            protected void onAuthFailure(int code) {
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                showLoadError();
            }

            @Override
            protected void onError(int statusCode, VolleyError error) {
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                showLoadError();
            }

            protected void handleContent(KeptVideoContent content) {
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }

                // An empty or missing video list is treated the same as a network error, offering
                // a retry or closing the screen.
                if (content == null || ListUtils.isEmpty(content.videos)) {
                    showLoadError();
                } else {
                    TopicSaver.saveTopics(content.topics, true);    //保存相关主题
                    // Only the first returned video is played. The topics are saved before
                    // playback is initialised.
                    currentVideo = content.videos.get(0);
                    initPlayback();
                    handler.sendEmptyMessage(MSG_AUTO_SEEK);    //自动跳转已播放位置
                    // Runs after playback is set up, so currentVideo is the loaded video when
                    // first-launch actions read its topicids and playlist.
                    runFirstPlayTasks();
                }
            }
        }.start(KeptVideoContent.class);
    }

    /**
     * 首次启动时执行
     */
    private void runFirstPlayTasks() {
        // The work only happens when the intent set isFirstLaunch and a video is present.
        // firstLaunch is then cleared, so a later reload does not repeat it, although the thread
        // and callback finish asynchronously.
        if (firstLaunch && currentVideo != null) {
            if (currentVideo.topicids != null && currentVideo.topicids.length > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking network call runs off the main thread. Success is judged
                        // only by whether the response text contains "true"; a null response
                        // counts as failure.
                        String response = TopicHelper.requestTopicAction(1, currentVideo.topicids[0], 0, false);
                        boolean success = response != null && response.contains("true");
                        if (success) {
                            TopicHelper.syncTopics(true);
                        }
                    }
                }).start();
            }

            if (StringUtils.isNotBlank(currentVideo.playlist)) {
                // The "playlist_type" preference is written only when the callback reports code
                // 200.
                PlaylistLikeManager.sendLikeRequest("1", currentVideo.playlist, new ResultCallback() {
                    @Override
                    public void onResult(int code, String content) {
                        if (code == 200) {
                            PrefsHelper.putPrefInt("playlist_type", 1);
                        }
                    }
                });
            }
            //只执行一次
            firstLaunch = false;
        }
    }

    public void playSnap(Snap snap) {
        // The snap is shown as an ad only when it has a non-blank play URL. Otherwise the call is
        // a no-op.
        if (snap != null && snap.playUrl != null && !StringUtils.isBlank(snap.playUrl.url)) {
            PreLiveVideoContent content = new PreLiveVideoContent();
            content.small = new WaquPreAd();
            content.small.adType = "small_snap";
            content.small.snap = snap;
            setAd(content.small);
        }
    }

    private void showLoadError() {
        // The first button retries the same wid and qudanId request; the second closes the screen.
        AlertUtils.showCustomDialog(this, "视频加载错误", "再试试", "看别的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadVideoFromServer();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result carrying a playlist opens the playlist dialog with isAttention true,
        // so autoFlag 0 and the empty wid are not used for reporting.
        if (resultCode == Activity.RESULT_OK && data != null) {
            PlayList playlist = (PlayList) data.getSerializableExtra("extra_playlist");
            if (playlist != null) {
                showPlaylistDialog(playlist, true, 0, "");
            }
        }
        // The activity receives results for fragment-started requests, so the result is passed on
        // to the related fragment explicitly.
        RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The "start", "filterCid" and "query" extras are only set by startWithCard, so other entry
     * paths get 0 and nulls here.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        referSource = intent.getStringExtra("refer");    //来源
        currentVideo = (Video) intent.getSerializableExtra("extra_video");
        videoWid = intent.getStringExtra("wid");
        qudanId = intent.getStringExtra("pid");
        startPosition = intent.getIntExtra("start", 0);
        filterCid = intent.getStringExtra("filterCid");
        searchQuery = intent.getStringExtra("query");
        firstLaunch = intent.getBooleanExtra("isFirstLaunch", false);
        showComment = intent.getBooleanExtra("showComment", false);
        Uri uri = getIntent().getData();
        // The URI is only examined when no wid or video came in as extras. Only the "waquaged"
        // scheme is read, for its wid and qdid query parameters.
        if (uri != null && StringUtils.isBlank(videoWid) && currentVideo == null) {//已经有videoWid或者currentVideo传入，就不处理
            if ("waquaged".equals(uri.getScheme())) {//解析uri，读出里面的wid
                videoWid = uri.getQueryParameter("wid");
                qudanId = uri.getQueryParameter("qdid");
                openedFromH5 = true;
                // Only for the "general_and" app profile: disables debug mode and logs an "lh"
                // event. getRefer still returns "pplays" here, because the helper does not exist
                // yet.
                if (!StringUtils.isBlank(PrefsHelper.getAppProfile()) && "general_and".equals(PrefsHelper.getAppProfile())) {
                    AppStartup.setDebugMode(false);
                    EventLogger.getInstance().logEvent("lh", new String[]{"refer:" + getRefer(), "source:mqing"});
                }
            }
        }
    }

    /**
     * Checked in priority order. The kept-video refers win over a playlist id, a playlist id wins
     * over a search refer prefix, and everything else counts as related-video play.
     */
    private void resolveFromFlag() {
        if ("pmym_f".equals(referSource) || "pmym_f_u".equals(referSource)) {
            fromFlag = "flag_from_kept_video";
        } else if (StringUtils.isNotBlank(currentVideo.playlist)) {//有片单id
            fromFlag = "flag_from_playlist_video";
        } else if (StringUtils.isNotBlank(referSource) && (referSource.startsWith("psresult_v") || referSource.startsWith("psresult_all"))) {//搜索结果
            fromFlag = "flag_from_search_video";
        } else {
            fromFlag = "flag_from_relate_video";
        }
    }

    /**
     * Clears all history collections, so each call to initPlayback starts a fresh history.
     */
    private void initPlayController() {
        videoHistory = new Stack<>();
        historyWids = new HashSet<>();
        playedWids = new ArrayList<>();
        // The starting video is recorded before any next or previous navigation.
        playedWids.add(currentVideo.wid);
        //实际视频控制器
        PlayController controller = (PlayController) findViewById(R.id.play_controller);
        playControlHelper = new PlayHelper(controller);
        // The play view runtime is initialised before the play state is refreshed and before the
        // listener is attached.
        playControlHelper.getPlayView().initRuntime();
        controller.refreshPlayState();
        //下一个视频提供者
        nextVideoProvider = new PlayDataSelector(this);
        //播放控制监听
        playControlHelper.setListener(new PlayerEventListener());
    }

    /**
     * 添加相关视频和本地视频两个fragment
     */
    private void addRelateAndLocalFragments() {
        // Both fragments are added up front; showRelateFragment decides which frame is visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RelateVideoFragment relateVideosFragment = RelateVideoFragment.newInstance(getReferSeq());
        LocalVideosFragment localVideosFragment = LocalVideosFragment.newInstance(currentVideo, getReferSeq());
        fragmentTransaction.add(R.id.frame_relate_video, relateVideosFragment);
        fragmentTransaction.add(R.id.frame_local_video, localVideosFragment);
        // commit can throw once state has been saved; the exception is logged rather than crashing
        // the screen.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.logException(e);
        }
        // With a network connection the related frame is shown; offline, the local-video frame is
        // shown instead.
        showRelateFragment(NetworkUtils.isNetworkConnected(this));
    }

    /**
     * Registered from initPlayback and unregistered in onDestroy only when actionReceiver was set.
     * That covers the path that finishes early without registering.
     */
    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_delete_topic");
        filter.addAction("action_save_topic");
        filter.addAction("action_playlist_update");
        actionReceiver = new PlaybackActionReceiver();
        registerReceiver(actionReceiver, filter);
    }

    /*-------------------------功能逻辑方法-----------------------*/

    /**
     * 获取当前播放视频
     */
    public Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * 获取播放列表来源
     */
    public String getFromFlag() {
        return fromFlag;
    }

    /**
     * 获取历史视频
     */
    public HashSet<String> getHistoryWids() {
        return historyWids;
    }

    /**
     * 获取已经播放视频
     */
    public List<String> getPlayedWids() {
        return playedWids;
    }

    /**
     * 获取播放模式
     */
    public int getPlayMode() {
        return playControlHelper.getPlayMode();
    }

    public void refreshRelateFragment() {
        // Comment-list calls are forwarded only to a related fragment that is currently visible.
        // refreshRelateFragment shows the list, and resumeRelateFragment below hides it.
        RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        if (fragment != null && fragment.isVisible()) {
            fragment.showCommentList();
        }
    }

    public void resumeRelateFragment() {
        RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        if (fragment != null && fragment.isVisible()) {
            fragment.hideCommentList();
        }
    }

    public void scrollToFirstComment() {
        RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        if (fragment != null && fragment.isVisible()) {
            fragment.scrollToFirstComment();
        }
    }

    /**
     * 添加当前视频到历史队列里
     */
    public void pushHistory() {
        // The stack is created lazily because pushHistory can be called before initPlayController.
        // historyWids is not guarded the same way and must already exist.
        if (videoHistory == null) {
            videoHistory = new Stack<>();
        }
        videoHistory.push(currentVideo);
        historyWids.add(currentVideo.wid);
    }

    public PlayList getRelatePlaylist() {
        RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        if (fragment != null && fragment.isVisible()) {
            return fragment.getPlayList();
        }
        return null;
    }

    /**
     * 获取上一个播放的视频
     */
    public Video getPreviousVideo() {
        if (videoHistory == null) {
            videoHistory = new Stack<>();
        }
        // The top entry is the playing video, so the previous one is second from the top. For
        // example, a stack of [A, B, C] returns B, and fewer than two entries returns null.
        return videoHistory.size() < 2 ? null : videoHistory.get(videoHistory.size() - 2);
    }

    /**
     * 播放下一个视频
     */
    public void playNext(int autoMode) {
        // The selector decides the next video and the frame mode. Its result is kept in nextResult
        // for showNextVideoFragment.
        nextResult = nextVideoProvider.getPlayData();
        // With no next video, or while closing, playback ends in place: the frames are rebuilt for
        // nextResult.mode, a toast is shown, and the end state is displayed.
        if (nextResult.video == null || isFinishing()) {//没有下一个视频
            showNextVideoFragment();
            ListUtils.showToast(mContext, "没有下一个啦！", Toast.LENGTH_SHORT);
            playControlHelper.getPlayView().showPlayEnd(1, false);
        } else {
            playControlHelper.reportPlay(false, false);
            String from = fromFlag;
            // Related play switches to playlist play when the current and next videos share a
            // non-blank playlist id. Otherwise the current fromFlag is kept.
            if ("flag_from_relate_video".equals(from)) {//片单一致，会变为片单播放
                from = StringUtils.isNotBlank(currentVideo.playlist) && currentVideo.playlist.equals(nextResult.video.playlist) ?//
                        "flag_from_playlist_video" : fromFlag;
            }
            // autoMode 0 maps to -5 and any other value to -4. changeVideo uses these flags to set
            // the auto or click play flags, and reportVideoSwitch uses them for the "pn" ptype.
            changeVideo(nextResult.video, autoMode == 0 ? -5 : -4, getRefer(), from);
        }
    }

    private void showNextVideoFragment() {
        // nextResult must be non-null here; playNext is the only caller and it assigns the field
        // first.
        int nextMode = nextResult.mode;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // previous fragments
        Fragment previousRelateFragment = getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);    //相关
        Fragment previousLocalFragment = getSupportFragmentManager().findFragmentById(R.id.frame_local_video);    //本地
        // MODE_ONE rebuilds the related fragment and leaves the local one alone. Any other mode
        // rebuilds the local fragment around the current video.
        if (nextMode == MODE_ONE) {
            // fragments need to be removed
            if (previousRelateFragment != null) {
                fragmentTransaction.remove(previousRelateFragment);
            }
            // fragments need to be added
            RelateVideoFragment fragment = RelateVideoFragment.newInstance(getReferSeq());
            fragmentTransaction.add(R.id.frame_relate_video, fragment);
        } else {
            // fragments need to be removed
            if (previousLocalFragment != null) {
                fragmentTransaction.remove(previousLocalFragment);
            }
            // fragments need to be added
            LocalVideosFragment fragment = LocalVideosFragment.newInstance(currentVideo, getReferSeq());
            fragmentTransaction.add(R.id.frame_local_video, fragment);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.logException(e);
        }

        // The visible frame follows the mode, not network state, unlike the other callers of
        // showRelateFragment.
        showRelateFragment(nextMode == MODE_ONE);
    }

    /**
     * Exactly one of the two frames is visible after each call.
     */
    private void showRelateFragment(boolean isShow) {
        if (isShow) {
            findViewById(R.id.frame_local_video).setVisibility(View.GONE);
            findViewById(R.id.frame_relate_video).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.frame_relate_video).setVisibility(View.GONE);
            findViewById(R.id.frame_local_video).setVisibility(View.VISIBLE);
        }
    }

    public void playPrevious(int autoMode) {
        if (videoHistory == null) {
            videoHistory = new Stack<>();
        }

        // At least two entries are needed, the playing video and the one before it.
        if (videoHistory.size() <= 1 || isFinishing()) {
            ListUtils.showToast(mContext, "没有上一个啦！", Toast.LENGTH_SHORT);
        } else {
            nextResult = null;    //下一个为空
            playControlHelper.reportPlay(false, false);
            // Two pops: the first removes the playing video and the second takes the previous one.
            // For example, [A, B, C] leaves [A] and plays B, which is back on the stack only if
            // pushHistory is called for it.
            videoHistory.pop();    //移除当前
            Video video = videoHistory.pop();//上个视频，会再添加进去
            String from = fromFlag;
            if ("flag_from_relate_video".equals(from)) {
                from = StringUtils.isNotBlank(currentVideo.playlist) && currentVideo.playlist.equals(video.playlist) ?//
                        "flag_from_playlist_video" : fromFlag;
            }
            // autoMode 1 maps to -2 and any other value to -3. Both are routed to the "pp" event
            // in reportVideoSwitch.
            changeVideo(video, autoMode == 1 ? -2 : -3, getRefer(), from);
        }
    }

    public boolean isCurrentVideo(Video video) {
        // Matches only when the wids are equal and the file for that wid is downloaded, so a
        // matching wid that is still streaming returns false.
        return video != null && video.wid != null && currentVideo != null && video.wid.equals(currentVideo.wid) && FileUtils2.isFileDownloaded(video.wid);
    }

    public void playRelatedVideo(Video video) {
        if (video != null) {
            analyticsDisEvent();
            resetReferSeq();
            video.sequenceId = System.currentTimeMillis();
            // Passes autoFlag 0 and the new video's own wid as currentWid. Because of this, no
            // MSG_AUTO_SEEK or switch report comes from this path.
            updateCurrentVideo(video, 0, fromFlag, video.wid);
        }
    }

    public void changeVideo(Video video, int autoFlag, String sourceFlag, String fromFlag) {
        // The outgoing wid is captured first, because updateCurrentVideo replaces currentVideo
        // before the report that needs the old wid.
        String currentWid = currentVideo.wid;
        analyticsDisEvent();
        resetReferSeq();
        video.sequenceId = System.currentTimeMillis();
        //查询当前视频的历史记录
        HisVideo hisVideo = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
        if (hisVideo != null) {
            seekPosition = hisVideo.msec;
        } else {//未能查询到，设置为0
            seekPosition = 0;
        }
        referSource = sourceFlag;
        // -3 and -5 set the auto play flag, and -2 and -4 set the click play flag. Any other value
        // clears both flags.
        if (playControlHelper != null && playControlHelper.getPlayView() != null) {//设置播放的参数
            playControlHelper.getPlayView().setAutoPlayFLay(autoFlag == -3 || autoFlag == -5);
            playControlHelper.getPlayView().setClickPlayFLay(autoFlag == -2 || autoFlag == -4);
        }
        boolean flag = updateCurrentVideo(video, autoFlag, fromFlag, currentWid);    //更新视频内容
        // A false result means the playlist dialog is open. In that case the seek and the report
        // move to the dialog's dismiss listener, which sends MSG_AUTO_SEEK and reports when the
        // dialog closes.
        if (autoFlag != -1 && flag) {
            handler.sendEmptyMessage(MSG_AUTO_SEEK);    //自动跳转已播放位置
            reportVideoSwitch(video, autoFlag, currentWid);
        }
    }

    /**
     * 上报视频切换事件
     */
    private void reportVideoSwitch(Video video, int autoFlag, String currentWid) {
        // Negative flags come from next or previous navigation and log "pp" or "pn". Other values
        // log a "ldwc" launch event that includes the outgoing wid as "referWid".
        if (autoFlag < 0) {
            KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
            // ptype is 1 for -2 and 0 for -3 in "pp". In "pn" below, it is 1 for -4 and 0
            // otherwise.
            if (autoFlag == -2 || autoFlag == -3) {//播放上一个
                EventLogger.getInstance().logEvent("pp", new String[]{//
                        "wid:" + video.wid, //
                        "ctag:" + video.ctag, //
                        "seq:" + video.sequenceId, //
                        "refer:" + referSource, //
                        "ptype:" + (autoFlag == -2 ? 1 : 0), //
                        "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist), //
                        "dd:" + (FileUtils2.isFileDownloaded(video.wid) ? 1 : 0), //
                        "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
                });
            } else {
                EventLogger.getInstance().logEvent("pn", new String[]{//
                        "wid:" + video.wid, //
                        "ctag:" + video.ctag, //
                        "seq:" + video.sequenceId, //
                        "refer:" + referSource, //
                        "ptype:" + (autoFlag == -4 ? 1 : 0), //
                        "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist), //
                        "dd:" + (FileUtils2.isFileDownloaded(video.wid) ? 1 : 0), //
                        "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
                });
            }
        } else {
            Topic topic = video.getTopic();
            KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
            EventLogger.getInstance().logEvent("ldwc", new String[]{//
                    "type:" + PrefsHelper.getPrefString("local_play_first", "ijkplay"), //
                    "pos:" + autoFlag, //
                    "wid:" + video.wid, //
                    "refer:" + referSource, //
                    "ctag:" + video.ctag, //
                    "tid:" + (topic == null ? "" : topic.cid), //
                    "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist), //
                    "seq:" + video.sequenceId, //
                    "referWid:" + currentWid, //
                    "dd:" + (FileUtils2.isFileDownloaded(video.wid) ? 1 : 0), //
                    "dl:" + ((keepVideo != null && keepVideo.keepDownload == 2) ? 1 : 0)//
            });
        }
    }

    /**
     * Returns false only when showPlaylistIfNeeded opened the playlist dialog; every other path
     * returns true.
     */
    private boolean updateCurrentVideo(Video video, int autoFlag, String fromFlag, String currentWid) {
        boolean playList = true;
        boolean isFlagPlayList = false;
        boolean checkPlaylist = false;    //是否需要检查片单提示
        // A related-video switch keeps playlist play only when the current playlist matches the
        // new video's. That switch never checks for the playlist prompt.
        if ("flag_from_relate_video".equals(fromFlag)) {
            if ("flag_from_playlist_video".equals(this.fromFlag)) {//当前是片单播放
                isFlagPlayList = StringUtils.isNotBlank(currentVideo.playlist) && currentVideo.playlist.equals(video.playlist);
                if (isFlagPlayList) {//如果片单一致，则继续片单播放
                    fromFlag = "flag_from_playlist_video";
                }
            }
        } else {
            // For other sources, the related fragment is updated in place only when the source
            // flag is unchanged. Example: playlist to playlist gives true, while search to
            // playlist gives false and a new fragment.
            isFlagPlayList = this.fromFlag.equals(fromFlag);
            checkPlaylist = true;
        }
        // Both fields are replaced before the fragment work, so the fragments built below see the
        // new video and source.
        this.fromFlag = fromFlag;
        this.currentVideo = video;
        //填充相关视频
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // previous fragments
        Fragment previousRelateFragment = getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
        // Reuse needs an existing fragment and the same playlist context. If that holds but the
        // frame is hidden, the related fragment is left unchanged.
        if (previousRelateFragment != null && isFlagPlayList) {
            if (findViewById(R.id.frame_relate_video).getVisibility() == View.VISIBLE) {
                // fragments need to be updated
                RelateVideoFragment fragment = (RelateVideoFragment) previousRelateFragment;
                fragment.updateVideo();
                if (checkPlaylist) {
                    playList = showPlaylistIfNeeded(autoFlag, currentWid);
                }
            }
        } else {
            // fragments need to be added
            RelateVideoFragment fragment = RelateVideoFragment.newInstance(getReferSeq());
            fragmentTransaction.add(R.id.frame_relate_video, fragment);
        }
        // 本地视频相关
        Fragment previousLocalFragment = getSupportFragmentManager().findFragmentById(R.id.frame_local_video);
        // The local fragment is always rebuilt around the new video, whatever happened to the
        // related fragment.
        if (previousLocalFragment != null) {
            fragmentTransaction.remove(previousLocalFragment);
        }
        LocalVideosFragment fragment = LocalVideosFragment.newInstance(currentVideo, getReferSeq());
        fragmentTransaction.add(R.id.frame_local_video, fragment);

        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.logException(e);// 防止在activity的状态已经完成的时候commit出现异常
        }
        // Visibility is reset from network state after every switch, which can undo the frame
        // chosen by showNextVideoFragment.
        showRelateFragment(NetworkUtils.isNetworkConnected(this));
        return playList;
    }

    private boolean showPlaylistIfNeeded(int autoFlag, String currentWid) {
        // The prompt is never shown for the "general_child" profile.
        if (!"general_child".equals(PrefsHelper.getAppProfile())) {
            int lay_num = PrefsHelper.getPrefInt("play_layer_number", 0);
            int listCount = PrefsHelper.getPrefInt("playlist_count", 0);
            // Needs a nonzero "play_layer_number" preference and a "playlist_count" below it. For
            // example, 3 and 1 pass, while 0 and anything, or 3 and 3, skip the prompt.
            if (lay_num != 0 && listCount < lay_num) {
                PlayList playlist = getRelatePlaylist();
                if (dismissedPlaylistIds == null) {
                    dismissedPlaylistIds = new HashSet<>();
                }
                // A playlist the user declined earlier skips the prompt, and the method returns
                // true at the end.
                if (playlist == null || !dismissedPlaylistIds.contains(playlist.id)) {
                    // No related playlist, or one already liked or flagged makeQudan, needs no
                    // prompt. Otherwise the dialog opens and the caller must wait for it.
                    if (playlist == null || playlist.liked || playlist.makeQudan) {
                        return true;
                    } else {
                        showPlaylistDialog(playlist, false, autoFlag, currentWid);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void showPlaylistDialog(final PlayList playlist, final boolean isAttention, final int autoFlag, final String currentWid) {
        // isAttention marks the onActivityResult path, which calls resumeVideo before showing and
        // pauseVideo on dismiss. The other path finishes the deferred video switch on dismiss
        // instead.
        if (isAttention && playControlHelper != null) {
            playControlHelper.resumeVideo();
        }

        AttentionPlaylistDialog dialog = new AttentionPlaylistDialog(this);
        dialog.setSfrom(getPlaylistSource(playlist));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAttention) {
                    if (playControlHelper != null) {
                        playControlHelper.pauseVideo();
                    }
                } else {
                    // Completes what changeVideo held back: the auto-seek and the switch report,
                    // using the autoFlag and outgoing wid it passed.
                    handler.sendEmptyMessage(MSG_AUTO_SEEK);
                    reportVideoSwitch(currentVideo, autoFlag, currentWid);
                }
            }
        });
        if (!isAttention) {
            // Declining records the playlist id for the life of this activity, so
            // showPlaylistIfNeeded will not prompt for it again. The decline is also logged.
            dialog.setCancelListener(new AttentionPlaylistDialog.AttentionCancelListener() {
                @Override
                public void onCancelAttention(String playlistId) {
                    if (dismissedPlaylistIds == null) {
                        dismissedPlaylistIds = new HashSet<String>();
                    }
                    dismissedPlaylistIds.add(playlistId);
                    EventLogger.getInstance().logEvent("btncli", new String[]{
                            "refer:" + getRefer() + "_con",//
                            "qdid:" + playlist.id,//
                            "type:" + "chipps_off" //
                    });
                }
            });
        }
        if (!dialog.isShowing()) {
            // The switch path adds "_pn" to the refer, so the dialog's source can be told apart
            // from the result path.
            dialog.showAttention(playlist, isAttention ? getRefer() : getRefer() + "_pn");
        }
    }

    private String getPlaylistSource(PlayList playlist) {
        // "realtime" when there is no visible related playlist, "self" when the current video
        // belongs to this playlist, "recom" otherwise, and "" when there is no current video.
        return this.getRelatePlaylist() == null ? "realtime" : (currentVideo != null ? (!StringUtils.isBlank(currentVideo.playlist) && currentVideo.playlist.equals(playlist.id) ? "self" : "recom") : "");
    }

    public void addToTopicPlaylist(Topic topic, PlayList playlist) {
        if (currentVideo != null) {
            // The tip dialog is created once and reused for later calls. Nothing is shown before a
            // video is loaded.
            if (topicPlaylistHelper == null) {
                topicPlaylistHelper = new PreAttentionTipDialog(this);
            }
            topicPlaylistHelper.showAttentionTip(currentVideo, topic, playlist, getRefer());
        }

    }

    /*-------------------------生命周期方法-----------------------*/

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.getInstance().logEvent(new String[]{"source:" + referSource, "refer:" + getRefer(), "rseq:" + getReferSeq()});
        // The helper is null until initPlayback runs, for example while the server load is pending
        // or on the early-finish path.
        if (playControlHelper != null) {
            playControlHelper.resumeWithAudio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playControlHelper != null) {
            playControlHelper.pauseWithAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // DlnaManager is released here, matching its getInstance call in onCreate. The audio is
        // stopped before the superclass tears down.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (dismissedPlaylistIds != null) {
            dismissedPlaylistIds.clear();
        }
        DlnaManager.getInstance().release();
        if (playControlHelper != null) {
            playControlHelper.stopAudio();
        }
        super.onDestroy();
    }

    private RelateVideoFragment getRelateFragment() {
        return (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
    }

    @Override
    public void onBackPressed() {
        // While the guide is showing, back calls showGuide again and goes no further.
        if (playGuideView != null && playGuideView.getVisibility() == View.VISIBLE) {
            playGuideView.showGuide();
        } else {
            RelateVideoFragment fragment = getRelateFragment();
            // Back continues only when there is no related fragment or that fragment returns true.
            // The helper's playNext is then tried before the default back handling.
            if (fragment == null || fragment.onBackPressed()) {
                if (playControlHelper != null) {
                    playControlHelper.playNext();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. An H5 launch reopens LaunchActivity with "fromh5", or with
        // "pfloatingl" when this screen is the application's current activity.
        if (openedFromH5) {
            LaunchActivity.startWithRefer(mContext, "fromh5");
        } else if (mContext == WaquApplication.getInstance().getCurrentActivity()) {
            LaunchActivity.startWithRefer(mContext, "pfloatingl");
        }
    }

    /*-------------------------内部类-----------------------*/

    class PlayerEventListener implements PlayHelper.PlayHelperListener {
        private PlayerEventListener() {
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayModeChanged(int mode) {
            if (!isFinishing()) {
                RelateVideoFragment fragment = (RelateVideoFragment) getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
                if (fragment != null) {
                    // Mode 1 refreshes the related fragment's comment list and mode 0 pauses it.
                    // Other modes, or a closing activity, change nothing.
                    if (mode == 1) {
                        fragment.refreshCommentList();
                    } else if (mode == 0) {
                        fragment.pauseCommentList();
                    }
                }
            }
        }

        @Override
        public void onPlayPauseChanged(boolean shouldFinish) {
            // The helper decides when playback should end the screen. Passing true closes it
            // through finish, which may open LaunchActivity.
            if (shouldFinish) {
                finish();
            }
        }
    }

    class PlaybackActionReceiver extends BroadcastReceiver {
        private PlaybackActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the topic save and delete broadcasts are handled. They refresh the player's
            // topic view once the helper exists.
            if ("action_delete_topic".equals(action) || "action_save_topic".equals(action)) {
                if (playControlHelper != null) {
                    playControlHelper.getPlayView().topicView.refresh();
                }
            }
        }
    }

}
