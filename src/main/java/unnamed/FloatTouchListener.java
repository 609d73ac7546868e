package unnamed;

/**
 * Told by the audio float windows what the user does with them.
 */
public interface FloatTouchListener {

	/** A touch outside the big window; (-1, -1) when the window must just be put back. */
	void onTouchOutside(float x, float y);

	/** The small window was dragged to (x, y). */
	void onSmallViewTouched(float x, float y);

	/** The small window was tapped. */
	void onSmallViewClick();

	/** Closes the big window if it is open; true when it was. */
	boolean closeBigViewIfShowing();
}
