/*
 * Manages two overlay windows added through the system WindowManager for audio playback: a small
 * floating view and a larger panel that opens beside it. The views report touches back through the
 * FloatTouchListener methods, so touching the small view opens the big panel and touching outside
 * closes it. The big panel's position is worked out from the touch point, the screen size the
 * constructor stores in DensityUtils, and the small view's size, so the small view is created
 * first if it is missing. Views and their layout params are created lazily and set back to null on
 * removal, so a null field means that window is not shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.audio.widget.FloatWindowAudioBigView;
import com.telvotra.android.vertical_s_henanyuju.audio.widget.FloatWindowAudioSmallView;

public class AudioFloatWindow implements FloatTouchListener {

	private static final String TAG = "FloatView";
	private WindowManager windowManager;
	private Activity activity;
	private FloatWindowAudioSmallView smallView;
	private FloatWindowAudioBigView bigView;
	private LayoutParams smallParams;
	private LayoutParams bigParams;

	private volatile Handler handler;

	public AudioFloatWindow(Activity activity) {
		this.activity = activity;
		this.windowManager = (WindowManager) this.activity
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Point p = DensityUtils.getScreenSize(windowManager);
		// The screen width and height in pixels, kept in DensityUtils. All positioning below
		// reads them.
		DensityUtils.screenWidth = p.x; // 手机屏幕宽（px）
		DensityUtils.screenHeight = p.y; // 手机屏幕高（px）
		// The handler is bound to the main looper, so work posted to it runs on the UI thread
		// whichever thread created this object.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 设置Window类型
	 * 
	 * @param params
	 */
	private void applyWindowType(LayoutParams params) {
		// Devices flagged by RomUtils get TYPE_PHONE. Otherwise API 19 through 24 get TYPE_TOAST,
		// and anything below 19 or above 24 falls back to TYPE_PHONE.
		if (RomUtils.needPhoneWindowType()) {
			params.type = LayoutParams.TYPE_PHONE;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
			params.type = LayoutParams.TYPE_TOAST;
		} else {
			params.type = LayoutParams.TYPE_PHONE;
		}
	}

	/**
	 * 显示小悬浮窗
	 */
	public void showSmallView() {
		// The null check means repeated calls add the view to the window manager only once. The
		// view is built before initSmallParams so that its width and height can be copied into the
		// params.
		if (smallView == null) {
			smallView = new FloatWindowAudioSmallView(activity, this);
			initSmallParams();
			smallView.setParams(smallParams);
			windowManager.addView(smallView, smallParams);
			smallView.setOnTouchEventSmall(this);
			smallView.onAttached();
		}
	}

	public void checkIdleSmallView() {
		long current = System.currentTimeMillis();
		// Shrinks the small view after at least 2000 ms without a recorded action, but only while
		// the big panel is closed. For example, a last action at 10000 and a current time of 12500
		// gives 2500, so the view shrinks.
		if (smallView != null && (current - smallView.lastActionTime) >= 2000 && !isBigViewShowing()) {
			smallView.shrink();
		}
	}

	/**
	 * 移除小悬浮窗
	 */
	public void removeSmallView() {
		if (smallView != null) {
			smallView.onDetached();
			windowManager.removeView(smallView);
			smallView = null;
			smallParams = null;
		}
	}

	/**
	 * 初始化smallParams
	 */
	private void initSmallParams() {
		if (smallParams == null) {
			smallParams = new LayoutParams();
			applyWindowType(smallParams);
			smallParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
			smallParams.format = 1;
			if (smallView != null) {
				smallParams.width = smallView.viewWidth;
				smallParams.height = smallView.viewHeight;
			}

			smallParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Uses the saved position when there is one. With nothing saved, the view starts at x
			// = screen width (the right edge) and halfway down the screen.
			smallParams.x = PrefsHelper.getPrefInt("xInScreen",
					DensityUtils.screenWidth);
			smallParams.y = PrefsHelper.getPrefInt("yInScreen",
					DensityUtils.screenHeight / 2);
		}
	}

	/**
	 * 显示大悬浮窗
	 */
	private void showBigView(float x, float y) {
		// Only one big panel exists at a time. The view is created before updateBigViewPosition so
		// its size is copied into bigParams, and bigParams must exist before addView.
		if (bigView == null) {
			bigView = new FloatWindowAudioBigView(activity, this);

			updateBigViewPosition(x, y);
			windowManager.addView(bigView, bigParams);
			bigView.invalidate();
			bigView.setOnTouchEventBig(this);
			Video video = null;
			// When there is no current video, or its sequenceId is 0, the logged rseq falls back
			// to the current time in milliseconds.
			long seq = 0;
			if (AudioServiceHolder.getAudioService() != null) {
				video = AudioServiceHolder.getAudioService().getCurrentVideo();
				if (video != null && video.sequenceId != 0) {
					seq = video.sequenceId;
				}
			}
			EventLogger.getInstance().logEvent(
					"chipps",
					new String[] { "refer:" + ReferUtils.getCurrentRefer(),
							"rseq:" + (seq == 0 ? System.currentTimeMillis() : seq) });
		}
	}

	/**
	 * 移除大悬浮窗
	 */
	public void removeBigView() {
		if (bigView != null) {
			bigView.unregisterListener();
			windowManager.removeView(bigView);
			bigView = null;
			bigParams = null;
		}
		// onBigViewClosed reaches the small view on every call, even when no big panel was open.
		if (smallView != null) {
			smallView.onBigViewClosed();
		}
	}

	/**
	 * 计算大悬浮窗在屏幕中的位置
	 * 
	 * @param x
	 * @param y
	 */
	private void updateBigViewPosition(float x, float y) {
		// Params are built once for each big-view lifetime; removeBigView sets them back to null.
		if (bigParams == null) {

			bigParams = new LayoutParams();
			applyWindowType(bigParams);
			bigParams.format = 1;
			if (smallParams == null) {
				initSmallParams();
			}
			smallParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
			bigParams.gravity = Gravity.LEFT | Gravity.TOP;
			if (bigView != null) {
				bigParams.width = bigView.viewWidth;
				bigParams.height = bigView.viewHeight;
			}
		}
		// The placement math below reads smallView's size and offsets, so the small view is shown
		// first if it was removed.
		if (smallView == null) {
			showSmallView();
		}
		// Side placement is used when the panel fits right of the small view or left of x;
		// otherwise it goes above or below. Example: screen 1080, x 100, small width 150, panel
		// 600 gives 1080-100-150 = 830 > 600, so the panel opens to the right.
		if ((DensityUtils.screenWidth - x - smallView.viewWidth > bigParams.width) || (x > bigParams.width)) {
			if (DensityUtils.screenWidth - x > bigParams.width) {
				bigParams.x = (int) (x + smallView.viewWidth - smallView.edgeOffset);
				// Keeps the panel from starting left of one small-view width, less the edge
				// offset, before the fixed 20 px shift.
				if (bigParams.x < smallView.viewWidth) {
					bigParams.x = smallView.viewWidth - smallView.edgeOffset;
				}
				bigParams.x -= 20;
				bigView.setAlignLeft(true);
			} else {
				// Clamps x so the anchor never lies past the last position where the whole small
				// view fits on screen.
				if (x > DensityUtils.screenWidth - smallView.viewWidth)
					x = (float) (DensityUtils.screenWidth - smallView.viewWidth + smallView.edgeOffset);
				bigView.setAlignLeft(false);
				bigParams.x = (int) (x - bigView.viewWidth + smallView.edgeOffset);
				bigParams.x += 20;
			}
			// Centres the panel vertically on the small view using integer halves. Example: small
			// height 150, y 800, panel height 400 gives 75 + 800 - 200 = 675.
			bigParams.y = (int) (smallParams.height / 2 + y - bigParams.height / 2);
		} else {
			// The panel goes below the small view when the small view's centre is in the upper
			// half of the screen, otherwise above it. Horizontally it starts at x when the centre
			// is left of the middle; otherwise its right edge lines up with the small view's right
			// edge.
			if (smallView.viewHeight / 2 + y < DensityUtils.screenHeight / 2) {
				if (DensityUtils.screenWidth - x - smallView.viewWidth / 2 > DensityUtils.screenWidth / 2) {
					bigParams.x = (int) x;
				} else {
					bigParams.x = (int) (x - bigView.viewWidth + smallView.viewWidth);
				}
				bigParams.y = (int) (smallView.viewHeight + y);
			} else {
				if (DensityUtils.screenWidth - x - smallView.viewWidth / 2 > DensityUtils.screenWidth / 2) {
					bigParams.x = (int) x;
				} else {
					bigParams.x = (int) (x - bigView.viewWidth + smallView.viewWidth);
				}
				bigParams.y = (int) (y - bigView.viewHeight);
			}
		}
	}

	@Override
	public void onTouchOutside(float x, float y) {
		removeBigView();
	}

	@Override
	public void onSmallViewTouched(float x, float y) {
		// The panel is opened before the small view shrinks, so the small view is still at full
		// size when the panel's position is computed.
		showBigView(x, y);
		if (smallView != null) {
			smallView.shrink();
		}
	}

	@Override
	public void onSmallViewClick() {
		if (smallView != null) {
		}
	}

	@Override
	public boolean closeBigViewIfShowing() {
		if (bigView != null) {
			removeBigView();
			return true;
		}
		return false;
	}

	public boolean isBigViewShowing() {
		return bigView != null;
	}

	public boolean isAnyViewShowing() {
		return smallView != null || bigView != null;
	}
}
