/*
 * Gesture and volume-key overlay for the player. Touches go to a GestureController: onLeftSwipe
 * changes the window brightness, onRightSwipe changes the music-stream volume, and horizontal
 * scrolls build a pending seek that is applied when the gesture ends. Volume keys step the volume
 * by one unit. Each change shows one of three indicator panels (volume, brightness, timing) and
 * hides the other two, and ControllerHandler hides a panel after a delay. The view also switches a
 * hosting PlayActivity between audio mode and video playback. Until setPlayHelper supplies a
 * helper, touch and key events fall through to the default RelativeLayout handling.
 */
package com.telvotra.android.vertical_s_henanyuju.player.mc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.audio.widget.AudioPlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import java.text.NumberFormat;

import unnamed.AudioServiceHolder;
import unnamed.GestureController;
import unnamed.Logger;
import unnamed.PlayHelper;
import unnamed.StringUtils;

public class PlayController extends RelativeLayout {

	/**
	 * Message codes for ControllerHandler. Each one hides a single indicator panel when it fires.
	 */
	private static final int MSG_HIDE_VOLUME = 3000;
	private static final int MSG_HIDE_TIMING = 3001;
	private static final int MSG_HIDE_BRIGHTNESS = 3002;

	private LinearLayout volumeLayout;
	private LinearLayout brightnessLayout;
	private LinearLayout timingLayout;
	private ImageView volumeIcon;
	private ImageView brightnessIcon;
	private ImageView dragForwardIcon;
	private ImageView dragBackIcon;

	private TextView timeText;
	private TextView volumePercent;
	private TextView brightnessPercent;

	private PlayHelper playHelper;
	private AudioManager audioManager;
	/**
	 * Stays 0 when no AudioManager is available. setVolume then clamps every target to 0.
	 */
	private int maxVolume;
	/**
	 * startVolume and startBrightness are snapshots taken in onScrollStart. Swipe rates are added
	 * to them, so a drag is measured from its start and not from the last callback.
	 */
	private int startVolume = 0;
	private float startBrightness = 0.01f;
	/**
	 * seekTime and seeking hold a seek chosen during a horizontal drag. Only onGestureEnd sends it
	 * to the player.
	 */
	private long seekTime;
	private boolean seeking;

	private Activity activity;
	private ControllerHandler handler;
	private AudioPlayView audioPlayView;


	private GestureController gestureHelper;
	/**
	 * Only the scroll callbacks act. Single tap, double tap, long press, swipe up and scale are
	 * empty.
	 */
	private GestureController.GestureListener gestureListener = new GestureController.GestureListener() {

		@Override
		public void onSingleTap() {}

		@Override
		public void onDoubleTap2() {}
		@Override
		public void onLongPress2() {}
		@Override
		public void onSwipeUp() {}

		@Override
		public void onScrollStart() {
			startBrightness = activity.getWindow().getAttributes().screenBrightness;
			if(audioManager != null){
				startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			// seekTime is seeded with the duration, but it is sent only if seekByProgress later
			// sets seeking.
			seekTime = playHelper.getDuration();

			// A non-positive screenBrightness means the window sets no override (Android uses a
			// negative value for that), so 0.5 becomes the base. The next check lifts tiny
			// positive values to setBrightness's floor, e.g. 0.004 becomes 0.01.
			if(startBrightness <= 0){
				startBrightness = 0.5f;
			}
			if(startBrightness < 0.01f){
				startBrightness = 0.01f;
			}
			if(startVolume < 0){
				startVolume = 0;
			}
		}

		@Override
		public void onScale2(float tempScale, int seek) {}

		@Override
		public void onHorizontalScroll(float rate, boolean toRight) {
			seekByProgress(rate, toRight);
		}

		@Override
		public void onLeftSwipe(float rate) {
			// setBrightness clamps to [0.01, 1], so the panel reads the applied value back from
			// the window. Example: start 0.5 and rate 0.7 give 1.2, stored as 1, shown as "100%".
			setBrightness(startBrightness + rate);
			setBrightnessScale(activity.getWindow().getAttributes().screenBrightness);
		}

		@Override
		public void onRightSwipe(float rate) {
			// rate is scaled to the volume range and truncated toward zero. Example: maxVolume 15,
			// rate 0.2, startVolume 5 give 3 + 5 = 8. A rate of -0.1 gives -1.5, truncated to -1,
			// so 4. setVolume clamps the result.
			int targetVolume = (int) (rate * maxVolume) + startVolume;
			setVolume(targetVolume);
		}

		@Override
		public void onGestureEnd(boolean horizontal) {
			if(playHelper != null && playHelper.getPlayView() != null){
				// The seek is sent once, at release, rather than on every scroll step. seeking is
				// cleared so the next gesture starts without a pending seek.
				if(seeking){
					playHelper.seekTo(seekTime);
				}
				seeking = false;
				brightnessLayout.setVisibility(GONE);
				volumeLayout.setVisibility(GONE);
				// The timing panel is not hidden here. It has its own 500 ms timer from
				// seekByProgress.
				if(!horizontal){
					playHelper.getPlayView().refreshPlayerLayout();
				}
			}
		}
	};

	public PlayController(Context context) {
		super(context);
		init(context);
	}
	public PlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// The context must be an Activity, or this cast throws. The window and orientation calls
		// below rely on it.
		this.activity = (Activity) context;
		this.handler = new ControllerHandler();
		LayoutInflater.from(activity).inflate(R.layout.include_play_controller, this);
		timeText = (TextView) findViewById(R.id.tv_drag_time);
		dragForwardIcon = (ImageView) findViewById(R.id.iv_drag_forward);
		dragBackIcon = (ImageView) findViewById(R.id.iv_drag_back);
		timingLayout = (LinearLayout) findViewById(R.id.ll_timing);
		brightnessPercent = (TextView) findViewById(R.id.tv_brightness_percent);
		brightnessIcon = (ImageView) findViewById(R.id.iv_brightness);
		brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
		volumePercent = (TextView) findViewById(R.id.tv_volume_percent);
		volumeIcon = (ImageView) findViewById(R.id.iv_volume);
		volumeLayout = (LinearLayout) findViewById(R.id.ll_volume_center);
		audioPlayView = (AudioPlayView) findViewById(R.id.play_audio);

		// maxVolume is read once, here. Key and swipe changes are clamped to this value.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if(audioManager != null){
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		gestureHelper = new GestureController(activity);
		gestureHelper.setListener(gestureListener);
	}

