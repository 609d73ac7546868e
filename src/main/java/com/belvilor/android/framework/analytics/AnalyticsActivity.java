package com.belvilor.android.framework.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.EventLogger;

/**
 * Base of the app's screens: records a page view ("refer" and "rseq") through EventLogger each time
 * the screen shows, unless the screen records its own view and turns this off.
 */
public abstract class AnalyticsActivity extends FragmentActivity {

	private boolean analyticsEnabled = true;
	private long referSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new sequence only when the instance is created, so coming back to this screen reports
		// the same rseq again.
		resetReferSeq();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (analyticsEnabled) {
			// Runs on every resume, including a return from another screen or from the background.
			EventLogger.getInstance().logEvent(new String[]{"refer:" + getRefer(), "rseq:" + getReferSeq()});
		}
	}

	/**
	 * The page name reported with every event of this screen.
	 */
	public abstract String getRefer();

	/**
	 * The sequence of the current page view; it ties the events of one view together.
	 */
	public long getReferSeq() {
		return referSeq;
	}

	/**
	 * Starts a new page view sequence, for a screen that shows new content in place.
	 */
	public void resetReferSeq() {
		// Millisecond clock value; two resets within the same millisecond give the same sequence.
		referSeq = System.currentTimeMillis();
	}

	public void enableAnalytics(boolean enable) {
		analyticsEnabled = enable;
	}
}
