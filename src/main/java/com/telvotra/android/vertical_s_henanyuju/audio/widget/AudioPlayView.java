/*
 * Shows the audio-only player screen inside a PlayActivity and keeps it in step with the shared
 * AudioService held by AudioServiceHolder. onResume starts or resumes playback; if the service is
 * not yet bound, it starts the service if needed, binds it, and the connection's callback hands
 * the binder to attachService, which registers this view as a player listener and either resumes
 * the matching video or queues the activity's current one. Listener callbacks and user input then
 * drive the cover spin, play icon, seek bar and a Handler loop that polls the playback position
 * every 100 ms. release unbinds, removes the listener and clears all pending Handler work.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.audio.player.AudioService;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.AudioPlayer;
import unnamed.AudioServiceHolder;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.Nullable;
import unnamed.PlayMode;
import unnamed.PlayQueue;
import unnamed.ReferUtils;
import unnamed.StringUtils;

public class AudioPlayView extends RelativeLayout implements AudioPlayer.PlayerListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private PlayActivity activity;
	private RelativeLayout controllerLayout;
	private AlbumCoverView albumCoverView;
	private ImageView playBackButton;
	private ImageView playToggleButton;
	private ImageView playModeButton;
	private RelativeLayout rootLayout;
	private ImageView backgroundImage;
	private AudioPlayView playView;
	private TextView progressText;
	private TextView durationText;
	private SeekBar seekBar;
	private Video coverVideo;
	private boolean isBound = false;
	private AudioServiceConnection serviceConnection;

	/**
	 * Delay between position polls, in milliseconds; the seek bar and progress text refresh at
	 * most ten times a second.
	 */
	private static final long PROGRESS_UPDATE_INTERVAL = 100L;
	private Handler mHandler = new Handler();

	public AudioPlayView(Context context) {
		super(context);
		initView(context);
	}

	public AudioPlayView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AudioPlayView(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		playView = this;
		// The context must be a PlayActivity; any other context makes this cast throw
		// ClassCastException at construction.
		activity = ((PlayActivity) context);
		inflate(getContext(), R.layout.layer_audio_play_view, this);
		findViews();
		bindListeners();
	}

	/**
	 * Refer value passed with play toggles and with the play event logged by reportPlay.
	 */
	public String getRefer() {
		return "pplays";
	}

	public void onResume() {
		startPlayback();
	}

	public void stop() {
		stopProgress();
		AudioService.stop(activity);
		showVideo(null);
	}

	/**
	 * Resumes an idle, already-bound service by calling pause then play. Otherwise it starts the
	 * service when none exists and waits 500 ms before binding, or binds at once when only the
	 * binding is missing. Binding happens on the Handler, so it is skipped if the activity started
	 * finishing or a binding completed in the meantime.
	 */
	private void startPlayback() {
		if (AudioServiceHolder.getAudioService() != null && isBound) {
			if (!AudioServiceHolder.getAudioService().isPlaying() && !AudioServiceHolder.getAudioService().isLoading()) {
				AudioServiceHolder.getAudioService().pause();
				AudioServiceHolder.getAudioService().play();
			}
		} else {
			long delayTimes = 0;
			if (AudioServiceHolder.getAudioService() == null) {
				AudioService.start(activity);
				delayTimes = 500;
			}
			if (serviceConnection == null) {
				serviceConnection = new AudioServiceConnection();
			}
			// The delayed bind runs on the main-thread Handler, and release removes it if it is
			// still pending.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing() && !isBound) {
						try {
							AudioService.bind(activity, serviceConnection, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, delayTimes);
		}
	}

	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		backgroundImage = (ImageView) findViewById(R.id.iv_background);
		playBackButton = (ImageView) findViewById(R.id.button_play_back);
		controllerLayout = (RelativeLayout) findViewById(R.id.rl_play_audio_controller);
		albumCoverView = (AlbumCoverView) findViewById(R.id.album_cover_view);
		playModeButton = (ImageView) findViewById(R.id.button_play_mode);
		playToggleButton = (ImageView) findViewById(R.id.button_play_toggle);
		progressText = (TextView) findViewById(R.id.text_view_progress);
		durationText = (TextView) findViewById(R.id.text_view_duration);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		updatePlayMode(PlayMode.getSavedMode());
	}

	private void bindListeners() {
		rootLayout.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		playToggleButton.setOnClickListener(this);
		playModeButton.setOnClickListener(this);
		playBackButton.setOnClickListener(this);
	}

	/**
	 * Polling restarts only while the service is playing or loading; removing the runnable first
	 * keeps two polling loops from running at once.
	 */
	public void startProgress() {
		ReferUtils.getInstance().reset();
		if (AudioServiceHolder.getAudioService() != null && (AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading())) {
			mHandler.removeCallbacks(progressRunnable);
			mHandler.post(progressRunnable);
		}
	}

	public void stopProgress() {
		mHandler.removeCallbacks(progressRunnable);
	}

	/**
	 * Call when the view is done. After unbinding, the view no longer receives callbacks, and
	 * every runnable still queued on mHandler, including the progress loop and a pending bind, is
	 * dropped.
	 */
	public void release() {
		try {
			if (isBound && serviceConnection != null && activity != null) {
				activity.unbindService(serviceConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (AudioServiceHolder.getAudioService() != null) {
			AudioServiceHolder.getAudioService().removeListener(playView);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void onClick(View v) {
		if (v == playBackButton) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		} else if (v == rootLayout) {
			if (controllerLayout.getVisibility() == View.VISIBLE) {
				controllerLayout.setVisibility(View.GONE);
			} else {
				controllerLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == playModeButton) {
			// Moves to the next saved mode, persists it, pushes it to the service if one exists
			// and redraws the icon, so the choice survives even with no service bound.
			final PlayMode playMode = PlayMode.next(PlayMode.getSavedMode());
			PlayMode.saveMode(playMode);
			if (AudioServiceHolder.getAudioService() != null) {
				AudioServiceHolder.getAudioService().setPlayMode(playMode);
			}
			updatePlayMode(playMode);
		} else if (v == playToggleButton) {
			if (AudioServiceHolder.getAudioService() != null) {
				AudioServiceHolder.getAudioService().togglePlay(getRefer());
			}
		}
	}

	private void playVideo(final Video video) {
		playItem(new PlayQueue(video), 0);
	}

	/**
	 * Relies on attachService having stored the service in AudioServiceHolder, because the service
	 * is used here without a null check.
	 */
	private void playItem(final PlayQueue playQueue, final int index) {
		if (playQueue != null) {
			AudioServiceHolder.getAudioService().playListAt(playQueue, index);
			final Video video = playQueue.getCurrentVideo();
			showVideo(video);
		}
	}

	private void seekTo(int position) {
		if (AudioServiceHolder.getAudioService() != null) {
			AudioServiceHolder.getAudioService().seekTo(position);
		}
	}

	/**
	 * Only drags made by the user update the text, and the service is not told until the touch
	 * ends.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			previewProgress(progress);
		}
	}

	/**
	 * Stops polling during a drag so the loop does not pull the thumb back to the playing
	 * position.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(progressRunnable);
	}

	/**
	 * Seeks to where the thumb was released, then restarts polling if audio is playing or loading.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekTo(seekBar.getProgress());
		if (AudioServiceHolder.getAudioService() != null && (AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading())) {
			mHandler.removeCallbacks(progressRunnable);
			mHandler.post(progressRunnable);
		}
	}
	private void previewProgress(int progress) {
		progressText.setText(StringUtils.formatDuration(progress));
	}

	private void updateProgress(int progress) {
		progressText.setText(StringUtils.formatDuration(progress));
	}

	/**
	 * Posts itself again every PROGRESS_UPDATE_INTERVAL only while the activity is alive, the
	 * service is playing or loading, and the position lies in [0, max]. For example, with a max of
	 * 240000, a position of 240300 ends the loop until something posts it again.
	 */
	private Runnable progressRunnable = new Runnable() {
		public void run() {
			if (!activity.isFinishing()) {
				if (AudioServiceHolder.getAudioService() != null && (AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading())) {
					int currentPosition = AudioServiceHolder.getAudioService().getCurrentPosition();
					if (currentPosition >= 0 && currentPosition <= seekBar.getMax()) {
						updateProgress(currentPosition);
						seekBar.setProgress(currentPosition);
						mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
					}
				}
			}
		}
	};												
	

	public void updatePlayIcon(boolean playing) {
		playToggleButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
	}

	@Override
	public void onVideoStarted(@Nullable final Video video) {
		showVideo(video);
	}

	@Override
	public void onVideoChanged(@Nullable final Video video) {
		showVideo(video);
	}

	@Override
	public void onVideoEnded(@Nullable final Video video) {
		showVideo(video);
	}

	@Override
	public void onPlayStateChanged(final boolean playing) {
		updatePlayIcon(playing);
		if (playing) {
			albumCoverView.startSpin();
			mHandler.removeCallbacks(progressRunnable);
			mHandler.post(progressRunnable);
		} else {
			albumCoverView.stopSpin();
			mHandler.removeCallbacks(progressRunnable);
		}
	}

	public void showVideo(@Nullable final Video video) {
		// A null video resets the screen to a stopped state at zero and also seeks the service
		// back to zero.
		if (video == null) {
			albumCoverView.stopSpin();
			playToggleButton.setImageResource(R.drawable.ic_play);
			seekBar.setProgress(0);
			previewProgress(0);
			seekTo(0);
			mHandler.removeCallbacks(progressRunnable);
		} else {
			// If the service reports a video other than the activity's current one, the activity
			// is asked to switch to it, so the page follows changes in the queue.
			if (activity != null && !activity.isFinishing() && !activity.isCurrentVideo(video)) {
				activity.playRelatedVideo(video);
			}

			if (seekBar != null) {
				// Duration is scaled by 1000 into the unit that getCurrentPosition uses, so a
				// duration of 240 gives a seek bar max of 240000.
				seekBar.setMax((int) (video.duration * 1000L));
				seekBar.setProgress(0);
			}
			durationText.setText(StringUtils.formatDuration(video.duration * 1000L));

			mHandler.removeCallbacks(progressRunnable);
			if (AudioServiceHolder.getAudioService() != null && (AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading())) {
				mHandler.post(progressRunnable);
				playToggleButton.setImageResource(R.drawable.ic_pause);
			}
			loadCover(video);
		}
	}

	/**
	 * Shows the default artwork at once and loads the cover on a worker thread; the cover replaces
	 * the default when it arrives while its video is still current.
	 */
	private void loadCover(final Video video) {
		// Stopping before the conditional start resets the cover spin so it matches the current
		// play state.
		albumCoverView.stopSpin();
		if (AudioServiceHolder.getAudioService() != null && (AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading())) {
			albumCoverView.startSpin();
		}
		// Records which video the cover load is for; a load that finishes after another video has
		// been shown fails the identity check and is discarded.
		coverVideo = video;
		if (StringUtils.isNotBlank(video.imgUrl)) {
			// Load the cover on a worker thread and apply it on the UI thread when it arrives
			try {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Bitmap bitmap = null;
						try {
							bitmap = ImageLoaderHelper.loadBitmapOrNull(video.imgUrl);
							if (bitmap == null) {
								bitmap = ImageLoaderHelper.loadBitmapSync(video.imgUrl);
							}
						} catch (Exception e) {
							Logger.log(e);
						} catch (OutOfMemoryError e) {
							Logger.log(e);
						}
						final Bitmap loaded = bitmap;
						if (loaded != null) {
							mHandler.post(new Runnable() {
								public void run() {
									if (!activity.isFinishing() && video == coverVideo) {
										backgroundImage.setImageBitmap(loaded);
										albumCoverView.setCoverBitmap(loaded);
									}
								}
							});
						}
					}
				});
				thread.start();
			} catch (Exception exception) {
				Logger.log(exception);
			}
		}
		backgroundImage.setImageResource(R.drawable.bg_audio);
		albumCoverView.setCoverBitmap(albumCoverView.getDefaultCoverBitmap());
	}

	/**
	 * A null mode falls back to the saved mode. A mode other than the three handled leaves the
	 * icon unchanged.
	 */
	public void updatePlayMode(PlayMode mode) {
		if (mode == null) {
			mode = PlayMode.loadSavedMode();
		}
		switch (mode) {
		case SHUFFLE:
			playModeButton.setImageResource(R.drawable.ic_play_btn_shuffle);
			break;
		case LIST:
			playModeButton.setImageResource(R.drawable.ic_play_btn_loop);
			break;
		case SINGLE:
			playModeButton.setImageResource(R.drawable.ic_play_btn_one);
			break;
		}
	}

	/**
	 * Requires the activity's current video to have a non-blank wid; otherwise only an error toast
	 * is shown, and the service is neither stored nor listened to. If the service already holds
	 * the same wid, it resumes that video if idle; a different or empty current video is replaced
	 * by a one-item queue and logged. The cover needle is then set from the play state.
	 */
	private void attachService(IBinder service) {
		final Video requestVideo = activity.getCurrentVideo();
		if (requestVideo != null && !StringUtils.isBlank(requestVideo.wid)) {
			AudioServiceHolder.setAudioService(((AudioService.LocalBinder) service).getService());
			AudioServiceHolder.getAudioService().addListener(playView);
			final Video playingVideo = AudioServiceHolder.getAudioService().getCurrentVideo();
			if (playingVideo != null && !StringUtils.isBlank(playingVideo.wid) && requestVideo.wid.equals(playingVideo.wid)) {
				if (!AudioServiceHolder.getAudioService().isPlaying() && !AudioServiceHolder.getAudioService().isLoading()) {
					AudioServiceHolder.getAudioService().pause();
					AudioServiceHolder.getAudioService().play();
					showVideo(requestVideo);
				} else {
					showVideo(requestVideo);
				}
			} else {
				playVideo(requestVideo);
				reportPlay(requestVideo);
			}
			albumCoverView.setNeedleOn(AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading());
		} else {
			Toast.makeText(activity, R.string.VideoView_error_text_unknown, Toast.LENGTH_SHORT).show();
		}
	}

	private void reportPlay(Video video) {
		if (video != null) {
			String refer = getRefer();
			Topic topic = video.getTopic();
			// Logs wid for both wid and referwid, with a fixed position of 0. A missing topic or
			// blank playlist becomes an empty value.
			EventLogger.getInstance().logEvent("vlc", new String[] { "wid:" + video.wid, "refer:" + refer, "pos:0", "referwid:" + video.wid, "tid:" + (topic == null ? "" : topic.cid), "seq:" + video.sequenceId, "qdid:" + (StringUtils.isBlank(video.playlist) ? "" : video.playlist), });
		}
	}

	/**
	 * Receives bind callbacks for startPlayback. The isBound check makes attachService run once
	 * per binding, and a disconnect clears the flag so the next onResume binds again.
	 */
	class AudioServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.log("---AudioService onServiceConnected---");
			if (!isBound) {
				isBound = true;
				attachService(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log("---AudioService onServiceDisconnected---");
			isBound = false;
		}
	}

}
