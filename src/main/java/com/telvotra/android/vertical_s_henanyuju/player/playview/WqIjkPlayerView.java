/*
 * Wraps an ijkplayer-backed video view and its media controller behind the BaseWqPlayerView API
 * that the rest of the player uses. Construction inflates the layout, attaches the controller to
 * the video view, loads the native libraries and registers this object as listener for both.
 * Player callbacks are adapted into the inherited listener fields through one lazily created
 * PlayerWrapper. Controller events (shown, hidden, pause/start, seek bar) are forwarded to other
 * inherited listeners. A pending seek set with setSeekWhenPrepared is applied once, by the next
 * setDataSource call.
 */
package com.telvotra.android.vertical_s_henanyuju.player.playview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.ExtendIjkVideoView;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;

import unnamed.PlayerWrapper;
import unnamed.PrefsHelper;

public class WqIjkPlayerView extends BaseWqPlayerView implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        MediaController.OnShownListener,
        MediaController.OnHiddenListener,
        MediaController.OnSeekChangeListener,
        MediaController.OnPauseStartClickListener {
    private ExtendIjkVideoView videoView;
    private RelativeLayout ijkContainer;
    private MediaController mediaController;
    /**
     * Pending start offset handed to videoView.seekTo by the next setDataSource; 0 means no
     * pending seek, so a requested seek to 0 cannot be told apart from none.
     */
    private long seekWhenPrepared;

    public WqIjkPlayerView(Context context) {
        super(context);
        init();
    }

    public WqIjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WqIjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so a subclass overriding init or initViews runs its code
     * before its own field initializers have run.
     */
    protected void init() {
        inflate(getContext(), R.layout.include_wq_ijk_play_view, this);
        initViews();
    }

    protected void initViews() {
        ijkContainer = (RelativeLayout) findViewById(R.id.rl_ijkview);
        videoView = (ExtendIjkVideoView) findViewById(R.id.video_view_ijk);
        mediaController = (MediaController) findViewById(R.id.ijk_video_controller);
        videoView.setMediaController(mediaController);
        initLogo();

        // Native libraries are loaded before any playback call; loadLibrariesOnce makes repeated
        // construction of this view load them only once.
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Starts native profiling, which prepare() ends through native_profileEnd.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        setListeners();
    }

    /**
     * Registers this instance for five player callbacks and four controller callbacks; each
     * handler below checks its own inherited listener for null, so events with no listener set are
     * dropped.
     */
    private void setListeners() {
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        mediaController.setOnShownListener(this);
        mediaController.setOnHiddenListener(this);
        mediaController.setOnSeekChangeListener(this);
        mediaController.setOnPauseStartClickListener(this);
    }

    @Override
    public void setVideoSize(int width, int height, int sar_num) {
        super.setVideoSize(width, height, sar_num);

        // A zero width or height returns after super has recorded the size, leaving the container
        // and video view at their previous sizes.
        if (width == 0 || height == 0) {
            return;
        }

        // Layout params are written in place on both container and video view, so the two always
        // get the same width and height.
        ijkContainer.getLayoutParams().width = width;
        ijkContainer.getLayoutParams().height = height;

        videoView.getLayoutParams().width = width;
        videoView.getLayoutParams().height = height;
    }

    @Override
    public void setBackgroundSize(int width, int height) {
        // This view and the controller overlay get the same box, so the controls cover the whole
        // background area.
        getLayoutParams().width = width;
        getLayoutParams().height = height;

        mediaController.getLayoutParams().width = width;
        mediaController.getLayoutParams().height = height;
    }

    @Override
    public String getPlayType() {
        return "ijkplay";
    }

    @Override
    public boolean isPlayable() {
        // Reports whether the video view is currently playing, not whether a source could be
        // played.
        return videoView.isPlaying();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void setSeekWhenPrepared(long sc) {
        seekWhenPrepared = sc;
    }

    @Override
    public void seekTo(long msec) {
        videoView.seekTo(msec);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stopPlayback() {
        videoView.stopPlayback();
    }

    @Override
    public void release() {
        // Release suspends the video view rather than calling stopPlayback.
        videoView.suspend();
    }

    @Override
    public boolean isPaused() {
        return videoView.isPaused();
    }

    @Override
    public void setDataSource(File file) {
        // A null file is ignored and leaves any pending seek in place for a later call.
        if (file != null) {
            videoView.setVideoPath(file.getPath());
            // The pending seek is issued right after the path is set and then cleared, so it
            // applies to exactly one source.
            if (seekWhenPrepared != 0) {
                videoView.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
        }
    }

    @Override
    public void setDataSource(String url) {
        // Probe size is read from preferences with 51200 passed as the default; a stored 0 skips
        // setProbesize, so the view keeps its own value.
        long probeSize = PrefsHelper.getPrefLong("sp_play_probesize", 51200L);
        if (probeSize != 0) {
            videoView.setProbesize(probeSize);
        }
        videoView.setVideoPath(url);

        // Same one-shot pending seek as the File overload: issued once, then reset to 0.
        if (seekWhenPrepared != 0) {
            videoView.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
    }

    @Override
    public void prepare() {
        // Only ends the native profiling begun in initViews; it does not start any preparation
        // itself.
        IjkMediaPlayer.native_profileEnd();
    }


    /**
     * Creates the inherited playHelper from the first player seen and reuses it afterwards, so
     * later callbacks pass the same wrapper even if a different mp arrives.
     */
    private void ensureWrapper(IMediaPlayer mp) {
        if (playHelper == null) {
            playHelper = new PlayerWrapper(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // Info events go to stateListener.onError2, and its result is returned to the player; with
        // no listener the result is false.
        boolean bol = false;
        if (stateListener != null) {
            ensureWrapper(mp);
            bol = stateListener.onError2(playHelper, arg1, arg2);
        }
        return bol;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Every buffering update, whatever the percent, sends the same fixed message to
        // progressListener.onErrorMessage; percent itself is not passed on.
        if (progressListener != null) {
            ensureWrapper(mp);
            progressListener.onErrorMessage(playHelper, "加载...");
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Prepared events are forwarded to bufferListener.onPrepared.
        if (bufferListener != null) {
            ensureWrapper(mp);
            bufferListener.onPrepared(playHelper);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion events are forwarded to errorListener.onCompletion.
        if (errorListener != null) {
            ensureWrapper(mp);
            errorListener.onCompletion(playHelper);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
        // Errors are routed to seekListener.onInfo, whose result tells the player whether the
        // error was handled; with no listener the result is false.
        boolean bol = false;
        if (seekListener != null) {
            ensureWrapper(mp);
            bol = seekListener.onInfo(playHelper, arg1, arg2);
        }
        return bol;
    }

    @Override
    public void setFileName(String name) {
        // Each controller call in this group is a no-op when mediaController is null.
        if (mediaController != null) {
            mediaController.setFileName(name);
        }
    }

    @Override
    public void showControls() {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    @Override
    public void hideControls() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public void setAlongShow(boolean isAlongShow) {
        if (mediaController != null) {
            mediaController.setAlongShow(isAlongShow);
        }
    }

    @Override
    public SeekBar getSeekBar() {
        return mediaController.getSeekBar();
    }

    @Override
    public ImageButton getPauseButton() {
        return mediaController.getPauseButton();
    }

    @Override
    public void onShown() {
        // Controller shown maps to touchListener.onFinish, and controller hidden, in onHidden,
        // maps to screenListener.onClick2.
        if (touchListener != null) {
            touchListener.onFinish();
        }
    }

    @Override
    public void onHidden() {
        if (screenListener != null) {
            screenListener.onClick2();
        }
    }

    @Override
    public void onPauseStartClick() {
        // The controller's pause/start button is forwarded to scrollListener.onPlayToggle.
        if (scrollListener != null) {
            scrollListener.onPlayToggle();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seek-bar tracking and progress events are all forwarded unchanged to
        // orientationListener.
        if (orientationListener != null) {
            orientationListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (orientationListener != null) {
            orientationListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (orientationListener != null) {
            orientationListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }
}
