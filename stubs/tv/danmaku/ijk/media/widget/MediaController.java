// Stand-in for the ijkplayer demo's MediaController widget (tv.danmaku.ijk.media, not served by Maven Central): an
// overlay with the file name, a pause/play button and a seek bar (0..1000) that drives the video view it is set on.
// It hides itself after the timeout unless told to stay shown, and tells its listeners what the user does.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;

    private android.widget.MediaController.MediaPlayerControl player;
    private final TextView fileName;
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private boolean showing;
    private boolean alongShow;
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;
    private OnSeekChangeListener seekChangeListener;
    private OnPauseStartClickListener pauseStartClickListener;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            if (showing) {
                updateProgress();
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        fileName = new TextView(context);
        addView(fileName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new ImageButton(context);
        pauseButton.setImageResource(android.R.drawable.ic_media_play);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
                show(DEFAULT_TIMEOUT);
                if (pauseStartClickListener != null) {
                    pauseStartClickListener.onPauseStartClick();
                }
            }
        });
        bar.addView(pauseButton);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                show(0);
                if (seekChangeListener != null) {
                    seekChangeListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000L));
                }
                if (seekChangeListener != null) {
                    seekChangeListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show(DEFAULT_TIMEOUT);
                if (seekChangeListener != null) {
                    seekChangeListener.onStopTrackingTouch(bar);
                }
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    boolean isShowing() {
        return showing;
    }

    /**
     * When set, the controls stay shown until hide() is called.
     */
    public void setAlongShow(boolean alongShow) {
        this.alongShow = alongShow;
        if (alongShow) {
            removeCallbacks(fadeOut);
        }
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls; they hide after timeout ms, or never for 0.
     */
    public void show(int timeout) {
        if (!showing) {
            showing = true;
            setVisibility(VISIBLE);
            post(showProgress);
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updateProgress();
        removeCallbacks(fadeOut);
        if (timeout != 0 && !alongShow) {
            postDelayed(fadeOut, timeout);
        }
    }

    public void hide() {
        if (showing) {
            showing = false;
            removeCallbacks(fadeOut);
            removeCallbacks(showProgress);
            setVisibility(GONE);
            if (hiddenListener != null) {
                hiddenListener.onHidden();
            }
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageButton getPauseButton() {
        return pauseButton;
    }

    private void togglePause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateProgress();
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * player.getCurrentPosition() / duration));
        }
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setOnShownListener(OnShownListener listener) {
        shownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    public void setOnPauseStartClickListener(OnPauseStartClickListener listener) {
        pauseStartClickListener = listener;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnSeekChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public interface OnPauseStartClickListener {
        void onPauseStartClick();
    }
}
