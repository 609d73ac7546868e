/*
 * Declares what a player control overlay must offer: its pause button and seek bar, showing and
 * hiding the controls, a file name, and callback hooks for play toggling, control clicks, seeking
 * and finishing.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.SeekBar;

public interface ControlView {
	public ImageButton getPauseButton();
	public SeekBar getSeekBar();
	public void setOnPlayToggleListener(PauseListener listener);
	public void setOnControlClickListener(ControlClickListener listener);
	public void showControls();
	public void hideControls();
	public void setOnSeekListener(SeekListener listener);
	public void setAlongShow(boolean alongShow);
	public void setOnFinishListener(FinishListener onFinishListener);
	public void setFileName(String fileName);
	
	public interface ControlClickListener {
		void onClick2();
	}
	
	public interface FinishListener {
		void onFinish();
	}
	
	public interface PauseListener {
		public void onPlayToggle();
	}
	
	/**
	 * Mirrors the three SeekBar change callbacks, so an implementation can pass a seek bar's
	 * events on unchanged.
	 */
	public interface SeekListener {
		void onStartTrackingTouch(SeekBar seekBar);

		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(SeekBar seekBar);
	}
}
