/*
 * Draws the on-screen controls for local playback over a PlayActivity: title, play/pause, time
 * labels, a seek bar scaled 0 to 1000 and a screen-size toggle. Each constructor inflates the
 * layout and builds the seek listener. setNativePlayer must then be called to store the player and
 * attach the listeners. ControlHandler handles two messages: MSG_PROGRESS refreshes the bar and
 * times from the player about once a second while the controls are visible and no drag is in
 * progress, and MSG_HIDE hides the controls after a delay. The duration read during a refresh is
 * shared with the seek listener, which turns bar progress into a seek target.
 */
package com.telvotra.android.vertical_s_henanyuju.player.mc;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.NativePlayer;
import unnamed.StringUtils;
import unnamed.WeakHandler;

/**
 * 普通播放控制器
 */
public class NativePlayController extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * MSG_HIDE hides the controls, and MSG_PROGRESS refreshes them and reschedules itself.
	 * HIDE_DELAY is the auto-hide delay in milliseconds passed to sendEmptyMessageDelayed.
	 */
	private static final int MSG_HIDE = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int HIDE_DELAY = 3000;
	
	private PlayActivity activity;
	private RelativeLayout rootLayout;	
	private TextView fileNameText;		// 文件名称
	private ImageButton playPauseButton;// 播放/暂停按钮
	private TextView currentTimeText;	// 当前播放的时间(进度)
	private TextView totalTimeText;		// 总时长
	private ImageButton toScreenButton;	// 大屏/小屏切换按钮
	private SeekBar seekBar;
	private NativePlayer player;
	/**
	 * Last duration read in updateProgress. The seek listener scales the bar with it, so it stays
	 * zero until the first refresh.
	 */
	private long duration;				// 视频总时长
	
	private ControlHandler handler;
	/**
	 * Whether rootLayout is shown; the progress loop reschedules only while this is true.
	 */
	private boolean controlsVisible;
	/**
	 * True during a drag: updateProgress returns early and the loop stops rescheduling.
	 */
	private boolean seeking;
	private SeekBar.OnSeekBarChangeListener seekListener;

	public NativePlayController(Context context) {
		super(context);
		// The context must be a PlayActivity, or this cast throws ClassCastException.
		activity = (PlayActivity)getContext();
		inflate(activity, R.layout.include_native_play_controller, this);
		
		rootLayout = (RelativeLayout)findViewById(R.id.rlayout_controler);
		fileNameText = (TextView)findViewById(R.id.video_file_name);
		playPauseButton = (ImageButton)findViewById(R.id.btn_play_pause);
		currentTimeText = (TextView)findViewById(R.id.tv_time_current);
		totalTimeText = (TextView)findViewById(R.id.tv_time_total);
		toScreenButton = (ImageButton)findViewById(R.id.btn_to_screen);
		seekBar = (SeekBar)findViewById(R.id.controller_seekbar);
		// The bar works in thousandths of the duration; progress 500 of a duration of 90000 maps
		// to 45000.
		seekBar.setMax(1000);
		handler = new ControlHandler(activity);
		seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
				// A one-hour hide delay keeps the controls up while the finger is on the bar, and
				// progress updates stop so they do not move the thumb mid-drag.
				showControls(3600000);
				//停止进度更新
				handler.removeMessages(MSG_PROGRESS);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (NativePlayController.this.player != null) {
					// After the seek, the hide timer goes back to 3 seconds. The immediate refresh
					// that showControls queues is removed while seeking is still true, and the
					// loop restarts one second later.
					NativePlayController.this.player.seekTo(duration * seekBar.getProgress() / 1000);
				}
				//3秒后隐藏控制器
				showControls(HIDE_DELAY);
				//激活播放消息处理器
				handler.removeMessages(MSG_PROGRESS);
				seeking = false;
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update the time label, previewing the target time; setProgress
				// calls from updateProgress are ignored here.
				if (!fromUser) {
					return;
				}
				long newposition = (duration * progress) / 1000;
				String time = StringUtils.formatDuration(newposition);
				if (currentTimeText != null){
					currentTimeText.setText(time);
				}
			}
		};
	}

	public NativePlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (PlayActivity)getContext();
		inflate(activity, R.layout.include_native_play_controller, this);
		
		rootLayout = (RelativeLayout)findViewById(R.id.rlayout_controler);
		fileNameText = (TextView)findViewById(R.id.video_file_name);
		playPauseButton = (ImageButton)findViewById(R.id.btn_play_pause);
		currentTimeText = (TextView)findViewById(R.id.tv_time_current);
		totalTimeText = (TextView)findViewById(R.id.tv_time_total);
		toScreenButton = (ImageButton)findViewById(R.id.btn_to_screen);
		seekBar = (SeekBar)findViewById(R.id.controller_seekbar);
		seekBar.setMax(1000);
		handler = new ControlHandler(activity);
		seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
				showControls(3600000);
				//停止进度更新
				handler.removeMessages(MSG_PROGRESS);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (NativePlayController.this.player != null) {
					NativePlayController.this.player.seekTo(duration * seekBar.getProgress() / 1000);
				}
				// 3秒后隐藏控制器
				showControls(HIDE_DELAY);
				// 激活播放消息处理器
				handler.removeMessages(MSG_PROGRESS);
				seeking = false;
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				long newposition = (duration * progress) / 1000;
				String time = StringUtils.formatDuration(newposition);
				if (currentTimeText != null){
					currentTimeText.setText(time);
				}
			}
		};
	}

	public NativePlayController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (PlayActivity)getContext();
		inflate(activity, R.layout.include_native_play_controller, this);
		
		rootLayout = (RelativeLayout)findViewById(R.id.rlayout_controler);
		fileNameText = (TextView)findViewById(R.id.video_file_name);
		playPauseButton = (ImageButton)findViewById(R.id.btn_play_pause);
		currentTimeText = (TextView)findViewById(R.id.tv_time_current);
		totalTimeText = (TextView)findViewById(R.id.tv_time_total);
		toScreenButton = (ImageButton)findViewById(R.id.btn_to_screen);
		seekBar = (SeekBar)findViewById(R.id.controller_seekbar);
		seekBar.setMax(1000);
		handler = new ControlHandler(activity);
		seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
				showControls(3600000);
				// 停止进度更新
				handler.removeMessages(MSG_PROGRESS);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (NativePlayController.this.player != null) {
					NativePlayController.this.player.seekTo(duration * seekBar.getProgress() / 1000);
				}
				// 3秒后隐藏控制器
				showControls(HIDE_DELAY);
				//激活播放消息处理器
				handler.removeMessages(MSG_PROGRESS);
				seeking = false;
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				long newposition = (duration * progress) / 1000;
				String time = StringUtils.formatDuration(newposition);
				if (currentTimeText != null){
					currentTimeText.setText(time);
				}
			}
		};
	}
	
	/** 绑定事件 */
	private void bindListeners() {
		// Listeners are attached only once a player is set, so taps and drags do nothing before
		// setNativePlayer.
		fileNameText.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		toScreenButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);
	}
	
	/** 设置播放器 */
	public void setNativePlayer(NativePlayer player) {
		this.player = player;
		bindListeners();
	}
	
	/** 切换控制器的显示与隐藏 */
	public void toggleControls(){
		if (controlsVisible) {
			hideControls();
		} else {
			showControls(HIDE_DELAY);
		}
	}
	
	/** 界面点击事件 */
	@Override
	public void onClick(View v) {
		if (v == fileNameText) {
			activity.onBackPressed();
		} else if (v == playPauseButton) {
			togglePlayPause();
			showControls(HIDE_DELAY);
		} else if (v == toScreenButton) {
			// Screen mode 1 switches to 0, and any other mode switches to 1; both the switch and
			// its report go through the player's view.
			if (activity.getPlayMode() == 1) {
				player.getPlayView().setPlayMode(0, false);
				player.getPlayView().reportScreenSwitch(0, true);
			} else {
				player.getPlayView().setPlayMode(1, false);
				player.getPlayView().reportScreenSwitch(1, true);
			}
		}
	}
	
	/** 切换播放（或暂停）*/
	private void togglePlayPause(){
		// With no player only the icon refresh runs, and that also returns early.
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.stop();
			}
		}
		updatePlayPauseIcon();
	}
	
	/**
	 * 更新进度
	 */
	private long updateProgress(){
		// Returns 0 while dragging or with no player; the returned position sets the next refresh
		// delay in ControlHandler.
		if (player == null || seeking) {
			return 0;
		}
		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		// A duration of 0 or less leaves the bar and the total time untouched and avoids dividing
		// by zero; position 30000 of 120000 gives progress 250.
		if (seekBar != null && duration > 0){
			long pos = 1000 * position / duration;
			seekBar.setProgress((int)pos);
		}
		this.duration = duration;
		if (totalTimeText != null && this.duration > 0){
			totalTimeText.setText(StringUtils.formatDuration(this.duration));
		}
		if (currentTimeText != null){
			currentTimeText.setText(StringUtils.formatDuration(position));
		}
		return position;
	}
	
	/**
	 * 设置顶部的视频标题
	 * @param videoTitle
	 */
	public void setVideoTitle(String videoTitle) {
		fileNameText.setText(videoTitle);
	}
	
	/**
	 * 重置进度条
	 */
	public void resetProgress() {
		// 1000 is the bar's max, so this fills the bar.
		seekBar.setProgress(1000);
	}
	
	/**
	 * 显示控制器
	 */
	public void showControlsDefault(){
		showControls(HIDE_DELAY);
	}
	
	/**
	 * 显示控制器
	 */
	private void showControls(int timeout){
		// Focus and visibility change only when the controls go from hidden to shown. Every call
		// refreshes the icon and queues an immediate progress update. A nonzero timeout restarts
		// the hide timer, while a timeout of 0 leaves any earlier hide pending.
		if (!controlsVisible) {
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			rootLayout.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
		updatePlayPauseIcon();
		//使进度条重录并显示
		handler.sendEmptyMessage(MSG_PROGRESS);
		if (timeout != 0) {
			handler.removeMessages(MSG_HIDE);
			handler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
		}
	}
	
	/**
	 * 隐藏控制器
	 */
	public void hideControls(){
		// Removing MSG_PROGRESS ends the refresh loop. controlsVisible is cleared after the try,
		// so it resets even when hiding throws IllegalArgumentException.
		try {
			//普通播放的进度条的更新的哦消息
			handler.removeMessages(MSG_PROGRESS);
			//隐藏控制器的View
			rootLayout.setVisibility(View.GONE);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		controlsVisible = false;
	}
	
	/**刷新播放|暂停图片*/
	private void updatePlayPauseIcon(){
		if (playPauseButton == null || player == null) {
			return;
		}
		// Selects image level 0 for the playing state and level 1 for the paused state of the
		// button drawable.
		if (player.isPlaying()) {
			//播放状态
			playPauseButton.setImageLevel(0);
		} else {
			//暂停状态
			playPauseButton.setImageLevel(1);
		}
	}
	
	/**
	 * 控制器
	 */
	class ControlHandler extends WeakHandler<PlayActivity> {
		
		public ControlHandler(PlayActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 隐藏
			case MSG_HIDE:
				hideControls();
				break;
			// 更新进度
			case MSG_PROGRESS:
				// The delay lands the next refresh on the next multiple of 1000 of the position;
				// at 12345 it waits 655. The loop stops once the controls are hidden or a drag is
				// in progress, and showControls starts it again.
				long pos = updateProgress();
				if (!seeking && controlsVisible) {
					sendEmptyMessageDelayed(MSG_PROGRESS, 1000 - (pos % 1000));
					updatePlayPauseIcon();
				}
				break;
			}
		}
	}
	
}
