/*
 * Plays one video in the ijkplayer-backed video view, taking its source from the intent data.
 * onCreate turns a content URI into a file URI and title through the media store, then posts the
 * URI to the handler, which opens it. If no URI remains, the activity finishes. onPause saves the
 * position and pauses; onResume restarts and seeks back, but only while the screen receiver last
 * saw the screen on. Controller visibility switches the immersive system UI flags, and playback
 * completion either finishes or shows a dialog offering the launch activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.ExtendIjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;

import unnamed.CustomDialog;
import unnamed.EventLogger;
import unnamed.AppInfo2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.ScreenUtils;
import unnamed.StringUtils;

/**
 * 内置播放器组件
 */
public class NativePlayerActivity extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnErrorListener {

    private ExtendIjkVideoView videoView;
    private MediaController mediaController;

    /**
     * Registered in onCreate and unregistered in onDestroy; its screenOn flag gates the automatic
     * resume in onResume.
     */
    private ScreenStateReceiver screenReceiver;
    /**
     * Holds the wall-clock time of the last onPause; onResume overwrites it with the time elapsed
     * since then.
     */
    private long pauseTime;
    /**
     * Playback position in milliseconds captured in onPause; a value of zero blocks the automatic
     * resume in onResume.
     */
    private long savedPosition;

    /**
     * True for intents built by launch; any other intent falls back to false and gets the
     * completion dialog instead of an immediate finish.
     */
    private boolean isInternal;

    private static final int MSG_HIDE_CONTROLLER = 1;
    private static final int MSG_OPEN_VIDEO = 2;
    /**
     * Created on the main thread, so both messages run there; MSG_OPEN_VIDEO carries the Uri in
     * obj and opens it after onCreate has returned, and MSG_HIDE_CONTROLLER ends the forced
     * display started by showTitle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    mediaController.setAlongShow(false);
                    break;
                case MSG_OPEN_VIDEO:
                    Uri mUri = (Uri) msg.obj;
                    Logger.debug("-----> open native video path : " + mUri.toString());
                    videoView.setVideoURI(mUri);
                    break;
            }
        }
    };

    private static final int AUTO_HIDE_DELAY = 3000;

    /**
     * A blank path leaves the intent without data, which makes onCreate finish at once.
     */
    public static void launch(Context context, String title, String videoPath, boolean isOnLine) {
        Intent intent = new Intent(context, NativePlayerActivity.class);
        if (StringUtils.isNotBlank(videoPath)) {
            intent.setData(Uri.parse(videoPath));
        }
        intent.putExtra("isOnLine", isOnLine);
        intent.putExtra("title", title);
        intent.putExtra("isInternal", true);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "pnp";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_native_player);
        // The native player libraries have to be loaded before the video view can create an ijk
        // player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        initViews();
        initListeners();
        initReceiver();
        String title = null;
        String videoPath = null;
        Uri mUri = getIntent().getData();
        isInternal = getIntent().getBooleanExtra("isInternal", false);
        title = getIntent().getStringExtra("title");
        boolean isOnline = getIntent().getBooleanExtra("isOnLine", false);
        // Only content URIs go through the media store; file and network URIs are played as given.
        if (mUri != null && "content".equals(mUri.getScheme())) {
            try {
                // Requests the path and title columns; if the provider returns no cursor for that
                // projection, it retries with the path column alone, so column 1 exists only in
                // the first case.
                Cursor cursor = getContentResolver().query(mUri, new String[]{
                                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE},
                        null, null, null);
                if (cursor == null) {
                    cursor = getContentResolver().query(mUri, new String[]{
                                    MediaStore.Video.Media.DATA},
                            null, null, null);
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!isOnline) {
                        videoPath = cursor.getString(0);
                        mUri = Uri.parse("file://" + videoPath);
                    }
                    if (cursor.getColumnCount() > 1) {
                        title = cursor.getString(1);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Any failure during the query drops the URI, so the activity finishes below
                // instead of trying to play.
                Logger.error(e);
                mUri = null;
            }
        }
        if (mUri == null) {
            finish();
        } else {
            // With no title from the extras or the provider, the URI path is used, and showTitle
            // then trims it to its last segment.
            title = StringUtils.isNotBlank(title) ? title : mUri.getPath();
            showTitle(title);
            handler.sendMessage(handler.obtainMessage(MSG_OPEN_VIDEO, mUri));
            EventLogger.getInstance().logEvent("ploc", new String[]{"refer:" + getRefer(), "seq:" + getReferSeq()});
        }
    }