	/**
	 * Outside a PlayActivity the audio view is always hidden. Inside one, audio mode is entered
	 * only when onEnabled() is true; otherwise the current state is left as it is.
	 */
	public void refreshPlayState(){
		if(!isPlayActivity()){
			audioPlayView.setVisibility(GONE);
		} else if(((PlayActivity) activity).onEnabled()){
			showAudioMode(((PlayActivity) activity).getCurrentVideo());
		}
	}

	public void setPlayHelper(PlayHelper helper){
		this.playHelper = helper;
	}

	private boolean isPlayActivity(){
		return activity != null && activity instanceof PlayActivity;
	}

	/**
	 * video must not be null, because its mParseSource is written. Nothing happens unless the host
	 * is a PlayActivity.
	 */
	public void showAudioMode(Video video){
		if(isPlayActivity()){
			// Audio mode locks the screen to portrait. playVideoFromAudio releases the lock by
			// going back to sensor orientation.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//play_audio_mode
			audioPlayView.setVisibility(VISIBLE);
			if(this.playHelper != null){
				this.playHelper.reportPlay(false, false);
			}
			video.mParseSource = "audio/";
			audioPlayView.onResume();
		}
	}

	public void playVideoFromAudio(Video video, int replyCount, String refer, String referSeq){
		if(isPlayActivity()){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			audioPlayView.setVisibility(GONE);
			// The audio view is stopped only when AudioServiceHolder holds a service. The source
			// tag is switched to "app/" before changeVideo loads the video.
			if(AudioServiceHolder.getAudioService() != null) {
				audioPlayView.stop();
			}
			video.mParseSource = "app/";
			((PlayActivity) activity).changeVideo(video, replyCount, refer, referSeq);
		}
	}

