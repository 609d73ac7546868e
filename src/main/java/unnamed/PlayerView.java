/*
 * Contract for a video view: start, pause, resume, stop and release, position and duration
 * queries, seekTo and setSeekWhenPrepared, control visibility, play mode and video size, and
 * access to its PlayView.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;

public interface PlayerView {

	void start();

	void resume();

	void pause();

	void stop();

	void release();

	long getDuration();

	long getCurrentPosition();

	void seekTo(long msec);

	boolean isPlaying();

	void setVideo(Video video);

	void setSeekWhenPrepared(long msec);

	void showControls();

	void hideControls();

	void setPlayMode(int playMode, int type);

	void setVideoSize(int videoWidth, int videoHeight);

	PlayView getPlayView();
}
