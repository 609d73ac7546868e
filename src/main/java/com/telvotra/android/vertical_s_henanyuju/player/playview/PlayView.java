/*
 * Drives the video area of a PlayActivity: it picks a resolution, may fetch a preroll ad, resolves
 * the stream address on a one-thread executor, hands the result to the player view and reacts to
 * the player's prepared, buffering, completion and failure callbacks. Work done on the worker
 * thread, and every delayed UI step, goes through PlayHandler messages. These find the view again
 * through the activity, so they are dropped once the activity is gone or finishing. currentVideo
 * and videoResolu are the state every step reads, and initRuntime must run before any play call
 * because it creates the control panel, the URL parser and the executor. Each play attempt ends in
 * finishPlaySession, which logs watch time and saves history; screen, network and DLNA callbacks
 * pause playback, prompt the user or hand playback to a cast device.
 */
package com.telvotra.android.vertical_s_henanyuju.player.playview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.PreLiveVideoContent;
import com.telvotra.android.vertical_s_henanyuju.player.mc.DlnaController;
import com.telvotra.android.vertical_s_henanyuju.player.view.PlayCompletionView;
import com.telvotra.android.vertical_s_henanyuju.player.view.PlayListFullScreenView;
import com.telvotra.android.vertical_s_henanyuju.player.view.PlayResolutionView;
import com.telvotra.android.vertical_s_henanyuju.player.view.PlaySpeedView;
import com.telvotra.android.vertical_s_henanyuju.player.view.VideoActionBar;
import com.telvotra.android.vertical_s_henanyuju.snap.view.AnchorPointSeekBar;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.PlayTopicView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.EventLogger;
import unnamed.ObjectRequest;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.AudioServiceHolder;
import unnamed.PlaylistUploader;
import unnamed.WeakHandler;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.DlnaManager;
import unnamed.HisVideoManager;
import unnamed.PlayerWrapper;
import unnamed.PlayHelper;
import unnamed.MediaControl;
import unnamed.PlayControlPanel;
import unnamed.PlayData;
import unnamed.PreRollAdController;
import unnamed.PlayerViewFactory;
import unnamed.VideoParseManager;
import unnamed.CommonDialog;
import unnamed.CustomDialog;
import unnamed.Nullable;
import unnamed.FileUtils2;
import unnamed.DensityUtils;
import com.android.volley.VolleyError;

/**
 * 视频播放区域
 */
