/*
 * Shows a pre-roll advertisement over a PlayView before the main video, either as a rotating set
 * of images with a one-second skip countdown or as a video streamed into a VideoView. show()
 * detaches the player view and starts the chosen mode; hide() and hideAndResume() remove the
 * overlay, reattach the player and clear pending timer messages. One AdTimerHandler drives two
 * message kinds that share the timing fields: ticks update the countdown text, and duration
 * messages switch to the next image. Clicks on the overlay, countdown text and phone text lead to
 * ad actions, skipping or dialing, and each stage logs an event through EventLogger.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.SystemUtil;
import com.telvotra.android.vertical_s_henanyuju.ad.manager.DownloadApkManager;
import com.telvotra.android.vertical_s_henanyuju.ad.model.WaquPreAd;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

/**
 * Implements the player and click callbacks itself, so one instance serves as listener for the
 * VideoView and for all three clickable views.
 */
public class PreRollAdController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	/**
	 * Current ad, replaced by updateAd; its adType selects the picture path ("waqu_pic") or the
	 * video path throughout the class.
	 */
	private WaquPreAd adInfo;
	private Video video;
	private PlayView playView;
	private PlayActivity activity;
	private RelativeLayout previewView;
	/**
	 * True between show() and hide(). Pause, resume, overlay clicks and every timer message check
	 * it, and hide() acts only once per show.
	 */
	private boolean isShowing;
	private VideoView videoView;
	
	private TextView timeText;
	private ImageView imageView;
	private TextView phoneText;
	private ProgressBar loadingBar;

	private int videoWidth;
	private int videoHeight;
	private AdTimerHandler handler;
	/**
	 * Message id for the one-second countdown tick.
	 */
	private final int TICK_MSG_ID = 1001;
	/**
	 * Message id for switching to the next image after waquAdvert.duration seconds.
	 */
	private final int DURATION_MSG_ID = 1002;
	private RelativeLayout previewContainer;
	//广告图片已显示的秒数（skip倒数计时）
	private int picElapsedSeconds = 0;
	/**
	 * Index into waquAdvert.imageList of the image on screen; reset to 0 by resetState.
	 */
	private int picIndex = 0;
	//每一轮广告图片开始的时间
	private long picStartTime = 0;
	//每一个tick开始的时间
	private long tickStartTime = 0;
	/**
	 * Wall-clock time of the last pause of a picture ad; resume uses it to compute remaining
	 * delays, and 0 means none recorded.
	 */
	private long pauseTime = 0;
	
	public PreRollAdController(PlayActivity activity, PlayView playView, WaquPreAd adInfo, Video video) {
		this.activity = activity;
		this.playView = playView;
		this.adInfo = adInfo;
		this.video = video;

		// Built with the activity as its target, which handleMessage checks through getTarget()
		// before acting.
		handler = new AdTimerHandler(activity);
		
		previewContainer = (RelativeLayout) playView.findViewById(R.id.layout_pre_view);
		// Inflated without a parent; layoutPreview adds it to previewContainer only while it has
		// none, and hide removes it.
		previewView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.include_video_preview, null);
		timeText = (TextView) previewView.findViewById(R.id.tv_pre_video_time);
		videoView = (VideoView) previewView.findViewById(R.id.pre_video_view);
		imageView = (ImageView) previewView.findViewById(R.id.iv_pre_pic);
		phoneText = (TextView) previewView.findViewById(R.id.tv_call_phone);
		loadingBar = (ProgressBar) previewView.findViewById(R.id.pb_ad_preview_loading);
		
		layoutPreview();
		setupPhoneView();
		// The phone text gets this listener in setupPhoneView, and only when a phone number is
		// present.
		previewView.setOnClickListener(this);
		timeText.setOnClickListener(this);
	}
	
	/**
	 * Appends a suffix to the activity's refer based on ad type. For example, refer "play" with
	 * adType "third" gives "play_pre2", and adType "waqu_ad" gives "play_waqu_ad".
	 */
	private String buildReferWithSuffix() {
		StringBuilder referBuilder = new StringBuilder(activity.getRefer());
		if ("third".equals(adInfo.adType)) {
			referBuilder.append("_pre2");
		} else if ("waqu_live".equals(adInfo.adType)) {
			referBuilder.append("_pre");
		} else {
			referBuilder.append("_").append(adInfo.adType);
		}
		return referBuilder.toString();
	}
	
	/**
	 * Prefers the id on waquAdvert and falls back to the top-level adid. Returns an empty string
	 * when neither is set or adInfo is null.
	 */
	private String getAdId() {
		if (adInfo != null) {
			if (adInfo.waquAdvert != null && StringUtils.isNotBlank(adInfo.waquAdvert.adid)) {
				return adInfo.waquAdvert.adid;
			} else if (StringUtils.isNotBlank(adInfo.adid)) {
				return adInfo.adid;
			}
		}
		return "";
	}
	
	/**
	 * With increase true the lookup is at index + 1, so getImageUrl(0, true) returns the second
	 * image. Returns null for an empty list or an index past the end.
	 */
	private String getImageUrl(int index, boolean increase) {
		String imgUrl = null;
		if (!ListUtils.isEmpty(adInfo.waquAdvert.imageList)) {
			if (increase) {
				index++;
			}
			if (index < adInfo.waquAdvert.imageList.size()) {
				imgUrl = adInfo.waquAdvert.imageList.get(index);
			}
		}
		return imgUrl;
	}
	
	public void updateAd(WaquPreAd adInfo, Video video) {
		// Queued timer messages are cleared before the swap, so ticks from the old ad cannot act
		// on the new one.
		handler.removeCallbacksAndMessages(null);
		this.adInfo = adInfo;
		this.video = video;
		layoutPreview();
		setupPhoneView();
		resetState();
	}
	
	/*
	 * 重置广告状态
	 */
	private void resetState() {
		//广告图片已显示的秒数（skip倒数计时）
		this.picElapsedSeconds = 0;
		//广告切换序号
		this.picIndex = 0;
		//记录广告开始展示的每一秒开始的时间
		this.tickStartTime = 0;
		//记录广告展示的开始时间
		this.picStartTime = 0;
		//记录广告的暂停时间
		this.pauseTime = 0;
	}
	
	/**
	 * Hidden when there is no phone number, so there is no dial action to click.
	 */
	private void setupPhoneView() {
		if (StringUtils.isNotBlank(adInfo.waquAdvert.phone)) {
			phoneText.setText("拨打电话 " + adInfo.waquAdvert.phone);
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setOnClickListener(this);
		} else {
			phoneText.setVisibility(View.GONE);
		}
	}
	
	private void layoutPreview() {
		videoWidth = DensityUtils.getScreenWidth(activity);
		// Height keeps the player's aspect ratio at full screen width; for example, width 1080
		// with ratio 0.5625 gives 607.
		videoHeight = (int) (DensityUtils.getScreenWidth(playView.getContext()) * playView.getAspectRatio());
		previewContainer.setVisibility(View.VISIBLE);
		if (previewContainer != null && previewView.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
			previewContainer.addView(previewView, params);
		}
		
		// The countdown stays hidden until updateSkipText receives a positive value.
		timeText.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing for zero or negative seconds, leaving the last text. skipType 0 labels the ad
	 * as promotion only, 2 asks a user who is not logged in to log in, and any other value offers
	 * a plain skip.
	 */
	private void updateSkipText(long duration) {
		if (duration > 0) {
			timeText.setVisibility(View.VISIBLE);
			
			if (adInfo.skipType == 0) {
				timeText.setText("推广" + "  |  " + duration + "秒");
			} else if (adInfo.skipType == 2) {
				if (!Session.getInstance().isLogined()) {
					timeText.setText("登录可跳过" + "  |  " + duration + "秒");
				} else {
					timeText.setText("跳过" + "  |  " + duration + "秒");
				}
			} else {
				timeText.setText("跳过" + "  |  " + duration + "秒");
			}
		}
	}
	
	/**
	 * Requires adInfo to be set. The player view is detached so that only the overlay shows.
	 */
	public void show() {
		isShowing = true;
		playView.detachPlayerView();
		// Any activity play mode other than 0 maps to 1.
		if (activity.getPlayMode() == 0) {
			playView.setPlayMode(0, false);
		} else {
			playView.setPlayMode(1, false);
		}
		enableAutoRotate();
		if ("waqu_pic".equals(adInfo.adType)) {
			imageView.setVisibility(View.VISIBLE);
			// Picture ads load no stream, so the spinner shows only for video ads until onPrepared
			// hides it.
			setLoadingVisible(false);
			showPicAd();
		} else {
			imageView.setVisibility(View.GONE);
			setLoadingVisible(true);
			playVideoAd();
		}
	}
	
	private void showPicAd() {
		String imgUrl = getImageUrl(picIndex, false);
		// If there is no first image, the ad closes at once and the main video starts.
		if(StringUtils.isBlank(imgUrl)) {
			hideAndResume();
		} else {
			picStartTime = System.currentTimeMillis();
			tickStartTime = System.currentTimeMillis();
			ImageLoaderHelper.displayImage2(imgUrl, imageView);
			//这里要移除上次的广告倒计时
			handler.removeCallbacksAndMessages(null);
			updateSkipText(adInfo.duration);
			// The first tick is sent without delay and advances picElapsedSeconds to 1 right away;
			// with duration 5, the text goes from 5 to 4 immediately.
			handler.sendEmptyMessage(TICK_MSG_ID);
			EventLogger el = EventLogger.getInstance();
			el.logEvent("addis", new String[] {
					"seq:"
							+ (activity.getCurrentVideo() == null ? ""
									: activity.getCurrentVideo().sequenceId),
					"adid:" + getAdId(),
					"ctag:" + (StringUtils.isBlank(adInfo.ctag) ? "" : adInfo.ctag),
					"refer:" + buildReferWithSuffix(),
					"rseq:" + activity.getReferSeq(),
					"wid:"
							+ (activity.getCurrentVideo() == null ? "" : activity
									.getCurrentVideo().wid) });
			// Image rotation is scheduled only for a positive per-image duration; 3 seconds posts
			// the switch after 3000 ms.
			if (adInfo.waquAdvert.duration > 0) {
				long delayTime = adInfo.waquAdvert.duration * 1000;
				handler.sendEmptyMessageDelayed(DURATION_MSG_ID, delayTime);
			}
		}
	}
	
	/**
	 * Closes the overlay and starts the main video; the completion, error, timeout, skip and
	 * download paths all use it.
	 */
	private void hideAndResume() {
		hide(false);
		playView.startPlaybackNow();
	}
	
	public void hide(boolean pause) {
		// The isShowing guard makes a second call do nothing. Clearing the handler stops both the
		// countdown and image switching.
		if (isShowing) {
			isShowing = false;
			// Picture ads never start the VideoView, so only video ads stop playback.
			if (!"waqu_pic".equals(adInfo.adType)) {
				videoView.stopPlayback();
			}
			if (previewContainer != null && previewView.getParent() != null) {
				previewContainer.removeView(previewView);
			}
			playView.attachPlayerView();
			enableAutoRotate();
			handler.removeCallbacksAndMessages(null);
			previewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches to sensor orientation only when it is not already set and the user's
	 * flag_pre_auto_rotate profile setting, read with true as its default, is true.
	 */
	private void enableAutoRotate() {
		try {
			UserInfo user = Session.getInstance().getUserInfo();
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR
					&& PrefsHelper.getProfileBoolean(user, "flag_pre_auto_rotate", true)) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} catch (SessionException e) {
			Logger.error(e);
		}
	}
	
	public void pause() {
		if (isShowing) {
			// For picture ads the timers are dropped rather than paused, so pauseTime is what lets
			// resume restart them with the time that remained.
			if ("waqu_pic".equals(adInfo.adType)) {
				// 清除handler，保存暂停的时间
				handler.removeCallbacksAndMessages(null);
				pauseTime = System.currentTimeMillis();
			} else {
				videoView.pause();
			}
		}
	}

	/**
	 * Recomputes both timers from pauseTime. For example, a tick started at 10,000 ms with a pause
	 * at 10,400 ms leaves 600 ms to the next tick; an image shown at 5,000 ms with a 15 s duration
	 * leaves 15,000 − 5,400 = 9,600 ms.
	 */
	public void resume() {
		if (isShowing) {
			if ("waqu_pic".equals(adInfo.adType)) {
				handler.removeCallbacksAndMessages(null);
				// 重新开始这一秒的计时
				long delayTime = 1000;
				if (pauseTime > 0 && tickStartTime > 0 && pauseTime >= tickStartTime) {
					delayTime = delayTime - (pauseTime - tickStartTime);
				}
				handler.sendEmptyMessageDelayed(TICK_MSG_ID,
						delayTime < 0 ? 1000 : delayTime);
				long duration = adInfo.waquAdvert.duration * 1000;
				long durationDelay = 0;
				// 根据已显示的时间算出这张图片剩余的毫秒数
				if (pauseTime > 0 && picStartTime > 0 && pauseTime >= picStartTime) {
					durationDelay = duration - (pauseTime - picStartTime);
				}
				// If no usable pause was recorded, durationDelay stays 0 and the switch is posted
				// without delay; a negative remainder uses the full duration again.
				handler.sendEmptyMessageDelayed(DURATION_MSG_ID, durationDelay < 0 ? duration : durationDelay);
			} else if (!videoView.isPlaying()) {
				videoView.start();
			}
		}
	}

	/**
	 * Any exception while setting up the stream closes the ad and starts the main video, instead
	 * of leaving an empty overlay.
	 */
	private void playVideoAd() {
		try {
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			videoView.setVideoURI(Uri.parse(adInfo.preurl));
			// Playback is requested before preparation; the countdown waits for onPrepared.
			videoView.start();
			EventLogger el = EventLogger.getInstance();
			el.logEvent("addis", new String[] {
					"seq:"
							+ (activity.getCurrentVideo() == null ? ""
									: activity.getCurrentVideo().sequenceId),
					"adid:" + getAdId(),
					"ctag:" + (StringUtils.isBlank(adInfo.ctag) ? "" : adInfo.ctag),
					"refer:" + buildReferWithSuffix(),
					"rseq:" + activity.getReferSeq(),
					"wid:"
							+ (activity.getCurrentVideo() == null ? "" : activity
									.getCurrentVideo().wid) });
			
		} catch (Exception e) {
			Logger.error(e);
			hideAndResume();
		}
	}
	
	/**
	 * Called from onPrepared for video ads. The hasMessages check keeps a second chain of ticks
	 * from starting when one is already queued.
	 */
	private void resumePicTimer() {
		try {
			setLoadingVisible(false);
			if (!handler.hasMessages(TICK_MSG_ID)) {
				handler.sendEmptyMessage(TICK_MSG_ID);
			}
		} catch (Exception e) {
			Logger.error(e);
			hideAndResume();
		}
	}

	public boolean isAdShowing() {
		return isShowing;
	}
	
	public void setSize(int w, int h) {
		// Zero width or height is ignored. Otherwise the existing layout params of the video,
		// image and overlay are all set to the same size.
		if (w != 0 && h != 0) {
			Logger.debug("-------width = " + w + ", height = " + h);
			videoView.getLayoutParams().width = w;
			videoView.getLayoutParams().height = h;
			
			imageView.getLayoutParams().width = w;
			imageView.getLayoutParams().height = h;

			previewView.getLayoutParams().width = w;
			previewView.getLayoutParams().height = h;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Logs the end of the video ad after closing it.
		hideAndResume();
		EventLogger el = EventLogger.getInstance();
		el.logEvent("adst", new String[] {
				"seq:"
						+ (activity.getCurrentVideo() == null ? ""
								: activity.getCurrentVideo().sequenceId),
				"type:video_pre",
				"adid:" + (adInfo == null ? "" : adInfo.adid),
				"wid:" + (activity.getCurrentVideo() == null ? "" : activity.getCurrentVideo().wid),
				"refer:" + buildReferWithSuffix() });
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		resumePicTimer();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hideAndResume();
		// Returning true marks the error as handled, so VideoView neither calls onCompletion nor
		// shows its own error dialog.
		return true;
	}
	
	private void setLoadingVisible(boolean visible) {
		loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	class AdTimerHandler extends WeakHandler<PlayActivity> {

		public AdTimerHandler(PlayActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Stops ticking when the ad is hidden, the activity is gone or finishing, or the
			// duration is not positive. Picture ads are also closed here.
			if (!isShowing || getTarget() == null
					|| ((PlayActivity) getTarget()).isFinishing() ||
					adInfo == null || adInfo.duration <= 0) {
				handler.removeMessages(TICK_MSG_ID);
				if ("waqu_pic".equals(adInfo.adType)) {
					hideAndResume();
				}
				return;
			}
			if (msg.what == TICK_MSG_ID) {
				// Marks the start of this second so pause and resume can compute the part of it
				// that remains.
				tickStartTime = System.currentTimeMillis();
				if ("waqu_pic".equals(adInfo.adType)) {
					picElapsedSeconds++;
					// Remaining seconds are duration minus ticks seen; at 0 or below the ad ends
					// and a completion event is logged.
					int skipDuration = adInfo.duration - picElapsedSeconds;
					if (skipDuration > 0) {
						updateSkipText(skipDuration);
						// Removing first keeps at most one tick queued.
						handler.removeMessages(TICK_MSG_ID);
						handler.sendEmptyMessageDelayed(TICK_MSG_ID, 1000);
					} else {
						hideAndResume();
						EventLogger el = EventLogger.getInstance();
						el.logEvent("adst",
								new String[] {
										"seq:"
												+ (activity
														.getCurrentVideo() == null ? ""
														: activity
																.getCurrentVideo().sequenceId),
										"refer:" + buildReferWithSuffix(),
										"type:video_pre",
										"adid:"
												+ (adInfo == null ? "" : adInfo.adid),
										"wid:"
												+ (activity.getCurrentVideo() == null ? ""
														: activity.getCurrentVideo().wid) });
					}
				} else {
					if (videoView == null) {
						handler.removeMessages(TICK_MSG_ID);
						return;
					}
					timeText.setVisibility(View.VISIBLE);
					// Remaining seconds come from the playback position using integer division;
					// duration 15 at 7,300 ms gives 15 − 7 = 8.
					long duration = adInfo.duration - videoView.getCurrentPosition() / 1000;
					updateSkipText(duration);
					handler.sendEmptyMessageDelayed(TICK_MSG_ID, 1000);
				}
			} else if (msg.what == DURATION_MSG_ID) {
				handler.removeMessages(DURATION_MSG_ID);
				if ("waqu_pic".equals(adInfo.adType)) {
					// Looks one past picIndex. When there is no next image, rotation stops and the
					// last image stays until the countdown ends.
					String imgUrl = getImageUrl(picIndex, true);
					if (StringUtils.isNotBlank(imgUrl)) {
						picIndex++;
						picStartTime = System.currentTimeMillis();
						ImageLoaderHelper.displayImage2(imgUrl, imageView);
						// 启动下一张图片的播放时间
						if (adInfo.waquAdvert.duration > 0) {
							long delayTime = adInfo.waquAdvert.duration * 1000;
							handler.sendEmptyMessageDelayed(DURATION_MSG_ID, delayTime);
						}
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Overlay clicks act only while the ad is showing. Live ads report the click and finish
		// the activity; ad and picture types go through handleAdAction.
		if (v == previewView) {
			if (isShowing && adInfo != null) {
				if ("waqu_live".equals(adInfo.adType) && adInfo.live != null) {
					reportClick();
					activity.finish();
				} else if ("waqu_ad".equals(adInfo.adType) && adInfo.waquAdvert != null) {
					handleAdAction();
				} else if ("waqu_pic".equals(adInfo.adType) && adInfo.waquAdvert != null) {
					handleAdAction();
				}
			}
		} else if (v == timeText) {
			// A countdown click always logs a skip event, with the playback position for video
			// ads, before deciding whether skipping is allowed.
			String adId = getAdId();
			String refer = buildReferWithSuffix();
			if ("waqu_pic".equals(adInfo.adType)) {
				EventLogger el = EventLogger.getInstance();
				el.logEvent("adskip", new String[] {
						"seq:"
								+ (activity.getCurrentVideo() == null ? ""
										: activity.getCurrentVideo().sequenceId),
						"type:video_pre",
						"adid:" + adId,
						"wid:"
								+ (activity.getCurrentVideo() == null ? ""
										: activity.getCurrentVideo().wid),
						"refer:" + refer });
			} else {
				EventLogger el = EventLogger.getInstance();
				el.logEvent("adskip", new String[] {
						"seq:"
								+ (activity.getCurrentVideo() == null ? ""
										: activity.getCurrentVideo().sequenceId),
						"type:video_pre",
						"adid:" + adId,
						"wid:"
								+ (activity.getCurrentVideo() == null ? ""
										: activity.getCurrentVideo().wid),
						"refer:" + refer,
						"sd:"
								+ (videoView == null ? 0 : videoView
										.getCurrentPosition()) });
			}
			// skipType 0 ignores the click; 2 without a login opens the login screen and leaves
			// the ad showing; any other case skips the ad.
			if (adInfo.skipType == 0) {
				//不能跳过
			} else if (adInfo.skipType == 2 && !Session.getInstance().isLogined()) {
				//跳转到登录界面
				LoginControllerActivity.startWithTip(activity, 0, refer,
						activity.getString(R.string.login_tip_commmon), "");
			} else {
				// The skip request goes out before hiding, and its response is not used.
				requestAdInfo();
				hideAndResume();
				//当前网络连接时才获取相关剧集，否则跳过相关剧集获取
				if (NetworkUtils.isNetworkConnected(activity) && adInfo != null
						&& adInfo.topic != null
						&& !(DaoProvider.getDao(TopicDao.class).isLiked(adInfo.topic.cid))) {
					// Reached only when online and the ad's topic is not already liked in
					// TopicDao. The topic is attached to qudan before both are added to the
					// playlist.
					if (adInfo.qudan != null) {
						adInfo.qudan.topic = adInfo.topic;
					}
					activity.addToTopicPlaylist(adInfo.topic, adInfo.qudan);
				}
			}
		} else if (v == phoneText) {
			// Dials the stored number and logs a call button event; a blank number does nothing.
			if (!StringUtils.isBlank(adInfo.waquAdvert.phone)) {
				AdManager.dialPhone(activity, adInfo.waquAdvert.phone, true);
				EventLogger.getInstance().logEvent("btncli",
						new String[] {
								"type:call",
								"refer:" + buildReferWithSuffix()});
			}
		}
	}
	
	/**
	 * 处理广告事件
	 */
	protected void handleAdAction() {
		// The click is reported before any check, so it is logged even when offline or already
		// downloading.
		reportClick();
		if (!NetworkUtils.isNetworkConnected(activity)) {
			// When offline, the overlay stays up and nothing else happens.
			ListUtils.showToast(activity.getString(R.string.no_net_error));
			return;
		}
		if (SystemUtil.isAppDownloading(adInfo.waquAdvert.url)) {
		    ListUtils.showToast("正在下载...");
		    hideAndResume();
		    return;
		}
		if (StringUtils.isNotBlank(adInfo.waquAdvert.packageName)) {
			int apkAppstatus = SystemUtil.getAppStatus(activity, adInfo.waquAdvert);
			// For action 1 with a package name, any app status other than 0 downloads at once,
			// without a dialog.
			if (adInfo.waquAdvert.action == 1) {
				if (SystemUtil.isAppDownloading(adInfo.waquAdvert.url)) {
				    ListUtils.showToast("正在下载...");
				    hideAndResume();
					return;
				} else if (apkAppstatus != 0) {
					startDownload();
					return;
				}
			}
		}
		// Action 2 opens the ad URL in the in-app web page and closes the ad. Any other action
		// with a package name asks to confirm a download; without a package name, the click is
		// only reported.
		if (adInfo.waquAdvert.action == 2) {
			Message msg = new Message();
			msg.url = adInfo.waquAdvert.url;
			msg.title = adInfo.waquAdvert.title;
			msg.refer = "pgamedetail";
			msg.source = activity.getRefer() + "_gpre";
			CommonWebviewActivity.start(activity, msg);
			hideAndResume();
		} else {
			if (StringUtils.isNotBlank(adInfo.waquAdvert.packageName)) {
				confirmDownload();
			}
		}
	}
	
	private void reportClick() {
		if (adInfo != null && adInfo.waquAdvert != null) {
			String referWithSuffix = buildReferWithSuffix();
			String adId = getAdId();
			if ("waqu_live".equals(adInfo.adType)) {
				EventLogger el = EventLogger.getInstance();
				el.logEvent(
						"adcli",
						new String[] {
								"seq:"
										+ (activity.getCurrentVideo() == null ? ""
												: activity.getCurrentVideo().sequenceId),
								"type:video_pre",
								"adid:" + adId,
								"ctag:" + (StringUtils.isBlank(adInfo.ctag) ? "" : adInfo.ctag),
								"wid:"
										+ (activity.getCurrentVideo() == null ? ""
												: activity.getCurrentVideo().wid),
								"refer:" + referWithSuffix,
								"sd:"
										+ (videoView == null ? 0 : videoView
												.getCurrentPosition()) });
			} else {
				EventLogger el = EventLogger.getInstance();
				el.logEvent(
						"adcli",
						new String[] {
								"seq:"
										+ (activity.getCurrentVideo() == null ? ""
												: activity.getCurrentVideo().sequenceId),
								"type:video_pre",
								"adid:" + adId,
								"ctag:" + (StringUtils.isBlank(adInfo.ctag) ? "" : adInfo.ctag),
								"wid:"
										+ (activity.getCurrentVideo() == null ? ""
												: activity.getCurrentVideo().wid),
								"refer:" + referWithSuffix,
								"title:" + adInfo.waquAdvert.title,
								"rseq:" + activity.getReferSeq() });
			}
		}
	}
	
	/**
	 * 确认下载
	 */
	private void confirmDownload() {
		// isDownloadTip decides whether to ask first. The message depends on whether the
		// connection is mobile, and both confirm buttons skip the download if the activity is
		// finishing.
		if (adInfo.waquAdvert.isDownloadTip) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("温馨提示");
			if (NetworkUtils.isMobileConnected()) {
				builder.setMessage("当前是移动网络,确认下载吗?");
				// A null listener still dismisses the dialog, and the ad stays showing.
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!activity.isFinishing()) {
							dialog.dismiss();
							startDownload();
						}
					}
				});
			} else {
				builder.setMessage("确认下载"
						+ (TextUtils.isEmpty(adInfo.waquAdvert.appName) ? adInfo.waquAdvert.title
								: adInfo.waquAdvert.appName) + "？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!activity.isFinishing()) {
							dialog.dismiss();
							startDownload();
						}
					}
				});
			}
			// Avoids showing a dialog on a finishing activity.
			if (!activity.isFinishing()) {
				builder.show();
			}
		} else {
			startDownload();
		}
	}

	/**
	 * Starts the download service, queues this ad's package and then closes the ad.
	 */
	private void startDownload() {
		// 启动服务下载应用
		DownloadApkManager.startApkDownLoadService();
		DownloadApkManager.getInstance().startApkDownLoad(adInfo.waquAdvert);
		hideAndResume();
	}
	
	/**
	 * Sends the skip request only when the network is connected and adid is set; the response
	 * is ignored.
	 */
	private void requestAdInfo() {
		if (NetworkUtils.isNetworkConnected(activity) 
				&& adInfo != null
				&& !StringUtils.isBlank(adInfo.adid)) {
			new TextRequest() {

				@Override
				protected void onSuccess(String data) {
					handleResult((String) data);
				}

				protected void handleResult(String resultData) {
				}

				@Override
				protected String generalUrl() {
					// Sends adid as the only parameter to the skip URL.
					ApiParams ap = new ApiParams();
					ap.addParam("adid", adInfo.adid);
					return UrlConfig.getInstance().buildUrl(ap.getParams(), UrlConfig.getInstance().preVideoAdSkipUrl);
				}

				@Override
				protected void onError(int errorCode, VolleyError error) {
				}

				@Override
				protected void onAuthFailure(int errorCode) {
				}
			}.start();
		}
	}
}
