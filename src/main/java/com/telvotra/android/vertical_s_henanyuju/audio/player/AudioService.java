/*
 * Bound and started Android service that fronts the shared AudioPlayer singleton, forwarding every
 * Player call to it and reacting to its callbacks. Callers reach it either by binding and calling
 * LocalBinder.getService(), or by sending an ACTION_CMD intent whose command name onStartCommand
 * maps to toggle, next, previous, pause or stop. onCreate must run before any delegate does useful
 * work, since it fetches the player and registers the service as its listener. While playback
 * runs, setBackgroundMode holds audio focus and listens for the becoming-noisy broadcast;
 * pausedByFocus is the state shared between the focus callback and that method. After release()
 * clears the player, every delegate returns false, 0 or null.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Video;

import unnamed.AudioNotifier;
import unnamed.AudioPlayer;
import unnamed.AudioServiceHolder;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.Nullable;
import unnamed.PlayMode;
import unnamed.PlayQueue;
import unnamed.Player;
import unnamed.ReferUtils;
import unnamed.StringUtils;

public class AudioService extends Service implements Player, Player.PlayerListener, AudioManager.OnAudioFocusChangeListener {

	public static final String ACTION_CMD = "com.telvotra.android.vertical_s_henanyuju.AUDIO_ACTION_CMD";
	public static final String EXTRA_CMD_NAME = "CMD_NAME";
	public static final String TOGGLE_CMD = "CMD_TOGGLE";
	public static final String PAUSE_CMD = "CMD_PAUSE";
	public static final String NEXT_CMD = "CMD_NEXT";
	public static final String PREV_CMD = "CMD_PREV";
	public static final String STOP_CMD = "CMD_STOP";

	private final IBinder binder = new LocalBinder();
	private AudioPlayer player;
	private AudioManager audioManager;
	/**
	 * Set only when a focus loss paused playback, so a later focus gain resumes it; any other
	 * pause leaves it false and focus gain does nothing.
	 */
	private boolean pausedByFocus = false;
	private AudioStreamReceiver noisyReceiver;
	private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	public Handler handler = new Handler();

	/**
	 * 启动服务
	 */
	public static void start(Context context) {
		context.startService(new Intent(context, AudioService.class));
	}

	/**
	 * 停止服务
	 */
	public static void stop(Context context) {
		// History is saved and the pause is reported before the holder is cleared and the service
		// is stopped.
		if (AudioPlayer.getInstance() != null) {
			AudioPlayer.getInstance().saveCurrentHistory(true, false);//保存播放历史
			AudioPlayer.getInstance().reportPauseLog();//上报暂停事件日志
		}
		AudioServiceHolder.setAudioService(null);
		context.stopService(new Intent(context, AudioService.class));
	}

	/**
	 * 绑定服务
	 */
	public static void bind(Context context, ServiceConnection conn, int flag) {
		Intent intent = new Intent();
		intent.setClass(context, AudioService.class);
		context.bindService(intent, conn, flag);
	}

	/**
	 * 发送命令
	 */
	public static void sendCommand(Context context, String command) {
		Intent intent = new Intent(context, AudioService.class);
		intent.setAction(ACTION_CMD);
		intent.putExtra(EXTRA_CMD_NAME, command);
		// Goes through startService so the command reaches onStartCommand, which also starts the
		// service if it is not running.
		context.startService(intent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("---AudioService onBind---");
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.log("---AudioService onCreate---");
		super.onCreate();
		// Needed by setBackgroundMode to request and abandon focus, so it must be set before any
		// play-state callback arrives.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		AudioNotifier.getInstance().setService(this);
		player = AudioPlayer.getInstance();
		player.setHandler(handler);
		// Registers for the player's callbacks; stopPlayback removes it again, and this is the
		// only place here that adds it back.
		addListener(this);
	}

	@Override
	public void onDestroy() {
		Logger.log("---AudioService onDestroy---");
		// Listeners, focus and the receiver are released before release() nulls the player,
		// because clearListeners is a no-op once player is null.
		releaseResources();
		release();

		super.onDestroy();
		AudioServiceHolder.setAudioService(null);
	}

	/**
	 * 释放资源
	 */
	public void releaseResources() {
		clearListeners();
		pausedByFocus = false;
		setBackgroundMode(false);
		AudioNotifier.getInstance().cancelNotification();
		ReferUtils.getInstance().clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent, so a null
		// intent only returns.
		if (intent != null) {
			String action = intent.getAction();
			String command = intent.getStringExtra(EXTRA_CMD_NAME);
			if (ACTION_CMD.equals(action)) {
				switch (command) {
					case TOGGLE_CMD:
						togglePlay(AudioNotifier.getNoticeRefer());
						break;
					case NEXT_CMD:
						skipNext(AudioNotifier.getNoticeRefer());
						break;
					case PREV_CMD:
						skipPrevious();
						break;
					case PAUSE_CMD:
						pausePlayback();
						break;
					case STOP_CMD:
						stopPlayback();
						break;
				}
			}
			Logger.log("---AudioService onStartCommand---action:" + action + "---command:" + command);
		}
		return START_STICKY;
	}

	/**
	 * 开始播放或暂停当前视频
	 */
	public void togglePlay(String refer) {
		// While loading, the tap only shows a toast and neither playback state nor logging
		// changes.
		if (isLoading())
			Toast.makeText(this, "正在加载中...", Toast.LENGTH_SHORT).show();
		else if (isPlaying()) {
			pause();
			trackPause(refer);
		} else {
			play();
			trackStart(refer);
		}
	}

	/**
	 * 播放下一条视频
	 */
	public void skipNext(String refer) {
		playNext();
		// Logs against the video that is current after playNext, so it records the newly selected
		// item, not the one being left.
		logListenEvent(refer);
	}

	/**
	 * 播放上一条视频
	 */
	public void skipPrevious() {
		playPrevious();
	}

	/**
	 * 暂停当前视频
	 */
	public void pausePlayback() {
		pause();
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		if (isPlaying())
			pause();

		// Drops the foreground state and the notification, then unregisters so notification and
		// focus callbacks stop reaching this service.
		stopForeground(true);
		removeListener(this);
	}

	@Override
	public void setPlayList(PlayQueue list) {
		if (player != null)
			player.setPlayList(list);
	}

	@Override
	public boolean play() {
		return player != null ? player.play() : false;
	}

	@Override
	public boolean playList(PlayQueue queue) {
		return player != null ? player.playList(queue) : false;
	}

	@Override
	public boolean playListAt(PlayQueue queue, int index) {
		return player != null ? player.playListAt(queue, index) : false;
	}

	@Override
	public boolean playVideo(Video video) {
		return player != null ? player.playVideo(video) : false;
	}

	@Override
	public boolean playPrevious() {
		return player != null ? player.playPrevious() : false;
	}

	@Override
	public boolean playNext() {
		return player != null ? player.playNext() : false;
	}

	@Override
	public boolean pause() {
		return player != null ? player.pause() : false;
	}

	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public boolean isLoading() {
		return player != null ? player.isLoading() : false;
	}

	@Override
	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public Video getCurrentVideo() {
		return player != null ? player.getCurrentVideo() : null;
	}

	@Override
	public boolean seekTo(int position) {
		return player != null ? player.seekTo(position) : false;
	}

	@Override
	public void setPlayMode(PlayMode mode) {
		if (player != null)
			player.setPlayMode(mode);
	}

	@Override
	public void addListener(PlayerListener listener) {
		if (player != null)
			player.addListener(listener);
	}

	@Override
	public void removeListener(PlayerListener listener) {
		if (player != null)
			player.removeListener(listener);
	}

	@Override
	public void clearListeners() {
		if (player != null)
			player.clearListeners();
	}

	@Override
	public void release() {
		if (player != null) {
			player.release();
			// From here on, every delegate falls back to its default.
			player = null;
		}
	}

	@Override
	public void onVideoStarted(@Nullable Video video) {
		AudioNotifier.getInstance().updateNotification();
	}

	@Override
	public void onVideoChanged(@Nullable Video video) {
		AudioNotifier.getInstance().updateNotification();
	}

	@Override
	public void onVideoEnded(@Nullable Video video) {
		AudioNotifier.getInstance().updateNotification();
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		AudioNotifier.getInstance().showNotification(playing);
		// Playing acquires focus and the noisy receiver; stopping releases them.
		setBackgroundMode(playing);
	}

	private void setBackgroundMode(boolean background) {
		if (background) {
			// A fresh start cancels any pending focus resume.
			pausedByFocus = false;
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (noisyReceiver == null)
				noisyReceiver = new AudioStreamReceiver();
			// The receiver is registered only while playing, so an unplug pauses active playback
			// only.
			registerReceiver(noisyReceiver, noisyFilter);
		} else {
			// Focus is kept while paused by a focus loss, so the focus gain can still arrive.
			if (!pausedByFocus)
				audioManager.abandonAudioFocus(this);
			if (noisyReceiver != null) {
				// Nulled so the next playing state creates and registers a new receiver.
				unregisterReceiver(noisyReceiver);
				noisyReceiver = null;
			}
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			// 重新获得焦点
			case AudioManager.AUDIOFOCUS_GAIN:
				if (pausedByFocus) {
					// Resumes only playback this callback itself paused; the flag is cleared after
					// play().
					play();
					pausedByFocus = false;
				}
				break;

			// 失去焦点
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// The duckable loss is treated like a full loss: playback is paused, not lowered in
			// volume.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (isPlaying()) {
					// Set before pause() so that, if the pause comes back through
					// onPlayStateChanged, setBackgroundMode keeps focus and the later gain can
					// still arrive.
					pausedByFocus = true;
					pause();
				}
				break;

			default:
				break;
		}

	}

	private void trackPause(String refer) {
		EventLogger.getInstance().logEvent("btncli", new String[] {"type:listen_pause", "refer:" + refer});
	}

	private void trackStart(String refer) {
		EventLogger.getInstance().logEvent("btncli", new String[] {"type:listen_start", "refer:" + refer});
	}

	public class AudioStreamReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The unplug event is routed through sendCommand so it takes the same PAUSE_CMD path
			// as the notification controls.
			AudioService.sendCommand(context, AudioService.PAUSE_CMD);
		}
	}

	private void logListenEvent(String refer) {
		Video video = getCurrentVideo();
		if (video != null) {
			// A blank playlist is sent as an empty qdid, giving "qdid:" instead of the raw value.
			EventLogger.getInstance().logEvent("lpn", new String[] {"wid:" + video.wid, "seq:" + video.sequenceId, "refer:" + refer, "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist), "type:1"});
		}
	}

	public class LocalBinder extends Binder {

		public AudioService getService() {
			// Returns the running instance itself, giving bound clients direct method access.
			return AudioService.this;
		}
	}
}
