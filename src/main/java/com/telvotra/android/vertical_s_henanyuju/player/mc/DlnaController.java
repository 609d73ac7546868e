/*
 * Shows the casting screen for a video sent to a DLNA device: title, device name, status, progress
 * and duration, with play/pause, seek, retry, device-switch and quit controls. setVideo stores the
 * video and stream choice and refreshes the labels. When asked to connect, it calls startPlayback,
 * which registers this view as the playback listener of the shared DlnaManager, gives the manager
 * the stream URL and connects. The manager's callbacks then drive the status texts, the retry
 * button and the progress. Seeks go straight to the manager, and the other user actions go out
 * through DlnaPlayListener with the last known position.
 */
package com.telvotra.android.vertical_s_henanyuju.player.mc;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.Locale;

import unnamed.Logger;
import unnamed.DlnaManager;
import unnamed.StringUtils;

/**
 * Dlna 投射控制器
 */
public class DlnaController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DlnaManager.PlaybackListener {
	
	/**
	 * Set while the user drags the seek bar, so onProgress stops overwriting the bar and the time
	 * labels.
	 */
	private boolean tracking = false;
	private boolean playing;
	/**
	 * Makes onFinished fire once each time the end is reached; onProgress clears it whenever
	 * position and duration differ.
	 */
	private boolean finished = false;
	private String playMode = "normal";
	/**
	 * Last position reported by onProgress, handed to the listener on back and on quit.
	 */
	private int currentPosition;
	/**
	 * Holds the last value passed to setState; only the four STATE_ constants change the status
	 * text.
	 */
	private int state = 0;
	public static final int STATE_CONNECTING = 1;		//正在连接
	public static final int STATE_CONNECT_SUCCESS = 2;	//连接成功
	public static final int STATE_PLAY_ERROR = 3;		//播放失败
	public static final int STATE_SHOOTING = 4;			//投射中
	
	private TextView videoNameText;			//标题
	private TextView quitText;				//退出
	private TextView changeDeviceText;		//切换设备
	private ImageButton backButton;			//返回按钮
	private ImageButton pauseButton;		//播放|暂停
	private ImageView icon;
	private TextView errorText;		//错误提示
	private TextView stateText;		//状态提示
	private TextView retryText;		//重试
	private TextView dlnaNameText;			//投射的设备名
	private TextView progressText;			//投射进度
	private TextView durationText;			//视频长度
	private SeekBar seekBar;
	
	private VideoResolu resolution;
	private Video video;
	private DlnaPlayListener dlnaListener;			//监听控制器的一些回调

	public DlnaController(Context context) {
		super(context);
		// All three constructors inflate the same layout and bind the same views and listeners.
		// setData runs here before any video is set, so at this point it can fill only the device
		// name.
		inflate(getContext(), R.layout.include_dlna_controller, this);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		pauseButton = (ImageButton) findViewById(R.id.imgbtn_pause);
		errorText = (TextView) findViewById(R.id.tv_shoot_error);
		quitText = (TextView) findViewById(R.id.tv_quit_dlna);
		changeDeviceText = (TextView) findViewById(R.id.tv_change_dlna_device);
		stateText = (TextView) findViewById(R.id.tv_shoot_error);
		retryText = (TextView) findViewById(R.id.tv_retry_shoot);
		dlnaNameText = (TextView) findViewById(R.id.tv_dlna_name);
		videoNameText = (TextView) findViewById(R.id.tv_video_name);
		progressText = (TextView) findViewById(R.id.tv_video_progress);
		durationText = (TextView) findViewById(R.id.tv_video_duration);
		seekBar = (SeekBar) findViewById(R.id.dlna_seek_bar);
		//更新界面
		setData();
		
		changeDeviceText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		retryText.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		quitText.setOnClickListener(this);
	}
	
