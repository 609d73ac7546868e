/*
 * Shows a floating corner video ad inside a BaseAdActivity host and plays one of three kinds
 * chosen by the adType string: "live_small" and "small_snap" play a single URL, while
 * "small_window" walks a list of ads over several rounds. Callers pass content to setAdContent,
 * which resets the position and calls playAdVideo; playVideo then shows the view, starts the
 * player and arms a 5-second timeout message. Completion, errors, start failures and the timeout
 * all go through stopPlay, which for "small_window" loops back to playAdVideo for the next ad and
 * otherwise closes through stopAllPlay. stopAllPlay hides the view, stops playback and notifies
 * the AdPlayStopListener. Clicks log events and, by ad type, open a snap page, run the game ad
 * action, or log a live click and close.
 */
package com.telvotra.android.vertical_s_henanyuju.ad.extendviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquAdvertisement;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseAdActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.ExtendCornerIjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.ListUtils;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

/**
 * 悬浮窗广告
 */
public class SmallWindowAdView extends RelativeLayout implements View.OnClickListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    /**
     * 广告播放超时
     */
    public static final int WHAT_SMALL_LIVE_AD_TIMEOUT = 10000;

    /**
     * Host activity, cast from the view's Context in init, so this view can only be built with a
     * BaseAdActivity context or construction throws ClassCastException; it supplies refer values
     * for logging and owns the dialogs and toasts.
     */
    private BaseAdActivity mActivity;
    private ExtendCornerIjkVideoView mVideoView;

    private RelativeLayout mVideoViewRlayout;
    private ImageView mCloseIv;
    private ProgressBar mLoadingPb;

    /**
     * Reset to 0 by setAdContent; playGameVideo wraps it back to 0 after the last ad, so with
     * three ads it runs 0, 1, 2, 0.
     */
    private int playIndex;  //下一个要播放的广告索引
    private int cycleCount; //已循环播放的轮数
    /**
     * Content set by setAdContent; its adType decides playback, the close button, sizing, the
     * refer suffix and click handling.
     */
    private WaquPreAd mSmallAd;
    /**
     * The "small_window" ad most recently picked by playGameVideo; it stays set after playIndex
     * has advanced, so clicks and close logging refer to the ad on screen, not the next one.
     */
    private WaquAdvertisement mCurrentPlayGameAd;
    private Video mVideo;
    private AdPlayStopListener mListener;
    /**
     * Created in initHandler without a Looper argument, so it is bound to the thread that builds
     * the view; it only carries the timeout message.
     */
    private Handler mHandler;

    public SmallWindowAdView(Context context) {
        super(context);
        init();
    }

    public SmallWindowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallWindowAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so the layout, listeners and handler exist before any public
     * method is called.
     */
    private void init() {
        mActivity = (BaseAdActivity) getContext();
        LayoutInflater.from(mActivity).inflate(R.layout.include_small_window_ad_view, this);
        mVideoView = (ExtendCornerIjkVideoView) findViewById(R.id.video_view);
        mCloseIv = (ImageView) findViewById(R.id.iv_close_ad);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);
        mVideoViewRlayout = (RelativeLayout) findViewById(R.id.rl_video_view);

        mVideoView.enablePlayLive(true);
        mCloseIv.setOnClickListener(this);
        mVideoViewRlayout.setOnClickListener(this);

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);

        // Loads the ijkplayer native libraries once for the process; the profiling started next is
        // ended in onDetachedFromWindow.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // A timeout arriving after the host has started finishing is dropped, so it cannot
                // stop or restart playback on a closing screen.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                switch (msg.what) {
                    case WHAT_SMALL_LIVE_AD_TIMEOUT:
                        // A stream that has not prepared within the delay set in playVideo is
                        // treated like a finished ad: stopPlay moves to the next "small_window" ad
                        // or closes the window.
                        stopPlay();

                        break;
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A finished ad moves on exactly as a timeout does.
        stopPlay();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The error is handled here by moving on as on completion.
        stopPlay();
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // If stopAllPlay already hid the view before the stream became ready, the late prepare
        // closes everything again instead of playing in a hidden window.
        if (mVideoView != null && getVisibility() == View.GONE) {
            stopAllPlay();
        } else {
            // Prepared in time, so the pending timeout is cancelled; the ad always plays muted.
            mHandler.removeMessages(WHAT_SMALL_LIVE_AD_TIMEOUT);

            showLoading(false);
            if (mp != null) {
                mp.setVolume(0, 0);
            }
            if (mSmallAd != null && "live_small".equals(mSmallAd.adType)) {
                //设置直播广告视频显示比例
                if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
                    // Ratio is width over height, so portrait streams give values below 1; a zero
                    // dimension is skipped to avoid dividing by zero, leaving the default size
                    // from playVideo.
                    float videoRatio = mp.getVideoWidth() * 1.0f / mp.getVideoHeight();
                    setVideoSize(videoRatio);
                }
            }
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void resume() {
        // Only a visible window is restarted, so a closed ad does not start playing again when the
        // host resumes.
        if (mVideoView != null && getVisibility() == View.VISIBLE) {
            mVideoView.start();
        }
    }

    /**
     * Showing sets both the container and the progress bar visible; hiding only hides the
     * container and leaves the bar's own visibility as it was.
     */
    private void showLoading(boolean show) {
        if (show) {
            findViewById(R.id.rlayout_loading).setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rlayout_loading).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content and restarts from the first ad of round zero; mSmallAd is read
     * directly, so smallAd must not be null.
     */
    public void setAdContent(WaquPreAd smallAd, Video video) {
        mVideo = video;
        mSmallAd = smallAd;
        playIndex = 0;
        cycleCount = 0;

        // Only "small_window" follows the showClose flag, and hides the button when that payload
        // is missing; every other kind always shows it.
        if ("small_window".equals(mSmallAd.adType)) {
            if (mSmallAd.smallWindowAd != null) {
                mCloseIv.setVisibility(mSmallAd.smallWindowAd.showClose ? View.VISIBLE : View.GONE);
            } else {
                mCloseIv.setVisibility(View.GONE);
            }
        } else {
            mCloseIv.setVisibility(View.VISIBLE);
        }

        playAdVideo();
    }

    /**
     * 播放悬浮窗广告
     */
    public void playAdVideo() {
        // Each branch needs its own payload and a non-blank URL; a kind without them, or an
        // unknown adType, closes the window.
        if (mSmallAd == null) {
            stopAllPlay();

        } else if ("live_small".equals(mSmallAd.adType) && mSmallAd.live != null && !StringUtils.isBlank(mSmallAd.preurl)) {
            // Only the live and snap branches log the display here; game ads log per item inside
            // playGameVideo, so each looped game ad is logged each time it is shown.
            playVideo(mSmallAd.preurl);

            String adId = (mSmallAd == null ? "" : mSmallAd.adid);
            //广告统计
            EventLogger.getInstance().logEvent("addis", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                    "adid:" + adId, "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag), "refer:" + getRefer(), "rseq:" + mActivity.getReferSeq(), "wid:" + (mVideo == null ? "" : mVideo.wid)});

        } else if ("small_window".equals(mSmallAd.adType) && mSmallAd.smallWindowAd != null && !ListUtils.isEmpty(mSmallAd.smallWindowAd.ads)) {
            playGameVideo();

        } else if ("small_snap".equals(mSmallAd.adType) && mSmallAd.snap != null && mSmallAd.snap.playUrl != null && StringUtils.isNotBlank(mSmallAd.snap.playUrl.url)) {
            // Snap ads are logged with the snap's qudianId as the adid.
            playVideo(mSmallAd.snap.playUrl.url);

            //广告统计
            EventLogger.getInstance().logEvent("addis", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                    "adid:" + (mSmallAd.snap.qudianId), "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag), "refer:" + getRefer(),
                    "rseq:" + mActivity.getReferSeq(),
                    "wid:" + (mVideo == null ? "" : mVideo.wid)});
        } else {
            stopAllPlay();
        }
    }

    /**
     * 播放游戏广告
     */
    public void playGameVideo() {
        //索引越界或广告地址为空
        if (mSmallAd.smallWindowAd.ads.size() <= playIndex || StringUtils.isBlank(mSmallAd.smallWindowAd.ads.get(playIndex).url)) {
            // The list is exhausted or this slot's url is blank, which ends the whole window
            // rather than skipping to the next ad.
            stopAllPlay();

        } else if (mSmallAd.smallWindowAd.cycle < cycleCount && playIndex == 0) {
            // Rounds stop only once cycleCount exceeds cycle and play has wrapped to index 0; with
            // cycle 1 and two ads the trace is ad0, ad1 (count 1), ad0, ad1 (count 2), then 1 < 2
            // closes, so (cycle + 1) × size showings.
            stopAllPlay();

        } else {
            mCurrentPlayGameAd = mSmallAd.smallWindowAd.ads.get(playIndex);

            if (mCurrentPlayGameAd != null && !StringUtils.isBlank(mCurrentPlayGameAd.url)) {

                //每轮播放完清空播放索引
                // It moves on before playing, so an ad whose start fails is skipped by stopPlay.
                if (playIndex >= mSmallAd.smallWindowAd.ads.size() - 1) {
                    playIndex = 0;
                    cycleCount++;
                } else {
                    playIndex++;
                }

                // Playback uses videoUrl; the url field checked above is the one
                // doWaquAdvertAction passes to the download check and the web page, and a blank
                // videoUrl closes the window inside playVideo.
                playVideo(mCurrentPlayGameAd.videoUrl);


                // The game display log also carries the rule ids and joined cids from the helpers
                // below.
                String adid = mCurrentPlayGameAd.adid;
                //广告统计
                EventLogger.getInstance().logEvent("addis", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                        "adid:" + adid, "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag),
                        "rid:" + getRid(), "strid:" + getStrId(), "cids:" + getCids(),
                        "refer:" + getRefer(), "rseq:" + mActivity.getReferSeq(), "wid:" + (mVideo == null ? "" : mVideo.wid)});

            } else {
                stopAllPlay();
            }
        }
    }

    /**
     * 设置悬浮窗广告显示比例
     */
    private void setVideoSize() {
        // Default shape used before the stream size is known: "live_small" gets a third of the
        // screen width at 3:4 portrait, everything else 9/20 of the width at 16:9; a 1080 px
        // screen gives 360 × 480 or 486 × 273.
        if ("live_small".equals(mSmallAd.adType)) {
            int width = DensityUtils.getScreenWidth(getContext()) / 3;

            // The outer layout is 4 dp larger than the container in each dimension, while the
            // container and the video view share the same size.
            mVideoViewRlayout.getLayoutParams().width = width + DensityUtils.dipToPx(mActivity, 4);
            mVideoViewRlayout.getLayoutParams().height = width * 4 / 3 + DensityUtils.dipToPx(mActivity, 4);

            findViewById(R.id.rlayout_video_container).getLayoutParams().width = width;
            findViewById(R.id.rlayout_video_container).getLayoutParams().height = width * 4 / 3;
            mVideoView.getLayoutParams().width = width;
            mVideoView.getLayoutParams().height = width * 4 / 3;
        } else {
            int width = DensityUtils.getScreenWidth(getContext()) * 9 / 20;

            mVideoViewRlayout.getLayoutParams().width = width + DensityUtils.dipToPx(mActivity, 4);
            mVideoViewRlayout.getLayoutParams().height = width * 9 / 16 + DensityUtils.dipToPx(mActivity, 4);

            findViewById(R.id.rlayout_video_container).getLayoutParams().width = width;
            findViewById(R.id.rlayout_video_container).getLayoutParams().height = width * 9 / 16;
            mVideoView.getLayoutParams().width = width;
            mVideoView.getLayoutParams().height = width * 9 / 16;
        }
    }

    /**
     * 设置悬浮窗广告显示比例
     */
    private void setVideoSize(float videoRatio) {
        // Picks whichever of 0.5625 or 0.75 the stream ratio is closer to; a 720 × 1280 stream
        // gives 0.5625 and takes the tall branch, while a landscape 1.78 is nearer 0.75 and takes
        // the 3:4 branch.
        double ratio_16_9 = 0.5625;
        double ratio_4_3 = 0.75;
        if (Math.abs(videoRatio - ratio_16_9) < Math.abs(videoRatio - ratio_4_3)) {
            // The cast truncates: on a 1080 px screen 1080 / 3.5 = 308.57 gives 308 px wide and
            // 308 × 16 / 9 = 547 px high.
            int width = (int) (DensityUtils.getScreenWidth(getContext()) / 3.5f);
            mVideoViewRlayout.getLayoutParams().width = width + DensityUtils.dipToPx(mActivity, 4);
            mVideoViewRlayout.getLayoutParams().height = width * 16 / 9 + DensityUtils.dipToPx(mActivity, 4);

            findViewById(R.id.rlayout_video_container).getLayoutParams().width = width;
            findViewById(R.id.rlayout_video_container).getLayoutParams().height = width * 16 / 9;
            mVideoView.getLayoutParams().width = width;
            mVideoView.getLayoutParams().height = width * 16 / 9;
        } else {
            int width = DensityUtils.getScreenWidth(getContext()) / 3;
            mVideoViewRlayout.getLayoutParams().width = width + DensityUtils.dipToPx(mActivity, 4);
            mVideoViewRlayout.getLayoutParams().height = width * 4 / 3 + DensityUtils.dipToPx(mActivity, 4);

            findViewById(R.id.rlayout_video_container).getLayoutParams().width = width;
            findViewById(R.id.rlayout_video_container).getLayoutParams().height = width * 4 / 3;
            mVideoView.getLayoutParams().width = width;
            mVideoView.getLayoutParams().height = width * 4 / 3;
        }
    }

    /**
     * 获取广告位置
     */
    private String getRefer() {
        // A null ad or "live_small" gets the host refer plus "_pre"; every other kind, snap
        // included, gets "_small_win".
        return (mSmallAd == null || "live_small".equals(mSmallAd.adType)) ? mActivity.getRefer() + "_pre" : mActivity.getRefer() + "_small_win";
    }

    /**
     * 通投id
     */
    private String getRid() {
        // A missing or blank ruleId is logged as an empty string rather than null.
        return (mSmallAd == null || mSmallAd.smallWindowAd == null || StringUtils.isBlank(mSmallAd.smallWindowAd.ruleId)) ? "" : mSmallAd.smallWindowAd.ruleId;
    }

    /**
     * 具体通投id
     */
    private String getStrId() {
        return (mSmallAd == null || mSmallAd.smallWindowAd == null || StringUtils.isBlank(mSmallAd.smallWindowAd.detailId)) ? "" : mSmallAd.smallWindowAd.detailId;
    }

    /**
     * 视频cids
     */
    private String getCids() {
        // Joins the ids with "~", so [3, 7, 9] becomes "3~7~9"; a missing or empty list gives "".
        String cids = "";
        if (mSmallAd == null || mSmallAd.smallWindowAd == null || ListUtils.isEmpty(mSmallAd.smallWindowAd.cids)) {
            return cids;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mSmallAd.smallWindowAd.cids.size(); i++) {
            builder.append(mSmallAd.smallWindowAd.cids.get(i));
            if (i != mSmallAd.smallWindowAd.cids.size() - 1) {
                builder.append("~");
            }
        }

        cids = builder.toString();
        return cids;
    }

    /**
     * A blank URL closes the window instead of starting the player.
     */
    private void playVideo(String url) {
        if (StringUtils.isBlank(url)) {
            stopAllPlay();

        } else {
            try {
                setVisibility(View.VISIBLE);

                showLoading(true);
                // The default shape is set on every start; onPrepared may resize afterwards for
                // live streams.
                setVideoSize();
                mVideoView.setVideoPath(url);
                mVideoView.start();

                // Removing first keeps at most one timeout pending, so a new ad gets its full 5
                // seconds.
                mHandler.removeMessages(WHAT_SMALL_LIVE_AD_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(WHAT_SMALL_LIVE_AD_TIMEOUT, 5000L);
            } catch (Exception e) {
                Logger.logError(e);

                // A failure while starting is treated like a finished ad, so a game ad loop moves
                // to the next item.
                stopPlay();
            }
        }
    }

    /**
     * 关闭悬浮窗
     */
    public void stopAllPlay() {
        // The timeout is cancelled first so it cannot fire later and call stopPlay on a closed
        // window.
        mHandler.removeMessages(WHAT_SMALL_LIVE_AD_TIMEOUT);

        showLoading(false);

        setVisibility(View.GONE);

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        //通知广告播放结束
        if (mListener != null) {
            // The listener is told on every call, including a second one such as a close click
            // followed by a late onPrepared.
            mListener.adPlayStop();
        }
    }

    /**
     * 播放完略过
     */
    public void stopPlay() {
        // Ends the current ad only; for "small_window" it calls playAdVideo, which either plays
        // the next item or closes the window through playGameVideo's checks.
        mHandler.removeMessages(WHAT_SMALL_LIVE_AD_TIMEOUT);

        showLoading(false);

        if (mVideoView != null) {
            mVideoView.stopPlayback();

            if (mSmallAd != null && "small_window".equals(mSmallAd.adType)) {
                playAdVideo();
            } else {
                stopAllPlay();
            }
        } else {
            stopAllPlay();
        }
    }

    /**
     * 直播广告点击统计并结束播放
     */
    private void jumpToLive() {
        // Logs the click with the waquAdvert adid when present, else the ad's own adid, plus the
        // current play position, and then closes through stopPlay.
        if (mSmallAd == null || mSmallAd.live == null) {
            stopPlay();
        } else {
            String adId = (mSmallAd == null ? "" : mSmallAd.waquAdvert == null ? mSmallAd.adid : mSmallAd.waquAdvert.adid);
            //广告统计
            EventLogger.getInstance().logEvent("adcli", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                    "type:video_pre", "adid:" + adId, "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag),
                    "wid:" + (mVideo == null ? "" : mVideo.wid),
                    "refer:" + getRefer(), "sd:" + (mVideoView == null ? 0 : mVideoView.getCurrentPosition())});

            //关闭悬浮窗
            stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button stops everything before logging; the adid is the ad's own for
        // "live_small", otherwise the current game ad's, or "" if none has played.
        if (mCloseIv == v) {

            stopAllPlay();

            String adId = ("live_small".equals(mSmallAd.adType) ? mSmallAd.adid : mCurrentPlayGameAd == null ? "" : mCurrentPlayGameAd.adid);
            //广告统计-关闭广告
            EventLogger.getInstance().logEvent("adcls", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                    "type:video_pre", "adid:" + adId, "rid:" + getRid(), "strid:" + getStrId(), "cids:" + getCids(), "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag),
                    "wid:" + (mVideo == null ? "" : mVideo.wid),
                    "refer:" + getRefer(), "sd:" + (mVideoView == null ? 0 : mVideoView.getCurrentPosition())});

        } else if (mVideoViewRlayout == v) {

            // A snap click opens the snap page and logs, but does not stop the window here; any
            // type other than snap or "small_window" is handled as a live click.
            if ("small_snap".equals(mSmallAd.adType) ) {
                //跳转到Snap播放页
                if(mSmallAd.snap!=null){
                    SnapPlayActivity.startWithSnap(mActivity, mSmallAd.snap, mActivity.getRefer());
                    //广告统计
                    EventLogger.getInstance().logEvent("adcls", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                            "type:video_pre", "adid:" + mSmallAd.snap.qudianId, "cids:" + getCids(), "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag),
                            "wid:" + (mVideo == null ? "" : mVideo.wid),
                            "refer:" + getRefer(), "sd:" + (mVideoView == null ? 0 : mVideoView.getCurrentPosition())});
                }
            }else if ("small_window".equals(mSmallAd.adType) ) {
                //跳转游戏引导
                doWaquAdvertAction();
            } else {
                //直播广告点击
                jumpToLive();
            }
        }
    }

    /**
     * 点击广告事件
     */
    protected void doWaquAdvertAction() {
        // Order matters: the click is logged even when offline, then offline or an already running
        // download for this url ends the action with a toast.
        if (mCurrentPlayGameAd == null) {
            return;
        }
        clickAdAnlaytics();

        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            ListUtils.showToast(mActivity.getString(R.string.no_net_error));
            return;
        }

        if (SystemUtil.isAppDownloading(mCurrentPlayGameAd.url)) {
            ListUtils.showToast("正在下载...");
            return;
        }

        //检查App状态
        if (StringUtils.isNotBlank(mCurrentPlayGameAd.packageName)) {
            // For action 1 with a package name, a non-zero status from SystemUtil.getAppStatus
            // starts the download at once without a prompt; status 0 falls through.
            int status = SystemUtil.getAppStatus(mActivity, mCurrentPlayGameAd);
            if (mCurrentPlayGameAd.action == 1) {
                if (SystemUtil.isAppDownloading(mCurrentPlayGameAd.url)) {
                    ListUtils.showToast("正在下载...");
                    return;
                }
                //下载安装App
                if (status != 0) {
                    downLoadApp();
                    return;
                }
            }
        }

        // Action 2 opens the url as a web page; every other action, including action 1 with status
        // 0, goes to checkDownApp.
        if (mCurrentPlayGameAd.action == 2) {
            //跳转H5
            com.belvilor.android.framework.store.model.Message message = new com.belvilor.android.framework.store.model.Message();
            message.url = mCurrentPlayGameAd.url;
            message.title = mCurrentPlayGameAd.title;
            message.refer = "pgamedetail";
            message.source = getRefer();
            CommonWebviewActivity.start(mActivity, message);
        } else {
            //下载App
            checkDownApp();
        }
    }

    /**
     * 点击广告统计
     */
    private void clickAdAnlaytics() {
        // Logs only when both the content and a current game ad exist, with the same rule ids as
        // the display log.
        if (mSmallAd != null && mCurrentPlayGameAd != null) {
            EventLogger.getInstance().logEvent("adcli", new String[]{"seq:" + (mVideo == null ? "" : mVideo.sequenceId),
                    "type:video_pre", "adid:" + mCurrentPlayGameAd.adid, "ctag:" + (StringUtils.isBlank(mSmallAd.ctag) ? "" : mSmallAd.ctag),
                    "wid:" + (mVideo == null ? "" : mVideo.wid),
                    "refer:" + getRefer(), "rid:" + getRid(), "strid:" + getStrId(), "cids:" + getCids(),
                    "title:" + mCurrentPlayGameAd.title, "rseq:" + mActivity.getReferSeq(), "sd:" + (mVideoView == null ? 0 : mVideoView.getCurrentPosition())});
        }
    }

    private void checkDownApp() {
        // With isDownloadTip a confirmation dialog comes first; on mobile data it asks about the
        // network, otherwise it names the app, falling back to the title when appName is empty.
        if (mCurrentPlayGameAd.isDownloadTip) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("温馨提示");

            if (NetworkUtils.isMobileConnected()) {
                builder.setMessage("当前是移动网络,确认下载吗?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download only starts if the host is still alive when the user
                        // confirms.
                        if (!mActivity.isFinishing()) {
                            dialog.dismiss();
                            downLoadApp();
                        }
                    }
                });
            } else {
                builder.setMessage(
                        "确认下载" + (TextUtils.isEmpty(mCurrentPlayGameAd.appName) ? mCurrentPlayGameAd.title : mCurrentPlayGameAd.appName) + "？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mActivity.isFinishing()) {
                            dialog.dismiss();
                            downLoadApp();
                        }
                    }
                });
            }

            // The dialog is only shown on a host that is not finishing.
            if (!mActivity.isFinishing()) {
                builder.show();
            }
        } else {
            downLoadApp();
        }
    }

    private void downLoadApp() {
        // Starts the download service first, then queues the current game ad.
        DownloadApkManager.startApkDownLoadService();
        DownloadApkManager.getInstance().startApkDownLoad(mCurrentPlayGameAd);

    }

    /**
     * Called by stopAllPlay each time the window closes.
     */
    public interface AdPlayStopListener {
        public void adPlayStop();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setAdPlayStopListener(AdPlayStopListener listener) {
        this.mListener = listener;
    }

}
