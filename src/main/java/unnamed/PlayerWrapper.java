/*
 * Wraps an IMediaPlayer for setting speed and reading duration. After release drops the reference,
 * setSpeed does nothing and getDuration returns -1.
 */
package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器代理
 */
public class PlayerWrapper {

	private IMediaPlayer player;

	public PlayerWrapper(IMediaPlayer player) {
		this.player = player;
	}

	public void setSpeed(float speed) {
		if (player != null) {
			player.setSpeed(speed);
		}
	}

	public long getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	public void release() {
		player = null;
	}

}