public class PlayView extends RelativeLayout implements View.OnClickListener, MediaControl.ErrorMessageListener,
		MediaControl.CompletionListener,
		MediaControl.InfoListener, MediaControl.ErrorListener, MediaControl.PreparedListener,
		DlnaController.DlnaPlayListener, AnchorPointSeekBar.OnPointClickListener {
	/**
	 * One filter shared by all instances; the static block below adds SCREEN_OFF, so
	 * ScreenReceiver gets both screen events from a single registration.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
	/**
	 * Message codes for PlayHandler; each one is posted from this class and read only in
	 * PlayHandler.handleMessage.
	 */
	private static final int MSG_ERROR = 100;
	private static final int MSG_ONLINE_URL = 101;
	private static final int MSG_ORIENTATION = 103;
	private static final int MSG_SHOW_RESOLU_HINT = 104;
	private static final int MSG_HIDE_RESOLU_HINT = 105;
	private static final int MSG_SPEED_REFRESH = 106;
	private static final int MSG_SHOW_TOPIC = 107;
	private static final int MSG_HIDE_TOPIC = 108;
	private static final int MSG_NET_ERROR = 110;
	/**
	 * Playback rates in the form handed to PlayerWrapper.setSpeed once the player is prepared.
	 */
	public static final float SPEED_HALF = 0.5f;
	public static final float SPEED_NORMAL = 1f;
	public static final float SPEED_ONE_AND_HALF = 1.5f;
	public static final float SPEED_DOUBLE = 2f;

	static {
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}

	/**
	 * Set by casting the view's Context in initView, so the view can only be created inside a
	 * PlayActivity.
	 */
	private PlayActivity activity;
	/**
	 * Static WeakHandler subclass; it is not bound to this view, so messages find the live
	 * PlayView through the activity when they run.
	 */
	private PlayHandler handler;
	private PlayHelper playHelper;
	private VideoUrlAuther urlAuther;//视频地址解析器
	/**
	 * Single-thread pool built in initRuntime; URL parses run one after another, so a later parse
	 * never overlaps an earlier one.
	 */
	private ExecutorService executor;
	private Video currentVideo;
	private VideoResolu videoResolu;
	private PlayControlPanel controlPanel;

	private RelativeLayout customContainer, dlnaContainer;//自定义播放器父view,dlna设备连接父view
	private FrameLayout playerContainer, nativeContainer;//播放器父view：自定义，系统
	private BaseWqPlayerView playerView;//自定义播放器
	public PlayTopicView topicView;
	private PlayListFullScreenView playListView;
	private PlayCompletionView completionView;
	private PlayResolutionView resolutionView;
	private PlaySpeedView speedView;
	private PlayPreAd preAd;//自定义播放器广告
	private PreRollAdController preRollAd;
	private VideoActionBar actionBar;//播放视图上操作部分
	private AnchorPointSeekBar seekBar;
	private CommonDialog playFailDialog, localFailDialog, mobileNetDialog;

	private ScreenReceiver screenReceiver;
	private NetworkChangeReceiver netReceiver;
	private DlnaController dlnaController;

	/**
	 * singleLoop makes onCompletion replay the same video; firstInSession gates the topic overlay
	 * in onPrepared.
	 */
	private boolean singleLoop = false, firstInSession = true;//视频播放模式：单个、顺序
	private boolean retrying;//播放超时重试
	private boolean expanded;//播放窗口满屏显示
	private boolean locked, speedChanging;
	private boolean autoPlay, clickPlay;//自动播放、点击播放状态标志
	/**
	 * True from startPlay until onPrepared, so it tells onInfo's log whether a failure came before
	 * the first prepare.
	 */
	private boolean playActive = true;
	/**
	 * Set true only in onCompletion and false in startPlay/reloadPlayer; saveHistoryRecord reads
	 * it as "watched to the end" and writes msec = -1.
	 */
	private boolean started;
	/**
	 * Set by changeVideo so the next startPlay skips the preroll ad; startPlaybackNow clears it
	 * again.
	 */
	private boolean skipPreRoll;
	private boolean inBackground;//应用切换至后台

	private ImageButton lockButton, backButton, fullScreenButton, playModeButton;
	private TextView resolHintView;
	private ProgressBar loadingBar;
	private View videoBg;//视频组件背景
	private TextView loadRateText;
	/**
	 * Playlist ids of consecutive plays from one playlist; updatePlayHistory builds the run, and
	 * onPrepared shows the topic view once it holds more than two entries.
	 */
	private List<String> historyWids;
	private float playSpeed = SPEED_NORMAL;//播放倍数

	private int playMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//横屏、竖屏播放模式
	/**
	 * pauseTime holds a timestamp while paused and is turned into a paused duration on resume;
	 * playStartTime is turned from a start timestamp into watched time in finishPlaySession.
	 */
	private long playStartTime, pauseTime;//开始播放时间、暂停时间
	/**
	 * seekOnPrepare is a one-shot start offset used and then zeroed by the next data source;
	 * lastPosition is the position saved on pause or session end.
	 */
	private long seekOnPrepare, lastPosition;
	private long bufferStartTime;//开始缓冲时间
	/**
	 * Position to return to after a pause or a buffering stall; volatile because it is read and
	 * written from more than one callback path.
	 */
	private volatile long seekPoint;

	/**
	 * Container height as a fraction of width (9/16); getCurAspectRatio also falls back to it when
	 * the video has no size.
	 */
	private float aspectRatio = 0.5625f;//默认宽高比例

	/**
	 * All four constructors share initView, which inflates the layout and creates the first player
	 * view.
	 */
	public PlayView(Context context) {
		super(context);
		initView();
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * Receivers live only while the view is attached; onDetachedFromWindow undoes this and
	 * releases the player.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerReceivers();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceivers();
		if (playerView != null) {
			playerView.release();
		}
	}

	/**
	 * The handler is created before the layout is inflated so that anything posted during
	 * bindViews already has a target.
	 */
	private void initView() {
		activity = (PlayActivity) getContext();
		handler = new PlayHandler(activity);
		LayoutInflater.from(activity).inflate(R.layout.layer_play_fragment, this);
		historyWids = new ArrayList<String>();
		bindViews(PlayView.this, false);
	}

	public PlayActivity getActivity() {
		return activity;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setPlayHelper(PlayHelper playHelper) {
		this.playHelper = playHelper;
	}

	public boolean isInBackground() {
		return inBackground;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * getDuration and getCurrentPosition below return -1 and 0 until the player is playable, so
	 * callers see safe defaults before prepare.
	 */
	public boolean isPlayerPrepared() {
		return playerView != null && playerView.isPlayable();
	}

	public long getDuration() {
		return playerView != null && playerView.isPlayable() ? playerView.getDuration() : -1;
	}

	public long getCurrentPosition() {
		return playerView != null && playerView.isPlayable() ? playerView.getCurrentPosition() : 0;
	}

	public void refreshPlayerLayout() {
		if (playerView != null) {
			playerView.requestLayout();
		}
	}

	public int getPlayMode() {
		return playMode;
	}

	public PlayHelper getPlayer() {
		return playHelper;
	}

	@Override
	public PlayHandler getHandler() {
		return handler;
	}

	/**
	 * Goes through reportSeek first so seekPoint holds the target and a pseek event is logged
	 * before the player moves.
	 */
	public void seekTo(long position) {
		if (playerView != null) {
			reportSeek(position);
			playerView.seekTo(position);
		}
	}

	public void setSeekOnPrepare(long position) {
		seekOnPrepare = position;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isLocked() {
		return locked;
	}

	public List<String> getHistorywids() {
		return historyWids;
	}

	public String getPlayType() {
		return playerView == null ? "" : playerView.getPlayType();
	}

	/**
	 * On Wi-Fi, a non-blank flag_play_resolution overrides the stored Wi-Fi choice; for example
	 * pref "high" and flag "super" give "super". Off Wi-Fi the result is always "normal".
	 */
	public String getDefaultResolution() {
		String defaultResolu = "normal";
		if (NetworkUtils.isWifiConnected()) {
			defaultResolu = PrefsHelper.getPrefString("sp_wifi_play_resolution", "normal");
			if (StringUtils.isBlank(defaultResolu)) {
				defaultResolu = "normal";
			}

			String flagResolu = PrefsHelper.getPrefString("flag_play_resolution", "");
			if (StringUtils.isNotBlank(flagResolu) && !flagResolu.equals(defaultResolu)) {
				defaultResolu = flagResolu;
			}
		}
		return defaultResolu;
	}

	/**
	 * Switching to another video: the old session is closed first so its stats and history are
	 * saved, and then the new video is loaded.
	 */
	public void changeVideo(Video video, String resolu) {
		stopPlayback(false);
		long aseq = System.currentTimeMillis();
		EventLogger.getInstance().logEvent("chcla",
				"wid:" + video.wid,
				"type:" + getPlayType(),
				"bseq:" + video.sequenceId,
				"aseq:" + aseq);

		// The video gets a fresh sequence id; the chcla event above keeps the old one as bseq so
		// both ids are logged together.
		video.sequenceId = aseq;
		// A switch does not show a preroll ad; startPlaybackNow resets this flag once playback has
		// begun.
		skipPreRoll = true;

		// Resumes from the saved history position, or from 0 if the video has no history record.
		HisVideo hv = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
		setSeekOnPrepare(hv != null ? hv.msec : 0);

		loadVideo(video, resolu);
	}

	/**
	 * Plain entry point: uses the network-based default resolution and, unlike changeVideo, keeps
	 * the preroll check.
	 */
	public void playVideo(Video video) {
		loadVideo(video, getDefaultResolution());
	}

	/**
	 * Sets currentVideo and a new VideoResolu for it, then starts playback and fixes the screen
	 * orientation; any exception becomes an unknown-error dialog through MSG_ERROR.
	 */
	private void loadVideo(Video video, String defaultResolution) {
		try {
			currentVideo = video;
			videoResolu = new VideoResolu(currentVideo.wid, defaultResolution);
			resetFlags();
			// First in session when the activity has no history yet or the previous video did not
			// reach onCompletion.
			firstInSession = activity.getHistoryWids().isEmpty() || !started;

			startPlay();

			//调整屏幕方向
			UserInfo userInfo = Session.getInstance().getCurUserInfo();
			// sourceType 2 always plays in portrait. Otherwise, with auto-rotate on, the current
			// mode is requested now and MSG_ORIENTATION frees the sensor again after one second.
			if (currentVideo.sourceType == 2) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true)) {
				handler.sendEmptyMessageDelayed(MSG_ORIENTATION, 1000);
				activity.setRequestedOrientation(playMode);
			}
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量键调节媒体音量
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕不灭屏
		} catch (Exception e) {
			// Earlier pending errors are dropped so only one error dialog is queued.
			handler.removeMessages(MSG_ERROR);
			Message msg = new Message();
			msg.what = MSG_ERROR;
			msg.obj = R.string.VideoView_error_text_unknown;
			handler.sendMessage(msg);
			Logger.logError(e);
		}
	}

	/**
	 * Loop replay: the session is closed for stats, a new sequence id is given, and startPlay runs
	 * again; resetFlags is not called, so single-loop mode stays on.
	 */
	public void replay() {
		finishPlaySession();
		currentVideo.sequenceId = System.currentTimeMillis();
		startPlay();
	}

	public Video getCurrentVideo() {
		return currentVideo;
	}

	/**
	 * fromLoop is 1 from onCompletion and playNextLive, and 0 from DLNA onFinished.
	 */
	public void requestPlayNext(int fromLoop) {
		activity.playNext(fromLoop);
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlayFLay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setClickPlayFLay(boolean clickPlay) {
		this.clickPlay = clickPlay;
	}

	public VideoResolu getVideoResolu() {
		return videoResolu;
	}

	public String getCurrentVideoUrl() {
		return videoResolu.playUrl == null ? "" : videoResolu.playUrl.url;
	}

	public FrameLayout getNativeContainer() {
		return nativeContainer;
	}

	/**
	 * Lets the caller move the player view to another parent; attachPlayerView puts it back into
	 * playerContainer only when it has no parent.
	 */
	public void detachPlayerView() {
		if (playerView != null && playerView.getParent() != null) {
			((ViewGroup) playerView.getParent()).removeView(playerView);
		}
	}

	public void attachPlayerView() {
		if (playerView != null && playerView.getParent() == null) {
			playerContainer.addView(playerView);
		}
	}

	/**
	 * 停播：还原相应的组件状态
	 */
	public void stopPlayback(boolean fromConfigChange) {
		// The order matters: finishPlaySession reads the player position before
		// playerView.stopPlayback clears it. While a speed change is in progress the activity ad
		// is not stopped.
		try {
			finishPlaySession();
			if (preRollAd != null) preRollAd.hide(fromConfigChange);
			if (!speedChanging) {
				activity.stopAd();
			}
			if (playerView != null) {
				playerView.stopPlayback();
			}

			if (locked) {
				toggleLock();
			}
			lockButton.setVisibility(View.GONE);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//清除保持屏幕不灭屏
			removeResolutionView();
			removeSpeedView();
			if (!fromConfigChange) {
				controlPanel.setAlongShow2(false);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Pending hint and topic messages are cancelled and the topic is hidden first, so they cannot
	 * appear over the next video.
	 */
	private void finishPlaySession() {
		//清场
		handler.removeMessages(MSG_SHOW_RESOLU_HINT);
		handler.removeMessages(MSG_SHOW_TOPIC);
		handler.sendEmptyMessage(MSG_HIDE_TOPIC);

		// Watched time is the time since prepare minus paused time; for example, start at 10,000
		// ms, now 70,000 ms, paused 5,000 ms gives 55,000 ms. It is logged as sd, and 1 is used
		// when nothing was timed.
		lastPosition = playerView == null ? 0 : playerView.getCurrentPosition();
		playStartTime = playStartTime == 0 ? 0 : System.currentTimeMillis() - playStartTime - pauseTime;

		//播放统计日志上报
		if (currentVideo != null) {
			Topic topic = currentVideo.getTopic();
			EventLogger.getInstance().logEvent("st",
					"seq:" + currentVideo.sequenceId,
					"type:" + getPlayType(),
					"tid:" + (topic == null ? "" : topic.cid),
					"sd:" + (playStartTime > 0 ? playStartTime : 1),
					"refer:" + playHelper.getFileName(),
					"ctag:" + currentVideo.ctag,
					"wid:" + currentVideo.wid,
					"dd:" + (FileUtils2.isDownloaded(currentVideo.wid) ? "1" : "0")
			);

			// History is saved while lastPosition still holds this session's position; the fields
			// are cleared only afterwards.
			saveHistoryRecord();
		}

		pauseTime = 0;
		playStartTime = 0;
		lastPosition = 0;
		seekPoint = 0;
	}

	/**
	 * 填充当前组件的view
	 */
	private void bindViews(View view, boolean isSupply) {
		// Called again by reloadPlayer with isSupply true: every view is looked up again, a new
		// player view is made by the factory and added, and listeners are bound again. The
		// resolution view is kept across calls.
		customContainer = (RelativeLayout) view.findViewById(R.id.rlayout_custom_view);
		resolHintView = (TextView) view.findViewById(R.id.tv_video_switch_normal_resolu);
		resolHintView.setText(Html.fromHtml(
				"网络似乎不顺畅?" + "切换<font color='#0099ff'>清晰度</font>试试"));

		playerView = PlayerViewFactory.createPlayerView(getContext(), isSupply);
		playerContainer = (FrameLayout) view.findViewById(R.id.flayout_player_container);
		playerContainer.addView(playerView);
		nativeContainer = (FrameLayout) view.findViewById(R.id.flayout_native_video_view);

		loadRateText = (TextView) view.findViewById(R.id.load_rate);
		backButton = (ImageButton) view.findViewById(R.id.title_left_back);
		loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		videoBg = view.findViewById(R.id.tv_videoview_bg);
		lockButton = (ImageButton) view.findViewById(R.id.tv_video_lock);
		fullScreenButton = (ImageButton) view.findViewById(R.id.mediacontroller_to_screen);
		topicView = (PlayTopicView) view.findViewById(R.id.ptv_topicview);

		actionBar = (VideoActionBar) view.findViewById(R.id.view_video_action_bar);
		seekBar = (AnchorPointSeekBar) view.findViewById(R.id.mediacontroller_seekbar);

		preAd = (PlayPreAd) view.findViewById(R.id.ppad_view);
		playModeButton = (ImageButton) view.findViewById(R.id.ib_toggle_play_mode);

		dlnaContainer = (RelativeLayout) view.findViewById(R.id.rlayout_dlna_tv);

		if (resolutionView == null) {
			resolutionView = new PlayResolutionView(getContext());
			resolutionView.setPlayView(this);
		}

		bindListeners();
	}

	/**
	 * Must run before any playback: startPlay uses controlPanel, and parseUrl uses urlAuther and
	 * executor.
	 */
	public void initRuntime() {
		initControlPanel(this);
		urlAuther = new VideoUrlAuther();
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * Redraws the control panel and loop button for currentVideo; togglePlayMode calls it after
	 * flipping singleLoop.
	 */
	private void refreshControls() {
		controlPanel.bindVideo(currentVideo);
		resolutionView.setCurVideo(currentVideo);
		playModeButton.setImageResource(singleLoop ? R.drawable.ic_play_btn_one : R.drawable.ic_play_btn_loop);
		playModeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The panel holds the current playerView, so reloadPlayer must build it again after bindViews
	 * swaps the player.
	 */
	private void initControlPanel(View containner) {
		controlPanel = new PlayControlPanel(this, containner, playerView);
		controlPanel.restartPlayback();
	}

	/**
	 * The spinner, the rate text and the background are shown or hidden together as the loading
	 * state.
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			loadingBar.setVisibility(View.GONE);
		}
		loadRateText.setVisibility(visible ? View.VISIBLE : View.GONE);
		videoBg.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Saves a history record for the video that is starting and uploads playlist progress when the
	 * video belongs to a playlist.
	 */
	private void updatePlayHistory() {
		activity.pushHistory();

		//处理历史记录的更新
		HisVideo hisVideo = new HisVideo(currentVideo);
		// Marks the record as watched offline (1) or online (0), based on whether the file is
		// downloaded.
		hisVideo.setLocalWatch(FileUtils2.isDownloaded(currentVideo.wid) ? 1 : 0);
		DaoProvider.getDao(HisVideoDao.class).save(hisVideo);

		//数据上报
		if (StringUtils.isNotBlank(currentVideo.playlist)) {
			new PlaylistUploader().upload(currentVideo.playlist, currentVideo.wid);
		}
		// The list keeps a run of the same playlist: no playlist, a liked related playlist or a
		// different playlist empties it; the same playlist appends. For example A, A, A gives 3
		// entries; A then B clears it, and B starts counting on its next play.
		if (StringUtils.isBlank(currentVideo.playlist)) {
			historyWids.clear();
		} else if (activity.getRelatePlaylist() != null && activity.getRelatePlaylist().liked) {
			historyWids.clear();
		} else if (historyWids.size() == 0) {
			historyWids.add(currentVideo.playlist);
		} else if (TextUtils.equals(historyWids.get(0), currentVideo.playlist)) {
			historyWids.add(currentVideo.playlist);
		} else {
			historyWids.clear();
		}
	}

	/**
	 * Each new video starts with sequential mode, no retry and normal speed.
	 */
	private void resetFlags() {
		singleLoop = false;
		retrying = false;
		playSpeed = SPEED_NORMAL;
	}

	/**
	 * 视频播放加载
	 */
	public void startPlay() {
		// Resets the view to loading and rebuilds the controls and history for currentVideo, then
		// either fetches a preroll ad or starts playback at once.
		Logger.log("------startPlay.wid " + currentVideo.wid);
		pauseTime = 0;
		setLoadingVisible(true);
		playerView.stopPlayback();
		controlPanel.setAlongShow2(false);

		removePlayListView();
		removePlayEnd();
		refreshControls();
		updatePlayHistory();
		updateLayoutSize();

		// started is cleared because this attempt has not completed; playActive stays true until
		// onPrepared.
		started = false;
		playActive = true;

		actionBar.setVideo(currentVideo, this);
		// A preroll is fetched only when none is skipped, on Wi-Fi, with ads allowed, and while no
		// DLNA device is connecting.
		if (!skipPreRoll && NetworkUtils.isWifiConnected() && shouldShowPreAd() && !DlnaManager.connecting) {
			loadPreAd();
		} else {
			startPlaybackNow();
		}
	}

	/**
	 * 是否展示广告
	 */
	private boolean shouldShowPreAd() {
		// Ads need sp_show_pre_video (default true), and then either a manual start (not auto or
		// click play) or sp_show_continue_pre_video equal to 1 (default 1). For example, autoPlay
		// with the continue pref set to 0 shows no ad.
		return PrefsHelper.getPrefBoolean("sp_show_pre_video", true) && ((!autoPlay && !clickPlay) || PrefsHelper.getPrefInt("sp_show_continue_pre_video", 1) == 1);
	}

	/**
	 * 获取广告对象
	 */
	private void loadPreAd() {
		// Kept only to log how long the ad request took in handleContent.
		final long startTime = System.currentTimeMillis();

		new ObjectRequest() {

			@Override
			protected String generalUrl() {
				ApiParams entityParams = new ApiParams();
				if (currentVideo != null) {
					entityParams.addParam("wid", currentVideo.wid);
					Topic topic = currentVideo.getTopic();
					if (topic != null && StringUtils.isNotBlank(topic.cid)) {
						entityParams.addParam("cid", topic.cid);
					}
					if (StringUtils.isNotBlank(currentVideo.playlist)) {
						entityParams.addParam("qdid", currentVideo.playlist);
					}
				}

				return UrlConfig.getInstance().buildUrl(entityParams.getParams(), UrlConfig.getInstance().agedAdUrl);
			}

			// A one-second limit with no retry, so a slow ad server delays the video by at most
			// about a second before the failure path starts playback.
			@Override
			protected int getTimeOutMs() {
				return 1000;
			}


			@Override
			protected boolean needRetry() {
				return false;
			}

			// Every reply goes to handleContent; each path there either hands control to an ad or
			// calls startPlaybackNow, and logs preget with ispre 1 or 0.
			@Override
			protected void onSuccess(Object content) {
				handleContent((PreLiveVideoContent) content);
			}

			// Auth and network failures both fall back to playing the video straight away.
			@Override
			protected void onAuthFailure(int errorNo) {
				startPlaybackNow();
				EventLogger.getInstance().logEvent(
						"preget",
						"wid:" + (currentVideo == null ? "" : currentVideo.wid),
						"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
						"ispre:0");
			}

			@Override
			protected void onError(int errCode, VolleyError error) {
				startPlaybackNow();
				EventLogger.getInstance().logEvent(
						"preget",
						"wid:" + (currentVideo == null ? "" : currentVideo.wid),
						"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
						"ispre:0");
			}

			// When an ad is shown, playback is not started here; the ad component is expected to
			// call back into this view.
			protected void handleContent(PreLiveVideoContent pre) {
				Logger.log("-------------during time = " + (System.currentTimeMillis() - startTime));
				if (pre != null && pre.success) {
					if (pre.pre != null) {
						// The type decides the handler: the first type goes to PlayPreAd, and the
						// other three need a usable payload and share one PreRollAdController,
						// which is created once and then updated. Any other or incomplete ad falls
						// through to immediate playback.
						if ("third".equals(pre.pre.adType)) {
							EventLogger.getInstance().logEvent(
									"preget",
									"wid:" + (currentVideo == null ? "" : currentVideo.wid),
									"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
									"ispre:1");
							preAd.loadAd(PlayView.this, pre.pre);

						} else if ("waqu_live".equals(pre.pre.adType) && StringUtils.isNotBlank(pre.pre.preurl) && pre.pre.live != null) {
							EventLogger.getInstance().logEvent(
									"preget",
									"wid:" + (currentVideo == null ? "" : currentVideo.wid),
									"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
									"ispre:1");
							if (preRollAd == null) {
								preRollAd = new PreRollAdController(activity, PlayView.this, pre.pre, currentVideo);
							} else {
								preRollAd.updateAd(pre.pre, currentVideo);
							}
							preRollAd.show();
						} else if ("waqu_ad".equals(pre.pre.adType) && StringUtils.isNotBlank(pre.pre.preurl) && pre.pre.waquAdvert != null) {
							EventLogger.getInstance().logEvent(
									"preget",
									"wid:" + (currentVideo == null ? "" : currentVideo.wid),
									"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
									"ispre:1");
							if (preRollAd == null) {
								preRollAd = new PreRollAdController(activity, PlayView.this, pre.pre, currentVideo);
							} else {
								preRollAd.updateAd(pre.pre, currentVideo);
							}
							preRollAd.show();
						} else if ("waqu_pic".equals(pre.pre.adType) && pre.pre.waquAdvert != null && !ListUtils.isEmpty(pre.pre.waquAdvert.imageList)) {
							EventLogger.getInstance().logEvent(
									"preget",
									"wid:" + (currentVideo == null ? "" : currentVideo.wid),
									"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
									"ispre:1");
							if (preRollAd == null) {
								preRollAd = new PreRollAdController(activity, PlayView.this, pre.pre, currentVideo);
							} else {
								preRollAd.updateAd(pre.pre, currentVideo);
							}
							preRollAd.show();
						} else {
							EventLogger.getInstance().logEvent(
									"preget",
									"wid:" + (currentVideo == null ? "" : currentVideo.wid),
									"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
									"ispre:0");
							startPlaybackNow();
						}
					} else {
						EventLogger.getInstance().logEvent(
								"preget",
								"wid:" + (currentVideo == null ? "" : currentVideo.wid),
								"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
								"ispre:0");
						startPlaybackNow();
					}

					// The small-window ad is independent of the preroll and is passed to the
					// activity only when PlayHelper reports play mode 1.
					if (pre.small != null) {
						if ("small_window".equals(pre.small.adType) && pre.small.smallWindowAd != null) {
							if (playHelper != null && playHelper.getPlayMode() == 1) {
								activity.setAd(pre.small);
							}
						} else if ("live_small".equals(pre.small.adType)
								&& StringUtils.isNotBlank(pre.small.preurl)
								&& pre.small.live != null) {

							if (playHelper != null && playHelper.getPlayMode() == 1) {
								activity.setAd(pre.small);
							}
						}
					}
				} else {
					EventLogger.getInstance().logEvent(
							"preget",
							"wid:" + (currentVideo == null ? "" : currentVideo.wid),
							"seq:" + (currentVideo == null ? "" : currentVideo.sequenceId),
							"ispre:0");
					startPlaybackNow();
				}
			}
		}.start(PreLiveVideoContent.class);
	}

	/**
	 * skipPreRoll is cleared after use, so only the first startPlay after changeVideo skips the
	 * ad.
	 */
	public void startPlaybackNow() {
		preparePlayback();
		skipPreRoll = false;
	}

	/**
	 * Does nothing while the audio service exists, so this view does not compete with background
	 * audio.
	 */
	public void preparePlayback() {
		if (AudioServiceHolder.getAudioService() != null) {
			return;
		}


		// Clears the auto-play flag, so a preroll check within the same video no longer counts it
		// as auto play.
		autoPlay = false;
		//加载本地资源
		if (FileUtils2.isDownloaded(currentVideo.wid)) {
			// Downloaded files play from disk: the pending seek is handed over and cleared, and
			// the logo is hidden; otherwise the network path resolves an online URL.
			playerView.setSeekWhenPrepared(seekOnPrepare);
			File file = FileUtils2.getDownloadedFile(currentVideo.wid);
			playerView.setDataSource(file);
			seekOnPrepare = 0;
			EventLogger.getInstance().logEvent("snvp",
					"wid:" + currentVideo.wid,
					"seq:" + currentVideo.sequenceId,
					"dd:" + (file != null && file.exists() ? "1" : "0"));

			if (playerView != null) {
				playerView.setLogoVisible(false);
			}
		} else {
			checkNetworkAndPlay();
		}
	}

	/**
	 * No network posts MSG_NET_ERROR, whose dialog logs the user's choice. On mobile data without
	 * the allow flag, a dialog asks first and parsing waits for the answer.
	 */
	private void checkNetworkAndPlay() {
		if (!NetworkUtils.isNetworkConnected(activity)) {//无网络,提示错误
			handler.removeMessages(MSG_NET_ERROR);
			Message msg = new Message();
			msg.what = MSG_NET_ERROR;
			msg.obj = R.string.net_error;
			handler.sendMessage(msg);
		} else {
			//移动网络下,未设置允许2g/3g播放时先询问
			if (NetworkUtils.isMobileConnected()) {
				// In this builder the negative button continues and the positive button stops;
				// both clicks are logged as plw with wait 1 or 0.
				if (!PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.mobile_net_tip));
					builder.setNegativeButton("继续播放", this::onContinuePlayClick);
					builder.setPositiveButton("停止播放", this::onStopPlayClick);

					if (activity != null && !activity.isFinishing()) {
						builder.create().show();
					}
					return;
				} else {
					ListUtils.showToast(activity, R.string.mobile_net_tip, 0);
				}
			}

			startUrlParse();
		}
	}

	/**
	 * Continue on mobile data: resolves the URL as if Wi-Fi were in use.
	 */
	private void onContinuePlayClick(DialogInterface dialog, int which) {
		EventLogger.getInstance().logEvent("plw",
				"wid:" + currentVideo.wid,
				"type:" + getPlayType(),
				"seq:" + currentVideo.sequenceId,
				"ctag:" + currentVideo.ctag,
				"wait:1");
		startUrlParse();
	}

	/**
	 * Stop on mobile data: hands over to PlayHelper.reportPlay(true, false) instead of playing.
	 */
	private void onStopPlayClick(DialogInterface dialog, int which) {
		EventLogger.getInstance().logEvent("plw",
				"wid:" + currentVideo.wid,
				"type:" + getPlayType(),
				"seq:" + currentVideo.sequenceId,
				"ctag:" + currentVideo.ctag,
				"wait:0");
		playHelper.reportPlay(true, false);
	}

	/**
	 * With a network, the loading-rate ticker starts after 500 ms, and the resolution hint is
	 * scheduled for 5 s later unless the resolution is already "normal". Parsing runs in any case.
	 */
	private void startUrlParse() {
		if (NetworkUtils.isNetworkConnected(activity)) {
			handler.sendEmptyMessageDelayed(MSG_SPEED_REFRESH, 500);
			if (!"normal".equals(resolutionView.getCurVideoResolu())) {
				handler.sendEmptyMessageDelayed(MSG_SHOW_RESOLU_HINT, 5000);
			}

		}

		// false selects urlAuther.parse; tryNextUrl passes true for parseByType on the next
		// candidate.
		parseUrl(false);
	}

	/**
	 * Moves to the next address candidate; onInfo calls it on each failure while online, so index
	 * counts the attempts.
	 */
	public void tryNextUrl() {
		videoResolu.index++;
		parseUrl(true);
	}

	public boolean isPlayActive() {
		return playActive;
	}

	/**
	 * Copies video and resolution into finals on the calling thread, so the worker compares
	 * against the values it started with.
	 */
	private void parseUrl(final boolean byType) {
		final Video video = currentVideo;
		final VideoResolu resolu = videoResolu;
		// The parse blocks on the single executor thread; dispatchPlayUrl below therefore runs off
		// the UI thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (byType) {
					urlAuther.parseByType(video, resolu, true);
				} else {
					urlAuther.parse(video, resolu, true);
				}

				// A newer video or resolution replaced this one while parsing.
				if (video != currentVideo || resolu != videoResolu) {
					return;
				}

				// Only the most recent request reaches here; results for a replaced video or
				// resolution are dropped by the check above.
				dispatchPlayUrl();
			}
		});
	}

	/**
	 * Runs on the executor thread: a DLNA session gets the URL directly, and local playback
	 * receives it or an error through handler messages.
	 */
	private void dispatchPlayUrl() {
		Logger.log("------online url: " + (videoResolu.playUrl == null ? "" : videoResolu.playUrl.url));
		// While casting, the URL goes to the cast device; its handler queue is cleared so older
		// commands do not run after the new URL. The controller update is moved to the UI thread.
		if (DlnaManager.connecting && videoResolu.playUrl != null) {
			DlnaManager.getInstance().mediaUrl = videoResolu.playUrl.url;
			DlnaManager.getInstance().getHandler().removeCallbacksAndMessages(null);
			if (dlnaController != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dlnaController.setVideo(currentVideo, videoResolu, resolutionView.getCurVideoResolu(), false);
					}
				});
			}
			DlnaManager.getInstance().play();
		} else {
			// Success needs a non-empty URL; it is carried in the message bundle under
			// "online_url" and played on the UI thread.
			if (videoResolu.playUrl != null && !TextUtils.isEmpty(videoResolu.playUrl.url)) {//parse success
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("online_url", videoResolu.playUrl.url);
				msg.setData(data);
				msg.what = MSG_ONLINE_URL;
				handler.sendMessage(msg);
			} else {//parse fail
				// A parse failure cancels the resolution hint and any queued error, then shows the
				// parser's message or the unknown-error string, logged as failstep 1.
				handler.removeMessages(MSG_SHOW_RESOLU_HINT);
				handler.removeMessages(MSG_ERROR);
				Message msg = new Message();
				msg.what = MSG_ERROR;
				msg.obj = videoResolu.message == null ? R.string.VideoView_error_text_unknown : videoResolu.message;
				handler.sendMessage(msg);

				EventLogger.getInstance().logEvent("pfail",
						"wid:" + currentVideo.wid,
						"type:" + getPlayType(),
						"seq:" + currentVideo.sequenceId,
						"failstep:1",
						"info:pup_fail");
			}
		}
	}

	/**
	 * 执行在线视频播放
	 */
	public void playOnlineUrl(String playUrl) {
		EventLogger.getInstance().logEvent("psls",
				"wid:" + currentVideo.wid,
				"type:" + getPlayType(),
				"seq:" + currentVideo.sequenceId,
				"ctag:" + currentVideo.ctag,
				"ft:" + videoResolu.resoluType,
				"h:" + (videoResolu.playUrl == null ? "" : ListUtils.getHost(videoResolu.playUrl.url)),
				"index:" + videoResolu.index);

		// The pending resume position is used once and zeroed, so a later URL for the same video
		// starts from the beginning.
		if (seekOnPrepare != 0) {
			playerView.setSeekWhenPrepared(seekOnPrepare);
			seekOnPrepare = 0;
		}

		playerView.setDataSource(playUrl);
	}

	/**
	 * New receiver objects are made each time the view is attached; onResume and
	 * NetworkChangeReceiver read screenReceiver.screenOn.
	 */
	private void registerReceivers() {
		screenReceiver = new ScreenReceiver();
		activity.registerReceiver(screenReceiver, SCREEN_FILTER);

		netReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(netReceiver, filter);
	}

	/**
	 * Null checks cover detaching before any attach registered the receivers.
	 */
	private void unregisterReceivers() {
		if (screenReceiver != null) {
			activity.unregisterReceiver(screenReceiver);
		}

		if (netReceiver != null) {
			activity.unregisterReceiver(netReceiver);
		}
	}

	/**
	 * This view is the click handler for its buttons and the listener for every player callback;
	 * reloadPlayer depends on bindViews calling this again for the new player.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		resolHintView.setOnClickListener(this);
		playModeButton.setOnClickListener(this);

		playerView.setOnErrorListener(this);
		playerView.setOnErrorMessageListener(this);
		playerView.setOnPreparedListener(this);
		playerView.setOnCompletionListener(this);
		playerView.setOnInfoListener(this);
		seekBar.setOnPointClickListener(this);
	}

	/**
	 * While casting, only keep-screen-on is restored. Otherwise an ad that is showing takes
	 * priority and returns early, before inBackground is cleared.
	 */
	public void onResume() {
		if (DlnaManager.connecting) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕不灭屏
		} else {
			if (preRollAd != null) {
				preRollAd.resume();
			}

			if (preAd != null && preAd.isAdShowing()) {//广告展示中,恢复倒计时
				preAd.resumeCountdown();
				return;
			}

			// Unlocks on return: locked is set false so toggleLock takes its lock branch again and
			// reapplies landscape and the locked icon.
			if (locked) {
				locked = false;
				toggleLock();
			}

			//播放状态,解锁屏或其他已播放完毕的声音
			if (screenReceiver != null && screenReceiver.screenOn && !playerView.isPlayable()) {
				// Resuming after screen-on: pauseTime becomes the paused duration, for example
				// paused at 100,000 and resumed at 130,000 gives 30,000. Playback then restarts at
				// seekPoint.
				if (!playerView.isPlayable()) {//未准备
					pauseTime = System.currentTimeMillis() - pauseTime;
					seekTo(seekPoint);
					playerView.start();
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else if (inBackground) {//已准备,后台
					seekTo(seekPoint);
					playerView.start();
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}

			//播放状态,音乐在前台播放
			if (AudioServiceHolder.getAudioService() != null && playerView != null) {
				// Background audio wins: the video is paused again if the audio service is
				// running.
				playerView.pause();
			}
		}

		// Cleared on every path except the early return for a showing preroll ad.
		inBackground = false;
	}

	/**
	 * Saves the pause timestamp and the position in both lastPosition and seekPoint, so onResume
	 * or the network dialog can seek back.
	 */
	public void pausePlay() {
		if (!DlnaManager.connecting) {
			if (preRollAd != null) {
				preRollAd.pause();
			}
			// While PlayPreAd is showing, only its countdown pauses; the return skips the rest, so
			// keep-screen-on stays set and inBackground is not set.
			if (preAd != null && preAd.isAdShowing()) {//广告播放中,暂停
				preAd.pauseCountdown();
				return;
			}

			// Recorded as a timestamp here; onResume and the mobile-data dialog turn it into a
			// duration.
			pauseTime = System.currentTimeMillis();
			seekPoint = lastPosition = playerView.getCurrentPosition();
			playerView.pause();
		}

		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inBackground = true;
	}

	/**
	 * Returns height over width from videoSize in "w*h" form, clamped to 0.5625–1.77. For example
	 * "1280*720" gives 720/1280 = 0.5625, and "720*1280" gives 1.777, which becomes 1.77.
	 */
	private float getCurAspectRatio() {
		float curAspectRatio = 1.77f;
		if (currentVideo != null && !TextUtils.isEmpty(currentVideo.videoSize)) {
			// split takes a regex, so the star is escaped to split on a literal "*".
			String[] sizes = currentVideo.videoSize.split("\\*");
			if (sizes.length > 1) {
				//尺寸比例处理,限制在9:16与16:9之间
				float rate = Float.parseFloat(sizes[1]) / Float.parseFloat(sizes[0]);
				if (rate > 1.77f) {
					rate = 1.77f;
				} else if (rate < 0.5625f) {
					rate = 0.5625f;
				}
				curAspectRatio = rate;
			} else {
				// A size without a second part gives 0.
				curAspectRatio = 0f;
			}
		} else {
			// No size at all falls back to the default container ratio of 0.5625.
			curAspectRatio = aspectRatio;
		}

		return curAspectRatio;
	}

	/**
	 * 更新大小
	 */
	private void updateLayoutSize() {
		// Portrait: the container is 0.5625 of screen width, for example 607 px on a 1080 px
		// screen. The video is sized as that height divided by the video ratio, and the controller
		// and preroll ad are sized to match.
		if (playMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			playerContainer.getLayoutParams().height = (int) (aspectRatio * DensityUtils.getScreenWidth(activity));
			/** 屏幕尺寸改变 自适应 */
			playerView.setVideoSize((int) (playerContainer.getLayoutParams().height / getCurAspectRatio()), playerContainer.getLayoutParams().height, playMode);
			// The background always fills the container, whatever shape the video is.
			playerView.setBackgroundSize(DensityUtils.getScreenWidth(activity), (int) (aspectRatio * DensityUtils.getScreenWidth(activity)));

			//控制容器
			if (playHelper != null && playHelper.getController() != null) {
				playHelper.getController().getLayoutParams().width = DensityUtils.getScreenWidth(activity);
				playHelper.getController().getLayoutParams().height = playerContainer.getLayoutParams().height;
			}

			//预加载设置大小广告
			if (preRollAd != null && preRollAd.isAdShowing()) {
				preRollAd.setSize(DensityUtils.getScreenWidth(activity), (int) (aspectRatio * DensityUtils.getScreenWidth(activity)));
			}

		} else if (playMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Landscape uses getScreenWidth as the container height, and the activity ad is
			// stopped because it is not shown full screen.
			playerContainer.getLayoutParams().height = DensityUtils.getScreenWidth(activity);
			playerView.setVideoSize((int) (DensityUtils.getScreenWidth(activity) / getCurAspectRatio()), playerContainer.getLayoutParams().height, playMode);
			playerView.setBackgroundSize(LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(activity));

			if (playHelper != null && playHelper.getController() != null) {
				playHelper.getController().getLayoutParams().width = LayoutParams.MATCH_PARENT;
				playHelper.getController().getLayoutParams().height = DensityUtils.getScreenWidth(activity);
			}

			//终止广告播放
			activity.stopAd();

			//预加载设置大小广告
			if (preRollAd != null && preRollAd.isAdShowing()) {
				preRollAd.setSize(LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(activity));
			}
		}
	}

	/**
	 * 设置播放架构显示
	 */
	public void setPlayMode(int mode, boolean fromConfig) {
		// PlayHelper is told only on a real change, but the layout, orientation and buttons below
		// are reapplied every time.
		if (mode != playMode) {
			playMode = mode;
			if (playHelper != null) {
				playHelper.notifyPlayModeChanged(mode);
			}
		}

		actionBar.reload();
		// When the change came from a configuration event, the requested orientation is set back
		// to SENSOR at the end, so rotation keeps following the device.
		activity.setRequestedOrientation(mode);
		updateLayoutSize();

		if (mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			fullScreenButton.setVisibility(View.VISIBLE);
			fullScreenButton.setImageLevel(0);
			if (controlPanel != null) {
				controlPanel.hideBar();
			}

			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (playerView != null) {
				playerView.reset();
			}

			removePlayListView();
		} else if (mode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fullScreenButton.setVisibility(View.GONE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (started && controlPanel != null) {
				controlPanel.showBar();
			}

			setPreNextVideo();
		}

		if (speedView != null && speedView.getParent() != null) {
			speedView.updateActionVisibility();
		}

		// Frees the sensor again after the mode was pinned above.
		if (fromConfig) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Only landscape playback shows previous and next video; the next one comes from the
	 * activity's next-video provider.
	 */
	public void setPreNextVideo() {
		if (playMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Video preVideo = null;
			PlayData playData = null;

			if (activity != null) {
				if (activity.nextVideoProvider != null) {
					playData = activity.nextVideoProvider.getPlayData();
				}
				preVideo = activity.getPreviousVideo();
			}

			if (playerView != null) {
				playerView.setPreNextVideo(preVideo, playData != null ? playData.video : null);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// While locked or while the audio service exists, nothing happens and super is not called.
		if (!locked && AudioServiceHolder.getAudioService() == null) {
			// 锁定方向或音乐正在播放时不处理
			if (activity != null && activity.playGuideView != null && activity.playGuideView.isShowing()) {
				activity.playGuideView.hide();
			}
			UserInfo userInfo = Session.getInstance().getCurUserInfo();
			// With auto-rotate on and a pinned orientation, the layout is left alone and
			// MSG_ORIENTATION restores SENSOR after 5 s; the configuration change that follows
			// then comes through the else branch.
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR && PrefsHelper.getProfileBoolean(
					userInfo, "flag_pre_auto_rotate", true)) {
				handler.sendEmptyMessageDelayed(MSG_ORIENTATION, 5000);
			} else {
				// The mode comes from the real display shape: wider than tall means landscape.
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				if (dm.widthPixels > dm.heightPixels) {//横屏
					setPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
							PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true));
					reportScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
				} else {//竖屏
					setPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
							PrefsHelper.getProfileBoolean(userInfo, "flag_pre_auto_rotate", true));
					reportScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
				}
				super.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * Two separate checks: the full-screen button is handled first, and a second if/else chain
	 * handles back, lock, play mode and the resolution hint.
	 */
	@Override
	public void onClick(View v) {
		// sourceType 2 grows the player within the current orientation instead of rotating to
		// landscape.
		if (v == fullScreenButton) {
			if (currentVideo.sourceType == 2) {
				toggleExpanded();
			} else {
				if (playMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏,点击全屏
					setPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
					reportScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
				} else {//全屏,点击返回竖屏
					setPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
					reportScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
				}
			}
		}
		// Back first leaves the expanded view or landscape; only from the plain portrait view does
		// it report leaving playback through PlayHelper.
		if (v == backButton) {
			if (currentVideo.sourceType == 2) {
				if (isExpanded()) {
					toggleExpanded();
				} else {
					if (playHelper != null) {
						playHelper.reportPlay(true, true);
					}
				}
			} else {
				if (getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
				} else {
					if (playHelper != null) {
						playHelper.reportPlay(true, true);
					}
				}
			}
		} else if (v == lockButton) {
			toggleLock();
			EventLogger.getInstance().logEvent("btncli", "type:screenlock");
		} else if (v == playModeButton) {
			togglePlayMode();
		} else if (v == resolHintView) {
			showResolutionPanel();
		}
	}

	/**
	 * 切换播放界面满屏显示
	 */
	public void toggleExpanded() {
		// Collapsing brings back the 0.5625 × width container. Expanding fills the parent, tells
		// PlayHelper mode 0 and stops the activity ads.
		if (expanded) {
			fullScreenButton.setImageLevel(0);
			playerContainer.getLayoutParams().height = (int) (aspectRatio * DensityUtils.getScreenWidth(activity));
			playerView.setVideoSize((int) (playerContainer.getLayoutParams().height / getCurAspectRatio()), playerContainer.getLayoutParams().height, playMode);
			playerView.setBackgroundSize(DensityUtils.getScreenWidth(activity), (int) (aspectRatio * DensityUtils.getScreenWidth(activity)));
			if (playHelper != null && playHelper.getController() != null) {
				playHelper.getController().getLayoutParams().width = DensityUtils.getScreenWidth(activity);
				playHelper.getController().getLayoutParams().height = playerContainer.getLayoutParams().height;
			}
		} else {
			if (playHelper != null) {
				playHelper.notifyPlayModeChanged(0);
			}

			fullScreenButton.setImageLevel(1);
			playerContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			playerView.setVideoSize(DensityUtils.getScreenWidth(activity), playerContainer.getLayoutParams().height, playMode);
			playerView.setBackgroundSize(DensityUtils.getScreenWidth(activity), playerContainer.getLayoutParams().height);
			if (playHelper != null && playHelper.getController() != null) {
				playHelper.getController().getLayoutParams().width = DensityUtils.getScreenWidth(activity);
				playHelper.getController().getLayoutParams().height = playerContainer.getLayoutParams().height;
			}

			//全屏播放,终止广告播放
			activity.stopAd();
			activity.adPlayStop();
		}

		playerView.requestLayout();
		// Flips the flag only after the layout has been applied, so the branches above read the
		// old state.
		expanded = expanded ? false : true;
	}

	/**
	 * click tells whether the user pressed the button (true) or the device rotated (false).
	 */
	public void reportScreenSwitch(int mode, boolean click) {
		if (currentVideo != null) {
			EventLogger.getInstance().logEvent("pss",
					"click:" + click,
					"type:" + getPlayType(),
					"wid:" + currentVideo.wid,
					"ctag:" + currentVideo.ctag,
					"mode:" + mode);
		}
	}

	/**
	 * Also the only place in seekTo's path that updates seekPoint.
	 */
	public void reportSeek(long point) {
		seekPoint = point;
		if (currentVideo != null) {
			EventLogger.getInstance().logEvent("pseek",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"seq:" + currentVideo.sequenceId,
					"ctag:" + currentVideo.ctag,
					"point:" + seekPoint);
		}
	}

	/**
	 * No-op before a video is loaded; the new mode is kept until resetFlags runs for the next
	 * video.
	 */
	private void togglePlayMode() {
		if (currentVideo != null) {
			singleLoop = !singleLoop;
			refreshControls();
			EventLogger.getInstance().logEvent("pal",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"ctag:" + currentVideo.ctag);
		}
	}

	/**
	 * The panel and hint apply only when the resolution is not already "normal", the same rule
	 * used when scheduling the hint.
	 */
	private void showResolutionPanel() {
		if (!"normal".equals(resolutionView.getCurVideoResolu())) {
			showResolutionView();
			handler.sendEmptyMessage(MSG_HIDE_RESOLU_HINT);
		}
	}

	public float getPlaySpeed() {
		return playSpeed;
	}


	/**
	 * 切换播放倍速
	 */
	public void setPlaySpeed(float playSpeed) {
		// A speed change reloads the player at the current position; onPrepared applies playSpeed
		// to the new player.
		if (currentVideo != null && this.playSpeed != playSpeed) {
			// While true, stopPlayback leaves the activity ad alone during the reload.
			speedChanging = true;
			this.playSpeed = playSpeed;
			// Saved so the reloaded player resumes where the old one stopped.
			seekOnPrepare = playerView.getCurrentPosition();
			playHelper.reportPlay(false, false);
			reloadPlayer();
			speedChanging = false;
			EventLogger.getInstance().logEvent("pas",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"ctag:" + currentVideo.ctag);
		}
	}

	/**
	 * 重新播放
	 */
	private void reloadPlayer() {
		// Rebuilds the player view and the control panel, and restores landscape if it was active,
		// then starts without the preroll check.
		int backMode = playMode;
		pauseTime = 0;
		setLoadingVisible(true);
		playerView.stopPlayback();
		controlPanel.setAlongShow2(false);
		if (playerView.getParent() != null) {
			((ViewGroup) playerView.getParent()).removeView(playerView);
		}
		// true asks PlayerViewFactory for the supply player; the old view has just been removed
		// from its parent.
		bindViews(this, true);
		initControlPanel(this);

		// New views start from the portrait layout, so only landscape needs to be reapplied.
		if (backMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//全屏,才需要再setPlayMode一次
			setPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
		}
		removePlayListView();
		refreshControls();
		updatePlayHistory();
		updateLayoutSize();

		started = false;
		playActive = true;

		actionBar.setVideo(currentVideo, this);
		startPlaybackNow();
	}

	/**
	 * Only updates an existing record (updatePlayHistory creates one at start), uploads it and
	 * broadcasts change_history_video.
	 */
	public void saveHistoryRecord() {
		HisVideo hisVideo = DaoProvider.getDao(HisVideoDao.class).load(currentVideo.wid);
		if (hisVideo != null) {
			// The longest watch is kept in seconds, and only for downloaded files; for example
			// 125,400 ms gives 125.
			if (FileUtils2.isDownloaded(currentVideo.wid) && (lastPosition / 1000) > hisVideo.maxWatchDuration) {
				hisVideo.maxWatchDuration = lastPosition / 1000;
			}
			// A completed video is stored as -1; otherwise a non-zero position is kept and a zero
			// position leaves the old value.
			if (isStarted()) {
				hisVideo.msec = -1;//表示播放完成
			} else if (lastPosition != 0) {
				hisVideo.msec = lastPosition;
			}
			hisVideo.setUpdateTime(System.currentTimeMillis());
			new HisVideoManager().uploadHisVideo(hisVideo);

			//发送更新历史记录广播
			Intent intent = new Intent("change_history_video");
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * 切换锁屏状态
	 */
	private void toggleLock() {
		// Locking keeps landscape on the sensor and hides the bar. Any pending MSG_ORIENTATION is
		// removed so it cannot free the sensor while locked.
		if (!locked) {// 方向固定为横屏
			locked = true;
			lockButton.setImageResource(R.drawable.btn_player_locked);
			controlPanel.hideBar();
			lockButton.setVisibility(View.VISIBLE);
			handler.removeMessages(MSG_ORIENTATION);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {// 重新启用传感器
			locked = false;
			lockButton.setImageResource(R.drawable.btn_player_unlock);
			controlPanel.showBar();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// With auto-rotate off, the current play mode is requested after either branch.
		if (!PrefsHelper.getProfileBoolean(Session.getInstance().getCurUserInfo(), "flag_pre_auto_rotate", true)) {
			activity.setRequestedOrientation(playMode);
		}
	}

	/**
	 * 播放完毕
	 */
	@Override
	public void onCompletion(PlayerWrapper player) {
		// The loop replays and then resets the speed to normal, so the next prepare plays at 1x.
		if (singleLoop) {//单次循环
			replay();
			playSpeed = SPEED_NORMAL;
		} else {//继续下一个视频
			// Marks the video complete for saveHistoryRecord, fills the seek bar to 1000 and asks
			// the activity for the next video.
			started = true;
			playHelper.reportPlay(false, false);
			controlPanel.setSeekProgress(1000);
			controlPanel.hideLockButton();
			requestPlayNext(1);
		}
	}

	/**
	 * customContainer shows one overlay at a time; each show method clears it before adding its
	 * own view.
	 */
	public void showPlayListPanel() {
		if (playListView == null) {
			playListView = new PlayListFullScreenView(getContext());
			playListView.setPlayView(this);
		}
		removePlayListView();
		if (customContainer.getChildCount() > 0) {
			customContainer.removeAllViews();
		}
		customContainer.addView(playListView);
		playListView.refresh();
	}

	/**
	 * Nothing comes next: stops playback, turns to the given play mode and shows the play-end view
	 * with its replay button; playing again takes it away.
	 */
	public void showPlayEnd(int mode, boolean fromConfigChange) {
		// The session is stopped before the layout changes; the play mode is set only when it
		// differs.
		stopPlayback(fromConfigChange);
		if (mode != playMode) {
			setPlayMode(mode, fromConfigChange);
		}
		if (completionView == null) {
			completionView = new PlayCompletionView(getContext());
			completionView.setPlayView(this);
		}
		removePlayEnd();
		if (customContainer.getChildCount() > 0) {
			customContainer.removeAllViews();
		}
		customContainer.addView(completionView);
		completionView.bindVideo(null);
	}

	/**
	 * Auto-play is cancelled before the end view is taken down.
	 */
	private void removePlayEnd() {
		if (completionView != null && completionView.getParent() != null) {
			completionView.cancelAutoPlay();
			((ViewGroup) completionView.getParent()).removeView(completionView);
		}
	}

	public void removePlayListView() {
		if (playListView != null && playListView.getParent() != null) {
			((ViewGroup) playListView.getParent()).removeView(playListView);
		}
	}

	public void showSpeedPanel() {
		if (speedView == null) {
			speedView = new PlaySpeedView(getContext());
			speedView.setPlayView(this);
		}
		removeSpeedView();
		if (customContainer.getChildCount() > 0) {
			customContainer.removeAllViews();
		}
		customContainer.addView(speedView);
		speedView.refreshSpeedViews();
	}

	public void removeSpeedView() {
		if (speedView != null && speedView.getParent() != null) {
			((ViewGroup) speedView.getParent()).removeView(speedView);
		}
	}

	public void showResolutionView() {
		if (resolutionView == null) {
			resolutionView = new PlayResolutionView(getContext());
			resolutionView.setPlayView(this);
		}
		removeResolutionView();
		if (customContainer.getChildCount() > 0) {
			customContainer.removeAllViews();
		}
		customContainer.addView(resolutionView);
		resolutionView.refreshResolution();
	}

	public void removeResolutionView() {
		if (resolutionView != null && resolutionView.getParent() != null) {
			((ViewGroup) resolutionView.getParent()).removeView(resolutionView);
		}
	}

	/**
	 * True only when a next video exists and is of sourceType 2.
	 */
	public boolean hasNextLive() {
		Video next = getNextVideo();
		return next != null && next.sourceType == 2;
	}

	public void playNextLive() {
		requestPlayNext(1);
	}

	/**
	 * Null when the activity or its next-video provider is missing, or when it has no play data.
	 */
	@Nullable
	private Video getNextVideo() {
		if (activity != null && activity.nextVideoProvider != null) {
			PlayData playData = activity.nextVideoProvider.getPlayData();
			return playData != null ? playData.video : null;
		}

		return null;
	}


	/**
	 * First prepare: hides loading, applies the speed, cancels the rate ticker and resolution
	 * hint, and closes failure dialogs. It then schedules the topic view and seek points.
	 */
	@Override
	public void onPrepared(PlayerWrapper player) {
		setLoadingVisible(false);
		// Speed is applied on each prepare because every reload or new source makes a new player.
		player.setSpeed(playSpeed);
		handler.removeMessages(MSG_SPEED_REFRESH);
		handler.removeMessages(MSG_SHOW_RESOLU_HINT);

		if (playFailDialog != null && playFailDialog.isShowing() && !activity.isFinishing()) {
			playFailDialog.dismiss();
		}

		if (localFailDialog != null && localFailDialog.isShowing() && !activity.isFinishing()) {
			localFailDialog.dismiss();
		}
		// Marks the first prepare; onInfo logs this flag as prestp.
		playActive = false;

		// pauseTime is 0 only on a fresh start, so play start time and the stp event are not reset
		// when a resumed session prepares again.
		if (pauseTime == 0) {// 本地视频 及 首次播放 pause = 0
			playStartTime = System.currentTimeMillis();
			Topic topic = currentVideo.getTopic();
			EventLogger.getInstance().logEvent("stp",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"tid:" + (topic == null ? "" : topic.cid),
					"refer:" + playHelper.getFileName(),
					"dd:" + (FileUtils2.isDownloaded(currentVideo.wid) ? "1" : "0"),
					"h:" + (videoResolu.playUrl == null ? "" : ListUtils.getHost(videoResolu.playUrl.url)),
					"ft:" + videoResolu.resoluType,
					"ctag:" + currentVideo.ctag,
					"seq:" + currentVideo.sequenceId,
					"ru:" + resolutionView.getCurVideoResolu());
		}

		setPreNextVideo();

		long duration = player.getDuration();
		// Videos longer than 15 s show the topic after 10 s, either after more than two plays from
		// one playlist or for the first video with a topic. Seek points are drawn only on the
		// second path.
		if (historyWids.size() > 2 && duration > 15 * 1000) {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_TOPIC, true), 10000);
		} else {
			if (currentVideo.getTopic() != null && duration > 15 * 1000 && firstInSession) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_TOPIC, false), 10000);
			}
			updateSeekPoints();
		}
	}

	/**
	 * 更新视频关键点
	 */
	private void updateSeekPoints() {
		// Each anchor is the snap's startTime divided by getDuration(), so it needs the prepared
		// player's duration.
		if (activity != null && activity.nextVideoProvider != null) {
			PlayData playData = activity.nextVideoProvider.getSnapData();
			if (playData != null && !ListUtils.isEmpty(playData.snaps)) {
				float[] points = new float[playData.snaps.size()];
				int length = playData.snaps.size();
				for (int i = 0; i < length; i++) {
					points[i] = playData.snaps.get(i).startTime / getDuration();
				}

				seekBar.setPointList(points);
			}
		}
	}

	/**
	 * Player messages replace the loading-rate text.
	 */
	@Override
	public void onErrorMessage(PlayerWrapper player, String message) {
		loadRateText.setText(message);
	}

	/**
	 * Despite its name, this handles MediaPlayer info codes; casting stops local playback first.
	 * It always returns true.
	 */
	@Override
	public boolean onError2(PlayerWrapper player, int what, int extra) {
		// 投屏优先
		if (DlnaManager.connecting) {
			stopPlayback(false);
		} else {
			switch (what) {
				// Rendering has started: pause if background audio is running or the app is in the
				// background, and log the first frame.
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					// 播放状态,音乐在前台播放
					if (AudioServiceHolder.getAudioService() != null && playerView != null) {
						playerView.pause();
					}
					if (playerView != null && isInBackground()) {
						playerView.pause();
					}

					EventLogger.getInstance().logEvent("plirs",
							"wid:" + currentVideo.wid,
							"seq:" + currentVideo.sequenceId,
							"type:" + getPlayType(),
							"dd:" + (FileUtils2.isDownloaded(currentVideo.wid) ? 1 : 0));
					break;

				// Buffering start is timed, shows loading and keeps the current position in
				// seekPoint if none is set. It also schedules the resolution hint once.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// 播放状态,音乐在前台播放
					if (AudioServiceHolder.getAudioService() != null && playerView != null) {
						playerView.pause();
					}

					bufferStartTime = System.currentTimeMillis();
					setLoadingVisible(true);
					loadRateText.setText("");
					// An explicit seek target is kept, so the pli log reports the seek point
					// instead of the stall position.
					if (seekPoint == 0) {
						seekPoint = playerView.getCurrentPosition();
					}

					if (playerView.isPlayable()) {
						playerView.pause();
					}

					if (!"normal".equals(resolutionView.getCurVideoResolu())) {
						//缓冲5秒未完成时,提示切换清晰度
						if (!handler.hasMessages(MSG_SHOW_RESOLU_HINT)) {
							handler.sendEmptyMessageDelayed(MSG_SHOW_RESOLU_HINT, 5000);
						}
					}
					break;

				// Buffering end resumes only in the foreground. seekPoint is cleared only in the
				// foreground, so onResume can still return to it.
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (isInBackground()) {
						playerView.pause();
					} else {
						playerView.start();
					}
					// 播放状态,音乐在前台播放
					if (AudioServiceHolder.getAudioService() != null && playerView != null) {
						playerView.pause();
					}

					setLoadingVisible(false);
					loadRateText.setText("");
					handler.removeMessages(MSG_SHOW_RESOLU_HINT);

					// pli, with the buffering wait tm, is logged only when a seek or stall
					// position was recorded.
					if (seekPoint > 0) {
						String host = "";
						if (videoResolu.playUrl != null) {
							host = ListUtils.getHost(videoResolu.playUrl.url);
						}
						if (StringUtils.isBlank(host)) {
							host = "";
						}
						EventLogger.getInstance().logEvent("pli",
								"ctag:" + currentVideo.ctag,
								"seq:" + currentVideo.sequenceId,
								"point:" + seekPoint,
								"wid:" + currentVideo.wid,
								"tm:" + (System.currentTimeMillis() - bufferStartTime),
								"ft:" + videoResolu.resoluType,
								"what:" + what,
								"extra:" + extra,
								"type:" + getPlayType(),
								"h:" + host);

						if (!isInBackground()) {
							seekPoint = 0;
						}
					}


					break;
			}
		}

		return true;
	}


	/**
	 * No dialog once the player is playable or paused. The dialog is built once, so its text and
	 * the record flag in the button lambdas come from the first call.
	 */
	public void showErrorDialog(Object message, boolean record) {
		if (playerView.isPlayable() || playerView.isPaused()) {
			return;
		}

		if (playFailDialog != null) {
			if (!playFailDialog.isShowing() && !activity.isFinishing()) {
				playFailDialog.show();
			}
		} else {
			// The message may be a String or a string resource id, as posted with MSG_ERROR or
			// MSG_NET_ERROR.
			playFailDialog = new CommonDialog(activity);
			if (message instanceof String) {
				playFailDialog.setMessageText((String) message);
			} else if (message instanceof Integer) {
				playFailDialog.setMessageText(getResources().getString((Integer) message));
			}
			playFailDialog.setSureButton("再试试", v -> onRetryClick(record, v));
			playFailDialog.setCancelButton("看别的", v -> onOtherPlayClick(record, v));

			if (!activity.isFinishing()) {
				playFailDialog.updateAndShow();
			}
		}
	}

	/**
	 * Logs the retry only for network errors (record true), then runs startPlay again from
	 * scratch.
	 */
	private void onRetryClick(boolean record, View v) {
		playFailDialog.closeIfActive();
		if (record) {
			EventLogger.getInstance().logEvent("pes",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"seq:" + currentVideo.sequenceId,
					"ctag:" + currentVideo.ctag,
					"try:1");
		}

		// Clears the retry flag before the new attempt.
		retrying = false;
		startPlay();
	}

	/**
	 * Giving up hands over to PlayHelper.reportPlay(true, false).
	 */
	private void onOtherPlayClick(boolean record, View v) {
		playFailDialog.closeIfActive();
		if (record) {
			EventLogger.getInstance().logEvent("pes",
					"wid:" + currentVideo.wid,
					"type:" + getPlayType(),
					"seq:" + currentVideo.sequenceId,
					"ctag:" + currentVideo.ctag,
					"try:0");

		}
		playHelper.reportPlay(true, false);
	}

	/**
	 * Asks whether to stream instead after a local file failed to play; built once and re-shown
	 * after that.
	 */
	private void showLocalFailDialog() {
		if (localFailDialog != null) {
			if (!localFailDialog.isShowing() && !activity.isFinishing()) {
				localFailDialog.show();
			}
		} else {
			localFailDialog = new CommonDialog(activity);
			// The user must choose one of the two buttons; back and outside taps do nothing.
			localFailDialog.setCancelable(false);
			localFailDialog.setCanceledOnTouchOutside(false);
			localFailDialog.setTitleText("播放本地视频失败");
			localFailDialog.setMessageText("是否播放在线视频?\n(播放将消耗流量,产生费用)");
			localFailDialog.setSureButton("播放", this::onChangePlayerClick);
			localFailDialog.setCancelButton("放弃", this::onGiveUpClick);

			if (!activity.isFinishing()) {
				localFailDialog.updateAndShow();
			}
		}
	}

	/**
	 * Streaming over mobile data: resolves the online URL directly, without the mobile-data check
	 * in checkNetworkAndPlay.
	 */
	private void onChangePlayerClick(View v) {
		localFailDialog.closeIfActive();
		EventLogger.getInstance().logEvent("btncli", "type:chplayer");
		retrying = false;
		startUrlParse();
	}

	private void onGiveUpClick(View v) {
		localFailDialog.closeIfActive();
		EventLogger.getInstance().logEvent("btncli", "type:giveup");
		playHelper.reportPlay(true, false);
	}

	/**
	 * 播放出现异常错误码 what extra
	 */
	@Override
	public boolean onInfo(PlayerWrapper player, int what, int extra) {
		// Despite its name, this is the failure path: it logs the failure with resolution,
		// candidate index and host, then picks a recovery.
		EventLogger.getInstance().logEvent("pvf",
				"prestp:" + playActive,
				"type:" + getPlayType(),
				"what:" + what,
				"extra:" + extra,
				"ft:" + videoResolu.resoluType,
				"index:" + videoResolu.index,
				"wid:" + currentVideo.wid,
				"ctag:" + currentVideo.ctag,
				"seq:" + currentVideo.sequenceId,
				"h:" + (videoResolu.playUrl == null ? "" : ListUtils.getHost(videoResolu.playUrl.url)));

		// Online and downloaded: stream on Wi-Fi or ask on mobile. Online and not downloaded: try
		// the next URL candidate. Offline: end the session and show the unknown error.
		if (NetworkUtils.isNetworkConnected(activity)) {
			if (FileUtils2.isDownloaded(currentVideo.wid)) {
				//本地资源,重新解析
				if (NetworkUtils.isWifiConnected()) {
					startUrlParse();
				} else {
					showLocalFailDialog();
				}
			} else {
				tryNextUrl();
			}
		} else {
			// The session is finished before the player stops, so its stats and history are still
			// written.
			finishPlaySession();
			playerView.stopPlayback();
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, R.string.VideoView_error_text_unknown));
		}

		return true;
	}

	/**
	 * 关键锚点跳转
	 */
	@Override
	public void onPointClick(final int index) {
		// index comes from the seek bar and points into the same snap list that updateSeekPoints
		// drew.
		if (activity != null && activity.nextVideoProvider != null) {
			PlayData playData = activity.nextVideoProvider.getSnapData();
			if (playData != null && !ListUtils.isEmpty(playData.snaps)) {
				// The parse result comes back through this handler and reaches playSnap through
				// the case 1000 branch.
				Snap snap = playData.snaps.get(index);
				VideoParseManager.getInstance().parseAsync(false, snap, handler);
			}
		}
	}


	/**
	 * 播放锚点对应的小视频,地址无效时提示失败
	 */
	private void playSnap(Snap snap) {
		// Needs a non-blank URL; otherwise a failure toast is shown.
		if (snap != null && snap.playUrl != null && !StringUtils.isBlank(snap.playUrl.url)) {
			getActivity().playSnap(snap);
		} else {
			ListUtils.showToastText("相关趣点获取失败");
		}
	}

	/**
	 * Ends casting: the controller is dropped, the DLNA container is cleared and local play
	 * resumes. position is taken as seconds, for example 42 becomes 42,000 ms.
	 */
	@Override
	public void onQuit(int position) {
		DlnaManager.getInstance().stop();
		if (dlnaController != null) {
			dlnaController = null;
		}
		if (dlnaContainer != null && dlnaContainer.getChildCount() > 0) {
			dlnaContainer.removeAllViews();
		}

		// Goes through startPlay, so the preroll check applies to this restart.
		setSeekOnPrepare(position * 1000);
		startPlay();
	}

	/**
	 * Play, pause and retry from the DLNA controller are forwarded to DlnaManager.
	 */
	@Override
	public void onPlay() {
		DlnaManager.getInstance().startConnect();
	}

	@Override
	public void onPause() {
		DlnaManager.getInstance().pause();
	}

	@Override
	public void onRetry(boolean reconnect) {
		if (reconnect) {
			DlnaManager.getInstance().connect();
		}
	}

	/**
	 * Once a device connects, local playback stops so the two do not play at the same time.
	 */
	@Override
	public void onConnected() {
		stopPlayback(false);
	}

	/**
	 * Back from the cast view is handled the same way as quitting.
	 */
	@Override
	public void onBack(int position) {
		onQuit(position);
	}

	/**
	 * The device picker gets the current URL and calls startDlnaSession after a device is chosen.
	 */
	@Override
	public void onChangeDevice() {
		DlnaManager.getInstance().showDeviceList(activity, getCurrentVideoUrl(), this::startDlnaSession);
	}

	/**
	 * 0 marks a next request that came from the cast device.
	 */
	@Override
	public void onFinished() {
		requestPlayNext(0);
	}

	/**
	 * Used as the device-list callback.
	 */
	private void startDlnaSession() {
		startDlnaPlayback();
	}

	/**
	 * A new controller is built for each session; it is given the video, resolution and current
	 * quality, and the device list is then closed.
	 */
	public void startDlnaPlayback() {
		if (dlnaContainer != null) {
			dlnaContainer.removeAllViews();
			if (dlnaController != null) {
				dlnaController = null;
			}
			dlnaController = new DlnaController(activity);
			dlnaController.setDlnaPlayListener(this);
			dlnaController.setVideo(currentVideo, videoResolu, resolutionView.getCurVideoResolu(), true);
			dlnaContainer.addView(dlnaController);
			DlnaManager.getInstance().dismissDeviceList();
		}
	}

	/**
	 * Screen-off pauses the player and goes back to portrait; screenOn lets onResume and the
	 * network receiver know the screen state.
	 */
	class ScreenReceiver extends BroadcastReceiver {
		/**
		 * Starts true, because the view is attached while the screen is on.
		 */
		private boolean screenOn = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				playerView.pause();

				// Portrait is forced so the view comes back in portrait after unlock.
				setPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
			}
		}
	}

	/**
	 * Reacts to network changes while streaming.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires only while the screen is on, the player is playable, the network is up but not
			// Wi-Fi, and the video is not downloaded; playback then pauses and asks.
			if (screenReceiver.screenOn && !NetworkUtils.isWifiConnected() && playerView.isPlayable() && NetworkUtils.isNetworkConnected(context) && !FileUtils2.isDownloaded(currentVideo.wid)) {
				pauseTime = System.currentTimeMillis();
				lastPosition = playerView.getCurrentPosition();
				playerView.pause();
				if (mobileNetDialog != null) {
					if (!mobileNetDialog.isShowing() && !activity.isFinishing()) {
						mobileNetDialog.show();
					}
				} else {
					mobileNetDialog = new CommonDialog(activity);
					mobileNetDialog.setMessageText(activity.getString(R.string.mobile_net_tip));
					mobileNetDialog.setCancelable(true);
					mobileNetDialog.setSureButton("继续播放", this::onContinueClick);
					mobileNetDialog.setCancelButton("停止播放", this::onCancelClick);

					if (!activity.isFinishing()) {
						mobileNetDialog.updateAndShow();
					}
				}
			}
		}

		/**
		 * Continue: pauseTime becomes the paused duration, and playback seeks back and restarts.
		 */
		private void onContinueClick(View v) {
			mobileNetDialog.closeIfActive();
			// Turns the saved timestamp into a duration, the same step as in onResume.
			pauseTime = System.currentTimeMillis() - pauseTime;
			seekTo(lastPosition);
			playerView.start();
		}

		/**
		 * Stop hands over to PlayHelper.reportPlay(true, false).
		 */
		private void onCancelClick(View v) {
			mobileNetDialog.closeIfActive();
			playHelper.reportPlay(true, false);
		}
	}

	/**
	 * Holds the activity through WeakHandler; handleMessage returns early when getTarget() is null
	 * or the activity is finishing.
	 */
	static class PlayHandler extends WeakHandler<PlayActivity> {

		public PlayHandler(PlayActivity host) {
			super(host);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops messages once the activity is gone, finishing, or has no play control helper.
			PlayActivity activity = getTarget();
			if (activity == null || activity.playControlHelper == null || activity.isFinishing()) {
				// activity recycled
				return;
			}

			// The view is looked up on each message, so a replaced PlayView gets messages posted
			// for the old one.
			PlayView playView = activity.playControlHelper.getPlayView();
			if (playView == null) {
				return;
			}

			switch (msg.what) {
				// Errors from parsing or loading stop the rate ticker and clear its text;
				// MSG_NET_ERROR differs only in logging the dialog choice.
				case MSG_ERROR:
					playView.showErrorDialog(msg.obj, false);
					removeMessages(MSG_SPEED_REFRESH);
					playView.loadRateText.setText("");
					break;

				case MSG_NET_ERROR:
					playView.showErrorDialog(msg.obj, true);
					removeMessages(MSG_SPEED_REFRESH);
					playView.loadRateText.setText("");
					break;

				// Plays the resolved URL, and shows the logo only when the resolution reports
				// hasSelfMark.
				case MSG_ONLINE_URL:
					playView.playOnlineUrl(msg.getData().getString("online_url"));
					if (playView.playerView != null) {
						playView.playerView.setLogoVisible(
								playView.videoResolu != null && playView.videoResolu.hasSelfMark);
					}
					break;

				// Frees rotation after the delays set by loadVideo and onConfigurationChanged.
				case MSG_ORIENTATION://恢复传感器方向
					removeMessages(MSG_ORIENTATION);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;

				// Shows the hint only if the player still is not playable and the resolution is
				// not "normal"; it is then hidden after 3 s.
				case MSG_SHOW_RESOLU_HINT:
					if (!playView.playerView.isPlayable()) {
						if (!"normal".equals(playView.resolutionView.getCurVideoResolu())) {
							playView.resolHintView.setVisibility(VISIBLE);
							sendEmptyMessageDelayed(MSG_HIDE_RESOLU_HINT, 3000);
						}
					}
					break;

				case MSG_HIDE_RESOLU_HINT:
					if (playView.resolHintView.getVisibility() == VISIBLE) {
						playView.resolHintView.setVisibility(GONE);
					}
					break;

				// Shows a rate text from Random (0–9 plus "k/s") and reschedules itself every
				// second until the player becomes playable.
				case MSG_SPEED_REFRESH:
					if (!playView.playerView.isPlayable()) {
						playView.loadRateText.setText(new Random().nextInt(10) + "k/s");
						sendEmptyMessageDelayed(MSG_SPEED_REFRESH, 1000);
					} else {
						removeMessages(MSG_SPEED_REFRESH);
					}
					break;

				//视频topic展示
				case MSG_SHOW_TOPIC:
					// Shows the topic view for five seconds; finishPlaySession also hides it when
					// a session ends.
					playView.topicView.setVideo(playView.currentVideo, playView);
					sendEmptyMessageDelayed(MSG_HIDE_TOPIC, 5000);
					break;

				// Hides the view only when it is visible.
				case MSG_HIDE_TOPIC:
					if (playView.topicView.getVisibility() == VISIBLE) {
						playView.topicView.setVisibility(GONE);
					}
					break;
				// Carries a Snap stored under "snap" in the message data and passes it to
				// playSnap.
				case 1000:
					playView.playSnap((Snap) msg.getData().getSerializable("snap"));
					break;
			}
		}
	}
}
