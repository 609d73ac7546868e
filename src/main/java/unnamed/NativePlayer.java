/*
 * Plays a local video file in a VideoView added to the PlayView's native container, and reports
 * viewing events and history for it. setVideo resets the session and starts the file for the
 * video's wid. onPrepared applies a pending seek, hides the loading bar and logs the start once.
 * pause, resume and stop keep a running paused span in startTime. showControls, also reached from
 * onCompletion and onError, stops playback, detaches the view, logs the watched time, saves
 * history and clears the session counters.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.mc.NativePlayController;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import java.io.File;

public class NativePlayer extends BasePlayerController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	//native view
	private RelativeLayout container;
	private VideoView videoView;
	private ProgressBar loadingBar;
	private RelativeLayout mediaLayout;

	/**
	 * Container size computed in initViews; stopPlayback sets both to 0.
	 */
	private int width, height;

	//video play status info
	private long startTime;
	/**
	 * Holds the prepare timestamp while playing; showControls turns it into milliseconds watched
	 * less paused time, and 0 means no start was logged.
	 */
	private long watchDuration;
	/**
	 * Pending seek for the next onPrepared; 0 means none, so a seek to position 0 cannot be
	 * queued.
	 */
	private long seekPos;
	/**
	 * Last position in milliseconds, taken by pause and showControls; resume acts only when it is
	 * nonzero.
	 */
	private long position;

	private Video video;

	/**
	 * Reported as "prestp" in the error event, so it shows whether a failure came before
	 * preparation finished.
	 */
	private boolean preparing;
	private boolean completed;
	private boolean paused;

	/**
	 * initViews must run first, because bindListeners uses the videoView it looks up.
	 */
	public NativePlayer(PlayActivity mActivity, PlayView mPlayView) {
		this.activity = mActivity;
		this.playView = mPlayView;
		initViews();
		bindListeners();
	}

	@Override
	public void seekTo(long msec) {
		if(videoView != null)
			videoView.seekTo((int) msec);
	}

	@Override
	public void setSeekWhenPrepared(long msec) {
		this.seekPos = msec;
	}

	private void initViews() {
		container = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.include_native_play_view, null);
		videoView = (VideoView) container.findViewById(R.id.video_view_native);
		loadingBar = (ProgressBar) container.findViewById(R.id.pb_loading);
		mediaLayout = (RelativeLayout) container.findViewById(R.id.rl_mediaplayview);

		nativeController = (NativePlayController) container.findViewById(R.id.npc_controller);
		nativeController.setNativePlayer(this);
		
		width = DensityUtils.getScreenWidth(activity);
		// Height follows the screen width times the PlayView ratio, truncated: a width of 1080 and
		// a ratio of 0.5625 give 607.
		height = (int) (width * playView.getAspectRatio());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		playView.getNativeContainer().addView(container, params);
	}

	private void bindListeners() {
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
	}
	
	@Override
	public void start() {
		try {
			// A view can have only one parent, so the container is detached before it is added
			// again; if that fails, it is only made visible.
			if (container != null && container.getParent() != null) {
				((ViewGroup) container.getParent()).removeView(container);
			}
			playView.getNativeContainer().addView(container);
		} catch (Exception e) {
			if(container != null)
				container.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getCurrentPosition() {
		return videoView != null ? videoView.getCurrentPosition() : 0;
	}


	@Override
	public long getDuration() {
		// Returns -1 when there is no view, unlike getCurrentPosition, which returns 0.
		return videoView != null ? videoView.getDuration() : -1;
	}
	
	@Override
	public void setVideo(Video video) {
		this.video = video;
		// The video must be non-null, since its title and wid are read without a check.
		this.nativeController.setVideoTitle(this.video.title);

		startTime = 0;
		preparing = true;
		completed = false;
		paused = false;
		setLoading(true);

		// Activity mode 0 maps to 0, and any other value maps to 1.
		if(activity.getPlayMode() == 0)
			playView.setPlayMode(0, false);
		else
			playView.setPlayMode(1, false);

		
		// 保持屏幕常亮
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		enableAutoRotate();
		
		// start is called before preparation ends, and onPrepared later hides the loading bar and
		// applies any queued seek.
		File file = FileUtils2.getVideoFile(this.video.wid);
		videoView.setVideoPath(file.getPath());
		videoView.start();
	}
	
	private void setLoading(boolean show) {
		if (show) {
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			loadingBar.setVisibility(View.GONE);
			// Hiding the loading bar also hides the controller.
			nativeController.hideControls();
		}
	}
	
	/**
	 * 设置播放器的尺寸
	 */
	@Override
	public void setVideoSize(int mWidth, int mHeight) {
		// A zero width or height leaves the current layout untouched.
		if (mWidth != 0 && mHeight != 0) {
			mediaLayout.getLayoutParams().width = mWidth;
			mediaLayout.getLayoutParams().height = mHeight;
			videoView.getLayoutParams().width = mWidth;
			videoView.getLayoutParams().height = mHeight;
		}
	}
	
	/**
	 * 设置包含播放器的Container宽高
	 */
	@Override
	public void setPlayMode(int mWidth, int mHeight) {
		if (mWidth != 0 && mHeight != 0) {
			container.getLayoutParams().width = mWidth;
			container.getLayoutParams().height = mHeight;
		}
	}

	@Override
	public boolean isPlaying() {
		return videoView != null && videoView.isPlaying();
	}

	@Override	
	public void showControls() {
		if(videoView != null)
			position = videoView.getCurrentPosition();
		// The position is read before stopPlayback, because stopping the view loses it.
		stopPlayback();

		playView.getNativeContainer().removeView(container);
		enableAutoRotate();
		// A pause that was never resumed ends here.
		endPause();
		// Example: prepared at 1000, paused at 5000, resumed at 8000 (startTime becomes 3000),
		// stopped at 10000, which gives 10000 - 1000 - 3000 = 6000 ms; if the view was never
		// prepared, the value stays 0.
		watchDuration = watchDuration == 0 ? 0 : System.currentTimeMillis() - watchDuration - startTime;

		if (video != null) {
			Topic t = video.getTopic();
			// The reported duration is at least 1, so a session with no measured time still logs a
			// positive value.
			EventLogger.getInstance().logEvent("st", new String[]{
					"seq:" + video.sequenceId,
					"type:sys",
					"tid:" + (t == null ? "" : t.cid), 
					"sd:" + (watchDuration > 0 ? watchDuration : 1), 
					"refer:" + activity.getRefer(), 
					"ctag:" + video.ctag,
					"wid:" + video.wid, 
					"dd:" + (FileUtils2.isDownloaded(video.wid) ? "1" : "0")
			});
			saveHistory();
		}
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clearing these lets the next onPrepared log a fresh start event.
		startTime = 0;
		watchDuration = 0;
		position = 0;
	}
	
	public void saveHistory() {
		// Only an existing history row is updated. maxWatchDuration, in seconds, grows only for
		// downloaded files. A completed video stores -1, and a zero position leaves msec
		// unchanged.
		HisVideo hisVideo = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
		if (hisVideo != null) {
			if (FileUtils2.isDownloaded(video.wid) && position / 1000 > hisVideo.maxWatchDuration) {
				hisVideo.maxWatchDuration = position / 1000;
			}
			if (completed) {
				hisVideo.msec = -1;
			} else if (position != 0){
				hisVideo.msec = position;
			}
			hisVideo.setUpdateTime(System.currentTimeMillis());
			new HisVideoManager().uploadHisVideo(hisVideo);
		}
	}

	// 停止播放
	private void stopPlayback() {
		if(nativeController != null) {
			nativeController.hideControls();
		}
		width = height = 0;
		if(videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Set before showControls so that saveHistory records -1 for a finished video.
		completed = true;
		showControls();
		if(nativeController != null){
			nativeController.resetProgress();
		}
		playView.requestPlayNext(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Applies any seek stored by setSeekWhenPrepared before preparation, then clears it so it
		// runs once.
		if (seekPos != 0) {
			if(videoView != null)
				videoView.seekTo((int) seekPos);
			seekPos = 0;
		}

		preparing = false;
		setLoading(false);
		// startTime is nonzero after a pause, so a later preparation in the same session does not
		// log a second start.
		if (startTime == 0) {
			watchDuration = System.currentTimeMillis();
			Topic t = video.getTopic();
			EventLogger.getInstance().logEvent("stp", new String[]{
					"type:sys",
					"wid:" + video.wid,
					"tid:" + (t == null ? "" : t.cid),
					"refer:" + activity.getRefer(), 
					"dd:" + (FileUtils2.isDownloaded(video.wid) ? "1" : "0"), 
					"h:", 
					"ft:", 
					"ctag:" + video.ctag,
					"seq:" + video.sequenceId,
					"ru:",
			});
		}
	}

	/**
	 * Returning true marks the error as handled, so the MediaPlayer does not also call the
	 * completion listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 上报异常
		EventLogger.getInstance().logEvent("pvf", new String[]{
				"type:sys",
				"prestp:" + preparing, 
				"what:" + what,
				"extra:" + extra,
				"ft:",
				"index:",
				"wid:" + video.wid,
				"ctag:" + video.ctag,
				"seq:" + video.sequenceId,
				"h:",
		});
		showControls();
		playView.showErrorDialog(activity.getString(R.string.VideoView_error_text_unknown), true);
		return true;
	}

	@Override
	public void hideControls() {
		
	}

	@Override
	public void resume() {
		// Resumes only from a saved position; startTime becomes the whole paused span to subtract
		// from the watch time.
		if (!videoView.isPlaying() && position != 0) {
			endPause();
			videoView.seekTo((int) position);
			videoView.start();
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void pause() {
		// The pause time, less the span paused before, is stored for resume to turn into the
		// whole paused span.
		startTime = System.currentTimeMillis() - startTime;
		paused = true;
		// The position is captured before pausing so that resume can seek back to it.
		position = videoView.getCurrentPosition();
		videoView.pause();
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void stop() {
		if(videoView != null){
			// The play button resumes here, which ends the pause as resume does.
			endPause();
			videoView.start();
		}
	}

	/** Turns startTime from the shifted pause time that pause stored into the whole paused span. */
	private void endPause() {
		if (paused) {
			startTime = System.currentTimeMillis() - startTime;
			paused = false;
		}
	}
}
