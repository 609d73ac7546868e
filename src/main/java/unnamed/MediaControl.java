/*
 * Contract for a media player. It sets a source, prepares, starts, pauses, seeks and stops,
 * reports position and duration, and registers callbacks. Each callback receives a PlayerWrapper
 * for the player that raised it. The info and error callbacks return a boolean to their caller.
 */
package unnamed;

import java.io.File;

public interface MediaControl {
	void setDataSource(String path);

	void setDataSource(File video) ;

	boolean isPlayable();
	void start() ;
	void seekTo(long progress);

	void pause();
	public void setOnPreparedListener(PreparedListener l);
	public void setSeekWhenPrepared(long mCurrent);
	public void setOnInfoListener(InfoListener l);
	public void setOnErrorListener(ErrorListener l);
	void stopPlayback() ;
	void release() ;
	void setOnErrorMessageListener(ErrorMessageListener l);
	public boolean isPaused();
	public long getCurrentPosition();
	public long getDuration();
	public void prepare();

	public void setOnCompletionListener(CompletionListener l);
	// Player Listeners
	public interface CompletionListener {
		void onCompletion(PlayerWrapper pw);
	}

	public interface ErrorMessageListener {
		void onErrorMessage(PlayerWrapper pw, String msg);
	}

	public interface InfoListener {
		boolean onInfo(PlayerWrapper pw, int what, int extra);
	}

	public interface ErrorListener {
		boolean onError2(PlayerWrapper pw, int what, int extra);
	}

	public interface PreparedListener {
		void onPrepared(PlayerWrapper pw);
	}
}
