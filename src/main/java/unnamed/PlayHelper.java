/*
 * Ties a PlayController to the PlayView inside it and relays playback actions to that view: play,
 * pause, resume, seek, stop and back-key handling. The constructor finds the view and registers
 * this helper with both the view and the controller, so the controller must already contain the
 * play view layer. One optional PlayHelperListener hears play start, pause changes and mode
 * changes. The controller's audio play view is paused, resumed or released alongside the video.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.mc.PlayController;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;

public class PlayHelper {

	public static interface PlayHelperListener {

		public void onPlayStart();

		public void onPlayPauseChanged(boolean pause);

		/**
		 * 播放模式切换事件
		 */
		public void onPlayModeChanged(int playMode);
	}

	private PlayController controller;

	private PlayView playView;

	/**
	 * Name passed with the last playVideo call; it stays empty until then.
	 */
	private String fileName = "";

	private PlayHelperListener listener;

	public PlayHelper(PlayController controller) {
		this.controller = controller;
		bindViews();
	}

	private void bindViews() {
		playView = (PlayView) controller.findViewById(R.id.playview_layer);
		playView.setPlayHelper(this);
		controller.setPlayHelper(this);
	}

	public PlayController getController() {
		return controller;
	}

	public void seekTo(long progress) {
		playView.seekTo(progress);
	}

	public PlayView getPlayView() {
		return playView;
	}

	public int getPlayMode() {
		return playView.getPlayMode();
	}

	public long getDuration() {
		return playView.getDuration();
	}

	public long getCurrentPosition() {
		return playView.getCurrentPosition();
	}

	/**
	 * 播放模式切换
	 */
	public void notifyPlayModeChanged(int playMode) {
		if (listener != null) {
			listener.onPlayModeChanged(playMode);
		}
	}

	public void playVideo(Video video, String fName) {
		setFileName(fName);
		playView.playVideo(video);
		if (listener != null) {
			listener.onPlayStart();
		}
	}

	/**
	 * Stops playback, passing next to the view and to the listener's pause callback. When log is
	 * true it records a "pvs" event with the current video's ids, whether a local file exists (1
	 * or 0), and the view's isPlayActive value read after stopping.
	 */
	public void reportPlay(boolean next, boolean log) {
		playView.stopPlayback(next);
		if (listener != null) {
			listener.onPlayPauseChanged(next);
		}
		if (log) {
			Video video = playView.getCurrentVideo();
			if (video != null) {
				EventLogger.getInstance()
						.logEvent(
								"pvs",
								new String[] { "wid:" + video.wid,
										"seq:" + video.sequenceId,
										"dd:"+(FileUtils2.hasLocalFile(video.wid) ? 1 : 0), 
										"prestp:" + playView.isPlayActive() });
			}
		}
	}

	/**
	 * The back key. Does nothing while playback is locked. Live sources advance live first; play
	 * mode 1 (portrait) leaves the page, full screen turns back to portrait.
	 */
	public void playNext() {
		if (!playView.isLocked()) {
			if (playView.getCurrentVideo() != null) {
				if (playView.getCurrentVideo().sourceType == 2) {
					if (playView.hasNextLive()) {
						playView.playNextLive();
					} else {
						reportPlay(true, true);
					}
				} else {
					if (playView.getPlayMode() == 1) {
						reportPlay(true, true);
					} else {
						playView.setPlayMode(1, false);
					}
				}
			} else {
				// With no current video, the same play-mode rule applies as for a non-live video.
				if (playView.getPlayMode() == 1) {
					reportPlay(true, true);
				} else {
					playView.setPlayMode(1, false);
				}
			}
		}
	}

	/**
	 * Pauses the video and stops the audio view's progress updates. resumeWithAudio undoes both in
	 * the same order.
	 */
	public void pauseWithAudio() {
		pauseVideo();
		controller.getAudioPlayView().stopProgress();
	}

	public void resumeWithAudio() {
		resumeVideo();
		controller.getAudioPlayView().startProgress();
	}

	/**
	 * 视频暂停
	 */
	public void pauseVideo() {
		playView.pausePlay();
	}

	public void resumeVideo() {
		playView.onResume();
	}

	/**
	 * Leaving the play page: the audio view lets go of the service, which plays on in the
	 * background with its notification and the float window over the main tabs.
	 */
	public void stopAudio() {
		controller.getAudioPlayView().release();
	}

	public String getFileName() {
		return fileName;
	}

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setListener(PlayHelperListener helperListener) {
		listener = helperListener;
	}

	/**
	 * Stops playback with next false. Unlike reportPlay, it neither notifies the listener nor
	 * logs.
	 */
	public void releasePlayer() {
		playView.stopPlayback(false);
	}

}
