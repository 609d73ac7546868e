/*
 * Playback contract: play, pause, seek, and query playing state, position and source.
 */
package unnamed;

public interface PlayerControl {
	void play();

	void pause();

	void seekTo(long pos);

	boolean isPlaying();

	long getPosition();

	String getSource();

	void setSource(String resource);
}
