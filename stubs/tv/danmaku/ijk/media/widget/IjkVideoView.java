// Stand-in for ijkplayer's IjkVideoView (tv.danmaku.ijk.media, not served by Maven Central): Android's own VideoView
// plays the video; this class adds the ijk listener types, the ijk MediaController and the calls the app makes.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends VideoView {

    private MediaController mediaController;
    private AndroidMediaPlayer player;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private int bufferPercentage;
    private boolean live;
    private boolean paused;

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                bufferPercentage = 0;
                if (mp != null) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            bufferPercentage = percent;
                            if (bufferingUpdateListener != null) {
                                bufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
                            }
                        }
                    });
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(wrap(mp));
                }
            }
        });
    }

    /**
     * One IMediaPlayer for each MediaPlayer the VideoView opens; null stays null.
     */
    private IMediaPlayer wrap(MediaPlayer mp) {
        if (mp == null) {
            return null;
        }
        if (player == null || player.getInternalMediaPlayer() != mp) {
            player = new AndroidMediaPlayer(mp);
        }
        return player;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(wrap(mp), what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(wrap(mp), what, extra);
            }
        });
    }

    /**
     * A live stream has no timeline to seek in.
     */
    public void enablePlayLive(boolean enable) {
        live = enable;
    }

    /**
     * The probe size tunes ijk's demuxer; Android's MediaPlayer has no such setting, so it is not used.
     */
    public void setProbesize(long probesize) {
    }

    /**
     * ijk's player starts by itself once the source is prepared ("start-on-prepared" is on by
     * default); Android's VideoView does so when start() was asked for before. Both ways of giving
     * the source do so.
     */
    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        start();
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        start();
    }

    public void seekTo(long msec) {
        if (!live) {
            super.seekTo((int) msec);
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void start() {
        super.start();
        paused = false;
    }

    /**
     * Only a video that was playing (or already paused) counts as paused; a pause before playback
     * begins does not.
     */
    @Override
    public void pause() {
        paused = paused || isPlaying();
        super.pause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void toggleMediaControlsVisiblity() {
        if (mediaController == null) {
            return;
        }
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return super.onTouchEvent(ev);
    }
}