    /**
     * 获取页面视图
     */
    private void initViews() {
        videoView = (ExtendIjkVideoView) findViewById(R.id.video_view);
        videoView.setOnErrorListener(this);

        mediaController = (MediaController) findViewById(R.id.ijk_video_controller);
        videoView.setMediaController(mediaController);
        findViewById(R.id.mediacontroller_to_screen).setVisibility(View.INVISIBLE);
        setImmersiveMode(true);
    }

    /**
     * Keeps only the text after the last slash, so /sdcard/movies/clip.mp4 shows as clip.mp4, and
     * pins the controller visible until MSG_HIDE_CONTROLLER arrives AUTO_HIDE_DELAY ms (3 s)
     * later. A blank title returns early and leaves the controller unpinned.
     */
    private void showTitle(String title) {
        if (StringUtils.isBlank(title)) {
            return;
        }

        if (title.contains("/")) {
            title = title.substring(title.lastIndexOf("/") + 1, title.length());
        }

        mediaController.setFileName(title);
        mediaController.setAlongShow(true);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, AUTO_HIDE_DELAY);
    }

    /**
     * Resumes only when the screen is on, the view is not already playing and onPause saved a
     * nonzero position; start is issued before seekTo moves to savedPosition, and the
     * keep-screen-on flag cleared in onPause is restored only on this path.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (screenReceiver != null && screenReceiver.screenOn && !videoView.isPlaying()
                && savedPosition != 0l) {
            pauseTime = System.currentTimeMillis() - pauseTime;
            videoView.start();
            videoView.seekTo(savedPosition);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Saves the position before pausing so onResume can seek back to it, and drops the
     * keep-screen-on flag while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Listens for screen on and off broadcasts from onCreate until onDestroy unregisters the
     * receiver.
     */
    private void initReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initListeners() {
        findViewById(R.id.title_left_back).setOnClickListener(this);

        ControllerVisibilityListener visibilityListener = new ControllerVisibilityListener();
        mediaController.setOnShownListener(visibilityListener);
        mediaController.setOnHiddenListener(visibilityListener);

        videoView.setOnCompletionListener(new PlaybackCompletionListener());

        // When the system bars become fully visible again (visibility 0), the controller is shown
        // for 3 seconds.
        if (ScreenUtils.canListenSystemUi()) {
            getWindow().getDecorView().findViewById(android.R.id.content).setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (lastUiVisibility != visibility) {
                        if (visibility == 0) {
                            mediaController.show(3000);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ignores completion once the activity is finishing; exceptions while building or showing the
     * dialog are logged rather than thrown into the player callback.
     */
    class PlaybackCompletionListener implements IMediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(IMediaPlayer mediaPlayer) {
            try {
                if (NativePlayerActivity.this.isFinishing()) {
                    return;
                }
                if (isInternal) {
                    NativePlayerActivity.this.finish();
                } else {
                    // Both buttons finish the activity and only the positive one also starts
                    // LaunchActivity; the dialog can't be dismissed by back or an outside touch.
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("去星河看看兴趣视频?");
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativePlayerActivity.this.finish();
                            LaunchActivity.start(mContext);
                        }
                    });
                    builder.setNegativeButton("不去了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativePlayerActivity.this.finish();
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private int lastUiVisibility = -1;

    /**
     * Devices without permanent keys get the navigation bar hidden; devices with them only get
     * low-profile bars. Where layout flags are available, the stable and hide-navigation layout
     * flags keep the content laid out as if the bar were hidden, so toggling does not resize the
     * video. Passing false keeps only those layout flags, or 0, which shows the bars again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setImmersiveMode(boolean enabled) {
        if (ScreenUtils.canSetSystemUi() && AppInfo2.isImmersiveSupported()) {
            int visibility = 0;
            int immersiveVisibility = AppInfo2.hasPermanentKeys() ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (!AppInfo2.hasPermanentKeys() && ScreenUtils.canUseLayoutFlags()) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (enabled) {
                visibility |= immersiveVisibility;
            }
            videoView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * Shows the system bars while the controller is visible and hides them again once it hides.
     */
    class ControllerVisibilityListener
            implements MediaController.OnShownListener, MediaController.OnHiddenListener {
        @Override
        public void onShown() {
            setImmersiveMode(false);
        }

        @Override
        public void onHidden() {
            setImmersiveMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        ListUtils.showToast(mContext, "无法播放视频", 0);
        return false;
    }

    /**
     * Screen-off pauses the video at once; screen-on only sets the flag, and playback restarts on
     * the next onResume.
     */
    class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Starts true so that a resume before any broadcast has arrived is still allowed.
         */
        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                videoView.pause();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    }
}
