/*
 * Hosts a video player inside a layout and drives one snap through a network check, URL
 * resolution, playback, replay on completion, and teardown. setSnap shows the snap's cover image
 * and checks connectivity, possibly asking before playing on mobile data. resolveVideo then parses
 * the URL on a single background thread, and the result returns through PlayHandler as a play or
 * error message. Player callbacks and the two receivers share the timing fields pauseTime,
 * prepareTime, savedPosition, seekPoint and bufferStart, which feed logged events and are cleared
 * in reportPlayStats. The host context must be a SnapPlayActivity.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.snap.view.SnapPlayerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AspectRatioUtil;
import unnamed.ControlView;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.HisVideoManager;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.MediaControl;
import unnamed.NetworkUtils;
import unnamed.PlayerWrapper;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.WeakHandler;
import unnamed.CustomDialog;

public class SnapPlayController extends RelativeLayout implements ControlView.ControlClickListener, ControlView.PauseListener, ControlView.SeekListener, ControlView.FinishListener, MediaControl.ErrorMessageListener,
		MediaControl.CompletionListener, MediaControl.InfoListener, MediaControl.ErrorListener, MediaControl.PreparedListener {

	/**
	 * Message codes handled by PlayHandler; MSG_ERROR and MSG_NET_TIP both open the retry dialog
	 * and differ only in the netError flag, which decides whether the user's choice is logged.
	 */
	private static final int MSG_ERROR = 1;
	private static final int MSG_PLAY = 2;
	private static final int MSG_NET_TIP = 3;

	private SnapPlayerView playerView;
	private RelativeLayout mediaContainer;
	private ImageView snapBg;
	private Snap snap;
	private SnapPlayActivity activity;

	private PlayHandler handler;
	private GestureDetectorCompat gestureDetector;

	private ScreenStateReceiver screenReceiver;
	private NetworkChangeReceiver networkReceiver;

	//播放相关
	private VideoResolu videoResolu;
	private VideoUrlAuther urlAuther;
	/**
	 * Built in initViews with one thread, so parse jobs run one at a time in submission order.
	 */
	private ExecutorService executor;

	/**
	 * Each dialog is built once and then only reshown, so errorDialog keeps the title from the
	 * first message it was built with.
	 */
	private AlertDialog mobileNetDialog;
	private AlertDialog errorDialog;

	/**
	 * Set by pause() and cleared by resume(); the info callbacks read it so the player stays
	 * paused when rendering starts or buffering ends after a user pause.
	 */
	private boolean paused;
	private boolean completed;
	/**
	 * Playback position in ms of the last seek or pause; 0 means nothing is pending, which lets
	 * buffering start capture the current position instead.
	 */
	private volatile long seekPoint;

	/**
	 * A timestamp when pause() or the network prompt pauses playback; onResumeChoice turns it into
	 * an elapsed duration, and any nonzero value suppresses the first-prepare event.
	 */
	private long pauseTime;
	/**
	 * A timestamp of the first prepare since the last reset, turned into a watch duration by
	 * reportPlayStats.
	 */
	private long prepareTime;
	private long savedPosition;
	private long bufferStart;

	public SnapPlayController(Context context) {
		super(context);
		// Every constructor ends here, and initViews casts the context, so a context that is not a
		// SnapPlayActivity throws ClassCastException.
		initViews();
	}

	public SnapPlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SnapPlayController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Fresh receiver instances are created on every attach and replace the previous ones in
		// the fields.
		registerReceivers();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Receivers go first so that no broadcast reaches a released player.
		unregisterReceivers();
		if (playerView != null) {
			playerView.release();
		}
	}

	private void initViews() {
		activity = ((SnapPlayActivity) getContext());
		inflate(getContext(), R.layout.include_snap_play_controller, this);
		playerView = (SnapPlayerView) findViewById(R.id.ijk_player);
		mediaContainer = (RelativeLayout) findViewById(R.id.rl_mediacontraner_container);
		snapBg = (ImageView) findViewById(R.id.img_snap_bg);
		// One worker thread keeps URL parsing off the main thread.
		executor = Executors.newFixedThreadPool(1);
		urlAuther = new VideoUrlAuther();
		handler = new PlayHandler(activity);
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
		bindPlayerListeners();
	}

	private void bindPlayerListeners() {
		//定义点击事件监听器
		playerView.setOnFinishListener(this);
		playerView.setOnControlClickListener(this);
		playerView.setOnSeekListener(this);
		playerView.setOnPlayToggleListener(this);
		//定义播放状态监听器
		playerView.setOnErrorListener(this);
		playerView.setOnErrorMessageListener(this);
		playerView.setOnPreparedListener(this);
		playerView.setOnCompletionListener(this);
		playerView.setOnInfoListener(this);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true consumes every touch on this view, so all gestures go to
				// GestureListener.
				return true;
			}
		});
	}

	private void registerReceivers() {
		screenReceiver = new ScreenStateReceiver();
		IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		activity.registerReceiver(screenReceiver, screenIntentFilter);

		networkReceiver = new NetworkChangeReceiver();
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(networkReceiver, networkFilter);
	}

	private void unregisterReceivers() {
		// The null checks cover a detach that happens without an earlier attach.
		if (screenReceiver != null) {
			activity.unregisterReceiver(screenReceiver);
		}
		if (networkReceiver != null) {
			activity.unregisterReceiver(networkReceiver);
		}
	}

	public void setSnap(final Snap snap) {
		// Clearing completed and showing the cover again restarts the visual state; the cover
		// stays up until rendering start hides it in onError2.
		completed = false;
		this.snap = snap;
		snapBg.setVisibility(VISIBLE);
		ImageLoaderHelper.displayImageWithDefaults(this.snap.imgUrl, snapBg, R.drawable.transparent);
		checkNetworkAndPlay();
	}

	public void setVideoSize() {
		// Height is screen width divided by the parsed ratio; for example, a ratio of 1.5 on a
		// 1080 px wide screen gives 720.
		int height = (int) (DensityUtils.getScreenWidth(activity) / AspectRatioUtil.parseAspectRatio(snap.videoSize));
		playerView.setVideoSize(DensityUtils.getScreenWidth(activity), height, 1);
		playerView.setBackgroundSize(DensityUtils.getScreenWidth(activity), height);
		if (getLayoutParams() != null) {
			getLayoutParams().height = height;
			getLayoutParams().width = DensityUtils.getScreenWidth(activity);
		}

		//设置背景图的宽高
		RelativeLayout.LayoutParams p = (LayoutParams) snapBg.getLayoutParams();
		p.width = DensityUtils.getScreenWidth(getContext());
		// The float cast avoids integer division: a 720x1280 snap on a 1080 px screen gives 1080 *
		// 1.777… = 1920.
		p.height = (int) (DensityUtils.getScreenWidth(getContext()) * ((float) snap.height / snap.width));
	}

	private void checkNetworkAndPlay() {
		if (!NetworkUtils.isNetworkConnected(activity)) {
			// With no connection at all, the error dialog appears with netError true, so its
			// buttons log the user's choice.
			handler.sendMessage(handler.obtainMessage(MSG_NET_TIP, getResources().getString(R.string.net_error)));
		} else {
			if (NetworkUtils.isMobileConnected()) {
				// When the preference is false the user is asked every time; when true only a
				// toast is shown and resolution proceeds.
				if (!PrefsHelper.getPrefBoolean("flag_switch_mobile_play", false)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.mobile_net_tip));
					builder.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventLogger.getInstance().logEvent("plw", new String[]{"wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "wait:1"});
							resolveVideo();
						}
					});
					builder.setPositiveButton("停止播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							EventLogger.getInstance().logEvent("plw", new String[]{"wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "wait:0"});
							stopPlayback(true, false);
						}
					});
					// The method returns whether or not the dialog could be shown, so resolution
					// waits for a button press.
					if (activity != null && !activity.isFinishing()) {
						builder.create().show();
					}
					return;
				} else {
					ListUtils.showToast(activity, R.string.mobile_net_tip, Toast.LENGTH_SHORT);
				}
			}
			resolveVideo();
		}
	}

	private void resolveVideo() {//Runnable用于解析视频
		// A new result object is made for each attempt; the parse thread fills it, and later
		// player callbacks read its resolution type, index and URL.
		videoResolu = new VideoResolu(snap.getParseId(), "normal");
		executor.submit(this::parseVideo);//解析视频的代码放在Runnable里执行
	}

	private void parseVideo() {//此方法运行于Runnable
		// Runs on the executor thread and blocks there while parse fills videoResolu; UI work is
		// deferred through the handler.
		urlAuther.parse(snap, videoResolu, true);
		handleResolveResult();
	}

	private void handleResolveResult() {
		// Playback starts only if both the playUrl object and its url are non-null; otherwise the
		// resolver's message, or a default string, goes to the retry dialog.
		if (videoResolu.playUrl != null && videoResolu.playUrl.url != null) {
			handler.sendMessage(handler.obtainMessage(MSG_PLAY, videoResolu.playUrl.url));
		} else {
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, videoResolu.message == null ? getResources().getString(R.string.VideoView_error_text_unknown) : videoResolu.message));
			EventLogger.getInstance()
					.logEvent("pfail", new String[]{"wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "failstep:1", "info:pup_fail"});
		}
	}

	private void startPlayback(String playUrl) { //此方法运行于主线程
		EventLogger.getInstance().logEvent(
				"psls",
				new String[] { "wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "ft:" + videoResolu.resoluType,
						"h:" + (videoResolu.playUrl == null ? "" : ListUtils.getUrlHost(videoResolu.playUrl.url)), "index:" + videoResolu.index });
		// Setting the data source leads to onPrepared, which logs the start event and shows the
		// controls.
		playerView.setDataSource(playUrl);
	}

	public void resume() {
		// Resume acts only after a pause and seeks back to the position pause() stored; a second
		// call does nothing.
		if (paused) {
			seekTo(seekPoint);
			playerView.start();
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		paused = false;
	}

	public void pause() {
		paused = true;
		pauseTime = System.currentTimeMillis();
		// Both fields take the same position: seekPoint is used by resume and by buffer logging,
		// while savedPosition is overwritten in reportPlayStats.
		savedPosition = playerView.getCurrentPosition();
		seekPoint = savedPosition;
		playerView.pause();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void seekTo(long msec) {
		if (playerView != null) {
			// The seek point is recorded before the player seeks, so buffering caused by the seek
			// logs the target position.
			recordSeekPoint(msec);
			playerView.seekTo(msec);
		}
	}

	public void recordSeekPoint(long msec) {
		this.seekPoint = msec;
		if (snap != null) {
			EventLogger.getInstance().logEvent(
					"pseek",
					new String[] { "wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "point:" + this.seekPoint });
		}
	}

	@Override
	public void onFinish() {
		mediaContainer.setVisibility(VISIBLE);
	}

	@Override
	public void onClick2() {

	}

	//SeekBar开始拖动
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	//SeekBar停止拖动
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	//SeekBar进度改变
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	//播放与暂停的回调
	@Override
	public void onPlayToggle() {

	}

	//播放信息的回调
	@Override
	public boolean onError2(PlayerWrapper playerWrapper, int errorCode, int i1) {
		// The codes switched on here are MediaPlayer info codes. Rendering start hides the cover
		// and re-pauses the player if a pause arrived during preparation. Buffering start and end
		// pause the player and then restart it.
		switch (errorCode) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (playerView != null && paused) {
				playerView.pause();
			}
			snapBg.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			bufferStart = System.currentTimeMillis();
			// If no seek is pending, the stall's position is captured; for example, a stall at
			// 42,000 ms with seekPoint 0 records 42000.
			if (seekPoint == 0) {
				seekPoint = playerView.getCurrentPosition();
			}
			// The player pauses during buffering and is started again at buffering end unless the
			// user paused.
			if (playerView.isPlayable()) {
				playerView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: //缓冲结束
			if (paused) {
				playerView.pause();
			} else {
				playerView.start();
			}
			// A point of 0 means nothing is pending, so no event is logged. Unless paused, it is
			// reset after logging so the next stall records a fresh position.
			if (seekPoint > 0) {
				String url = "";
				if (videoResolu.playUrl != null) {
					url = ListUtils.getUrlHost(videoResolu.playUrl.url);
				}
				// A blank host is logged as empty.
				url = StringUtils.isBlank(url) ? "" : url;
				EventLogger.getInstance().logEvent(
						"pli",
						new String[] { "ctag:", "seq:" + snap.sequenceId, "point:" + seekPoint, "wid:" + snap.qudianId,
								"tm:" + (System.currentTimeMillis() - bufferStart), "ft:" + videoResolu.resoluType, "what:" + errorCode, "extra:" + i1,
								"type:ijkplay", "h:" + url });
				if (!paused) {
					seekPoint = 0;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Tracks screen state for NetworkChangeReceiver, which prompts only while the screen is on.
	 */
	class ScreenStateReceiver extends BroadcastReceiver {

		private boolean screenOn = true;

		private ScreenStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				// Pauses the player directly, leaving the controller's paused flag unchanged.
				playerView.pause();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
			}
		}
	}

	public class NetworkChangeReceiver extends BroadcastReceiver {

		private NetworkChangeReceiver() {
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			// The prompt appears only when the screen is on, wifi is not connected, the player is
			// playable and some network is connected. A plain loss of connection therefore pauses
			// nothing here.
			if (screenReceiver.screenOn && !NetworkUtils.isWifiConnected() && playerView.isPlayable() && NetworkUtils.isNetworkConnected(context)) {
				// The pause time and position are stored so that onResumeChoice can compute the
				// paused duration and seek back.
				pauseTime = System.currentTimeMillis();
				savedPosition = playerView.getCurrentPosition();
				playerView.pause();
				// The first dialog is kept and reshown on later changes rather than rebuilt.
				if (mobileNetDialog != null) {
					if (!mobileNetDialog.isShowing() && !activity.isFinishing()) {
						mobileNetDialog.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.mobile_net_tip));
					builder.setCancelable(true);
					builder.setPositiveButton("继续播放", this::onResumeChoice);
					builder.setNegativeButton("停止播放", this::onStopChoice);
					if (!activity.isFinishing()) {
						mobileNetDialog = builder.show();
					}
				}
			}
		}

		private void onResumeChoice(DialogInterface dialog, int which) {
			// Turns the stored timestamp into an elapsed time: a pause at 10,000 ms resumed at
			// 13,000 ms leaves 3000, which reportPlayStats subtracts from the watch time.
			pauseTime = System.currentTimeMillis() - pauseTime;
			seekTo(savedPosition);
			playerView.start();
		}

		private void onStopChoice(DialogInterface dialog, int which) {
			// Stops the player and finishes the activity.
			stopPlayback(true, false);
		}
	}
	
	@Override
	public void onErrorMessage(PlayerWrapper playerWrapper, String message) {

	}

	@Override
	public void onPrepared(PlayerWrapper playerWrapper) { //准备完毕
		// The first-prepare event is logged only while pauseTime is 0, which is true only until
		// something pauses playback after the last reset. History reporting and controls happen on
		// every prepare.
		if (pauseTime == 0) {
			prepareTime = System.currentTimeMillis();
			Topic topic = snap.getTopic();
			EventLogger.getInstance().logEvent(
					"stp",
					new String[] { "wid:" + snap.qudianId, "type:ijkplay", "tid:" + (topic == null ? "" : topic.cid), "refer:" + activity.getRefer(),
							"h:" + (videoResolu.playUrl == null ? "" : ListUtils.getUrlHost(videoResolu.playUrl.url)), "ft:" + videoResolu.resoluType, "ctag:",
							"seq:" + snap.sequenceId });
		}
		new HisVideoManager().reportSnap(snap);
		playerView.showControls();
	}

	//播放结束的回调
	@Override
	public void onCompletion(PlayerWrapper playerWrapper) { //播放完成回调
		// Completion always leads straight into a replay, so playback loops until the user stops
		// it.
		completed = true;
		replaySnap();
	}

	//播放错误的回调
	@Override
	public boolean onInfo(PlayerWrapper playerWrapper, int what, int extra) { 
		// Logs any what/extra pair with the current resolution details and then always shows the
		// unknown-error retry dialog.
		EventLogger.getInstance().logEvent(
				"pvf",
				new String[] { "what:" + what, "extra:" + extra, "ft:" + videoResolu.resoluType, "index:" + videoResolu.index, "wid:" + snap.qudianId,
						"ctag:", "seq:" + snap.sequenceId, "h:" + (videoResolu.playUrl == null ? "" : ListUtils.getUrlHost(videoResolu.playUrl.url)), });
		handler.sendMessage(handler.obtainMessage(MSG_ERROR, getResources().getString(R.string.VideoView_error_text_unknown)));
		return true;
	}

	private void replaySnap() {
		// Stats are reported and reset first, and the sequence id is renewed, so events from the
		// next round carry a new id. setSnap then repeats the network check and resolution.
		reportPlayStats();
		snap.sequenceId = System.currentTimeMillis();
		setSnap(snap);
	}

	public void stopPlayback(boolean closeActivity, boolean needResolve) {
		// Logging happens only when needResolve is true; the keep-screen-on flag is always
		// cleared.
		playerView.stopPlayback();
		if (needResolve && snap != null) {
			EventLogger.getInstance().logEvent(
					"pvs",
					new String[] { "wid:" + snap.qudianId, "seq:" + snap.sequenceId, "prestp:" });
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (closeActivity) {
			activity.finish();
		}
	}
	
	private void reportPlayStats() {
		// The watch duration is now minus the first-prepare time minus the paused time: prepared
		// at 1,000, stopped at 61,000, with 5,000 paused, gives 55,000. A zero or negative result
		// is logged as 1.
		savedPosition = playerView == null ? 0 : playerView.getCurrentPosition();
		prepareTime = prepareTime == 0 ? 0 : (System.currentTimeMillis() - prepareTime - pauseTime);
		if (snap != null) {
			Topic topic = snap.getTopic();
			EventLogger.getInstance().logEvent(
					"st",
					new String[] { "seq:" + snap.sequenceId, "type:ijkplay", "tid:" + (topic == null ? "" : topic.cid),
							"sd:" + (prepareTime > 0 ? prepareTime : 1), "refer:" + activity.getRefer(), "ctag:", "wid:" + snap.qudianId });
			// 播放统计
		}
		// Resets the shared timing fields so the next round starts from zero and onPrepared logs
		// its start event again.
		pauseTime = 0;
		prepareTime = 0;
		savedPosition = 0;
		seekPoint = 0;
	}

	private void showRetryDialog(final boolean netError, final String message) {
		// The dialog is suppressed while the player is playable or paused, so an error arriving
		// mid-playback does not interrupt it.
		if (playerView.isPlayable() || playerView.isPaused()) {
			return;
		}
		if (errorDialog != null) {
			if (!errorDialog.isShowing() && !activity.isFinishing()) {
				errorDialog.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(message);
			// The positive button stops playback and finishes the activity; the negative button
			// calls setSnap again and restarts the whole flow.
			builder.setPositiveButton("看别的", (dialog, which) -> onRetryDismiss(netError, dialog, which));
			builder.setNegativeButton("再试试", (dialog, which) -> onRetryAgain(netError, dialog, which));
			if (!activity.isFinishing()) {
				errorDialog = builder.show();
			}
		}
	}

	private void onRetryDismiss(boolean netError, DialogInterface dialog, int which) {
		if (netError) {
			EventLogger.getInstance().logEvent("pes",
					new String[] { "wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "try:0" });
		}
		stopPlayback(true, false);
	}

	private void onRetryAgain(boolean netError, DialogInterface dialog, int which) {
		if (netError) {
			EventLogger.getInstance().logEvent("pes",
					new String[] { "wid:" + snap.qudianId, "type:ijkplay", "seq:" + snap.sequenceId, "ctag:", "try:1" });
		}
		setSnap(snap);
	}

	/**
	 * Only a confirmed single tap is handled, by revealing the media container and controls; a
	 * double tap keeps the default behaviour.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private GestureListener() {
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mediaContainer.setVisibility(View.VISIBLE);
			playerView.showControls();
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * Holds the activity through WeakHandler and looks the controller up again for each message.
	 * Messages are dropped once the activity is gone or finishing, or when it returns no
	 * controller.
	 */
	static class PlayHandler extends WeakHandler<SnapPlayActivity> {
		public PlayHandler(SnapPlayActivity view) {
			super(view);
		}

		@Override
		public void handleMessage(Message msg) {
			SnapPlayActivity owner = getTarget();
			if (owner != null && !owner.isFinishing()) {
				SnapPlayController controller = owner.getController();
				if (controller == null) {
					return;
				}
				switch (msg.what) {
				case MSG_ERROR:
					controller.showRetryDialog(false, (String) msg.obj);
					break;
				case MSG_PLAY:
					controller.startPlayback((String) msg.obj);
					// The logo shows only when the resolved result reports hasSelfMark.
					if (controller.playerView != null) {
						controller.playerView.setLogoVisible(controller.videoResolu != null && controller.videoResolu.hasSelfMark);
					}
					break;
				case MSG_NET_TIP:
					controller.showRetryDialog(true, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
}