	public DlnaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_dlna_controller, this);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		pauseButton = (ImageButton) findViewById(R.id.imgbtn_pause);
		errorText = (TextView) findViewById(R.id.tv_shoot_error);
		quitText = (TextView) findViewById(R.id.tv_quit_dlna);
		changeDeviceText = (TextView) findViewById(R.id.tv_change_dlna_device);
		stateText = (TextView) findViewById(R.id.tv_shoot_error);
		retryText = (TextView) findViewById(R.id.tv_retry_shoot);
		dlnaNameText = (TextView) findViewById(R.id.tv_dlna_name);
		videoNameText = (TextView) findViewById(R.id.tv_video_name);
		progressText = (TextView) findViewById(R.id.tv_video_progress);
		durationText = (TextView) findViewById(R.id.tv_video_duration);
		seekBar = (SeekBar) findViewById(R.id.dlna_seek_bar);
		
		//更新界面
		setData();
		
		changeDeviceText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		retryText.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		quitText.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DlnaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_dlna_controller, this);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		pauseButton = (ImageButton) findViewById(R.id.imgbtn_pause);
		errorText = (TextView) findViewById(R.id.tv_shoot_error);
		quitText = (TextView) findViewById(R.id.tv_quit_dlna);
		changeDeviceText = (TextView) findViewById(R.id.tv_change_dlna_device);
		stateText = (TextView) findViewById(R.id.tv_shoot_error);
		retryText = (TextView) findViewById(R.id.tv_retry_shoot);
		dlnaNameText = (TextView) findViewById(R.id.tv_dlna_name);
		videoNameText = (TextView) findViewById(R.id.tv_video_name);
		progressText = (TextView) findViewById(R.id.tv_video_progress);
		durationText = (TextView) findViewById(R.id.tv_video_duration);
		seekBar = (SeekBar) findViewById(R.id.dlna_seek_bar);
		
		//更新界面
		setData();
		
		changeDeviceText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		retryText.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		quitText.setOnClickListener(this);
	}
	
	/**
	 * 刷新数据
	 */
	public void setData() {
		// The device name comes from the shared DlnaManager singleton, not from this view.
		if (DlnaManager.getInstance().selectedDevice != null) {
			dlnaNameText.setText(DlnaManager.getInstance().selectedDevice.toString());
		}
		if (video != null) {
			videoNameText.setText(video.title);
			// A video of at least 3600 gets a placeholder with an hours field, matching the form
			// formatTime uses for the total. For example, a duration of 3725 shows 01:02:05.
			if (video.duration >= 3600) {
				progressText.setText("00 : 00 : 00");
			} else {
				progressText.setText("00 : 00");
			}
			durationText.setText(formatTime((int)video.duration));
			// Every refresh with a video resets the status to connecting.
			setState(STATE_CONNECTING);
		}
	}
	
	/**
	 * 设置要播放的文件
	 * @param video
	 * @param resolution
	 * @param playMode
	 * @param autoConnect
	 */
	public void setVideo(Video video, VideoResolu resolution, String playMode, boolean autoConnect) {
		this.playMode = playMode;
		this.resolution = resolution;
		this.video = video;
		// setData runs first, so the labels and the connecting status are in place before the
		// connection starts.
		setData();
		//连接设备
		if (autoConnect) {
			startPlayback();
		}
	}
	
	/**
	 * 开始投射
	 */
	private void startPlayback() {
		// The listener is registered before the connect so this view receives the send and
		// progress callbacks. A missing resolution, a missing play URL or a blank URL string goes
		// straight to the failed state without contacting the manager.
		DlnaManager.getInstance().setPlaybackListener(this);
		if (resolution != null && resolution.playUrl != null && StringUtils.isNotBlank(resolution.playUrl.url)) {
			DlnaManager.getInstance().mediaUrl = resolution.playUrl.url;
			DlnaManager.getInstance().connect();
		} else {
			onSendFailed();
		}
	}
	
	/**
	 * 设置投射监听器
	 * @param listener
	 */
	public void setDlnaPlayListener(DlnaPlayListener listener) {
		this.dlnaListener = listener;
	}

	public void onStateChanged(int state, boolean isCancel) {
	}

	@Override
	public void onClick(View v) {
		if (v == videoNameText || v == backButton) {
			if (dlnaListener != null) {
				// Back reports the last position received from onProgress.
				dlnaListener.onBack(currentPosition);
			}
		} else if (v == pauseButton) {
			togglePlayPause();	
		} else if (v == retryText) {
			// Retry resets the play mode and tells the listener whether to start over. It passes
			// true only when the error text is the one onSendFailed sets, and false after
			// onConnectFailed or setUrlFail.
			playMode = "normal";
			if (dlnaListener != null) {
				dlnaListener.onRetry(errorText.getText().toString().equals("连接失败"));
			}
			retryText.setVisibility(View.GONE); 
		} else if (v == changeDeviceText) {
			if (dlnaListener != null) {
				dlnaListener.onChangeDevice();
			}
		} else if (v == quitText) {
			if (dlnaListener != null) {
				dlnaListener.onQuit(currentPosition);
			}
		}
	}
	
	
	/**
	 * 切换播放（或暂停）
	 */
	public void togglePlayPause() {
		// The icon shows what the next tap will do: while playing, the play icon appears and
		// onPause is sent. The flag flips last, after the listener call.
		if (playing) {
			pauseButton.setImageResource(R.drawable.miniplayer_bottom_play);
		} else {
			pauseButton.setImageResource(R.drawable.miniplayer_bottom_pause);
		}
		if (dlnaListener != null) {
			if (playing)dlnaListener.onPause();
			else dlnaListener.onPlay();
		}
		playing = !playing;
	}
	
	/**
	 * 设置输出状态
	 * @param state
	 */
	public void setState(int state) {
		// The state is stored even when it matches none of the cases, and then the status text
		// stays unchanged.
		this.state = state;
		switch(state) {
		case STATE_CONNECTING:
			stateText.setText(R.string.dlna_connecting);
			break;
		case STATE_CONNECT_SUCCESS:
			stateText.setText(R.string.dlna_connect_success);
			break;
		case STATE_PLAY_ERROR:
			stateText.setText(R.string.dlna_play_error);
			break;
		case STATE_SHOOTING:
			stateText.setText(R.string.dlna_shooting);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// onProgress set the bar's max to the reported duration, so the progress is in the
		// manager's own units. The seek goes straight to the manager, not through the listener.
		DlnaManager.getInstance().seekTo(seekBar.getProgress());
		tracking = false;
	}
	
	@Override
	public void onSendFailed() {
		errorText.setText("连接失败");
		// The retry button appears on each failure path, and tapping it hides it again.
		retryText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSendSuccess() {
		errorText.setText("连接成功");
		// The manager goes on to play on the device by itself, so the next tap pauses.
		playing = true;
		pauseButton.setImageResource(R.drawable.miniplayer_bottom_pause);
		if (dlnaListener != null) {
			dlnaListener.onConnected();
		}
		setState(STATE_CONNECT_SUCCESS);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectFailed() {
		errorText.setText("播放失败");
		retryText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setUrlFail() {
		errorText.setText("播放失败");
		retryText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setUrlSuc() {
	}

	@Override
	public void onProgress(int duration, int currentTime) {
		Logger.log("播放进度 = " + "时间进度" + currentTime + "   " + "总时长 = " + duration);
		// While the user drags, incoming progress leaves the bar and labels alone so the thumb
		// does not jump back.
		if (!tracking) {
			this.currentPosition = currentTime;
			seekBar.setMax(duration);
			progressText.setText(formatTime(currentTime));
			durationText.setText(formatTime(duration));
			seekBar.setProgress(currentTime);
		}
		// Example with a duration of 120: a report of 120 fires onFinished once and sets finished,
		// and a second 120 does nothing. A report of 30 after a seek clears finished, so the next
		// 120 fires again. Reports where either value is 0 never fire.
		if (currentTime != duration) {
			finished = false;
		}
		if (duration == 0 || currentTime == 0) {
			return;
		}
		if (duration == currentTime && !finished && dlnaListener != null) {
			finished = true;
			dlnaListener.onFinished();
		}
	}
	
	private static String formatTime(int seconds) {
		// Splits seconds into hours, minutes and seconds; 3725 gives 01:02:05 and 125 gives 02:05,
		// because the hours field appears only when nonzero. Locale.US keeps the digits ASCII.
		int s = seconds % 60;
		int m = (seconds / 60) % 60;
		int h = seconds / 3600;
		if (h > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", h, m, s).toString();
		} else {
			return String.format(Locale.US, "%02d:%02d", m, s).toString();
		}
	}
	
	/**
	 * 投射监听事件
	 */
	public interface DlnaPlayListener {
		/**连接*/
		public void onConnected();
		/**首次播放|恢复播放*/
		public void onPlay();
		/**暂停*/
		public void onPause();
		/**完成*/
		public void onFinished();
		/**
		 * 返回
		 * @param position
		 */
		public void onBack(int position);
		/**
		 * 退出投射
		 * @param position
		 */
		public void onQuit(int position);
		/**
		 * 重试
		 * @param fromStart
		 */
		public void onRetry(boolean fromStart);
		/** 切换设备*/
		public void onChangeDevice();
	}

}