	public AudioPlayView getAudioPlayView(){
		return audioPlayView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if(playHelper != null && playHelper.getPlayView() != null){
			if(!playHelper.getPlayView().isLocked()){
				// This stops the parent from taking over the drag, e.g. a scrolling container, so
				// every move event reaches the gesture controller.
				getParent().requestDisallowInterceptTouchEvent(true);
				gestureHelper.onTouchEvent(event);
			}
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if(playHelper != null && playHelper.getPlayView() != null){
			if(playHelper.getPlayView().isLocked()){
				return true;
			}
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				if(audioManager == null){
					result = super.dispatchKeyEvent(event);
				} else if(event.getAction() == KeyEvent.ACTION_DOWN) {
					// The current volume is read again on each press, so a change made elsewhere
					// is kept. Example: at 7, UP gives 8 and DOWN gives 6. The panel hides 1 s
					// after the last press.
					startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					int volume = startVolume + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ?  1 : -1);
					setVolume(volume);
					handler.removeMessages(MSG_HIDE_VOLUME);
					handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 1000);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE: 
				result = super.dispatchKeyEvent(event);
				break;
			default:
				result = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * The target is clamped to [0, maxVolume] before it is applied. Any exception from
	 * AudioManager is logged instead of thrown.
	 */
	private void setVolume(int volume){
		try {
			if(volume > maxVolume){
				volume = maxVolume;
			} else if(volume < 0){
				volume = 0;
			}
			if(audioManager != null){
				// Flag 0 shows no system volume UI; the overlay panel stands in as feedback.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				// Example: 8 / 15 ≈ 0.533, which formatPercent shows as "53%". A scale of exactly
				// 0 switches the panel to the mute icon.
				setVolumeScale(volume / (float)(maxVolume));
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}


	private void setVolumeScale(float scale){
		timingLayout.setVisibility(GONE);
		brightnessLayout.setVisibility(GONE);
		volumeLayout.setVisibility(VISIBLE);
		volumePercent.setText(formatPercent(scale));
		if(scale == 0){
			volumeIcon.setImageResource(R.drawable.bg_player_mute);
		} else {
			volumeIcon.setImageResource(R.drawable.bg_player_volume);
		}
	}

	private void setBrightness(float brightness){
		// The floor of 0.01 keeps the screen from going fully dark. The attributes must be written
		// back with setAttributes to take effect.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		if(lp.screenBrightness > 1){
			lp.screenBrightness = 1;
		} else if(lp.screenBrightness < 0.01f){
			lp.screenBrightness = 0.01f;
		}
		activity.getWindow().setAttributes(lp);
	}

	private void setBrightnessScale(float scale){
		timingLayout.setVisibility(GONE);
		volumeLayout.setVisibility(GONE);
		brightnessLayout.setVisibility(VISIBLE);
		brightnessPercent.setText(formatPercent(scale));
		// The darkness icon appears only at the 0.01 floor set by setBrightness.
		if(scale <= 0.01f){
			brightnessIcon.setImageResource(R.drawable.bg_player_darkness);
		} else {
			brightnessIcon.setImageResource(R.drawable.bg_player_brightness);
		}
	}

	private void seekByProgress(float rate, boolean toRight){
		// rate is a fraction of the whole duration, added to the current play position. Example:
		// duration 600000, rate 0.1, position 120000 give 60000 + 120000 = 180000.
		if(playHelper != null){
			long duration = playHelper.getDuration();
			long position = playHelper.getCurrentPosition();
			long timeProgress = (long) (duration * rate);
			long targetTime = timeProgress + position;
			// A target past the end is dropped and the panel is not updated. seekTime keeps its
			// last accepted value. A negative target is not clamped here.
			if(targetTime > duration){
				return;
			}
			seekTime = targetTime;
			seeking = true;

			volumeLayout.setVisibility(GONE);
			brightnessLayout.setVisibility(GONE);
			timingLayout.setVisibility(VISIBLE);
			// When position is 0 the label shows 0 whatever the target. Otherwise it shows the
			// absolute value of the target, so a target before the start reads as a positive time.
			timeText.setText(StringUtils.formatDuration(Math.abs(position != 0 ? targetTime : 0)));
			dragBackIcon.setVisibility(toRight ? GONE : VISIBLE);
			dragForwardIcon.setVisibility(toRight ? VISIBLE : GONE);

			
			// The timer is restarted on every scroll step, so the timing panel hides 500 ms after
			// the last one.
			handler.removeMessages(MSG_HIDE_TIMING);
			handler.sendEmptyMessageDelayed(MSG_HIDE_TIMING, 500);
		}
	}

	/**
	 * A Handler made with the no-argument constructor runs on the Looper of the thread that
	 * creates it, which is the thread that builds this view. Its messages only change panel
	 * visibility.
	 */
	class ControllerHandler extends Handler {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HIDE_VOLUME:
				volumeLayout.setVisibility(GONE);
				break;
			case MSG_HIDE_BRIGHTNESS:
				brightnessLayout.setVisibility(GONE);
				break;
			case MSG_HIDE_TIMING:
				timingLayout.setVisibility(GONE);
				break;
			}
		}
	}

	/**
	 * The percent formatter multiplies by 100 and uses the default locale. With no fraction digits
	 * the value is rounded, e.g. 0.533 becomes "53%".
	 */
	private String formatPercent(float number) {
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(0);
        return numberFormat.format(number);
	}

}
