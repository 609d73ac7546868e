/*
 * Routes touch events through three detectors and reports each recognised gesture to the single
 * listener set with setListener. Taps and long presses go first, then pinch scaling when more than
 * one pointer is down, then scrolls and double taps. Without a listener no event is consumed. The
 * scroll detector's onDown stores the down point in shared fields. onTouchEvent compares that
 * point with the lift point to tell a drag from a tap when it calls onGestureEnd.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Turns touch events into player gestures for a {@link GestureListener}.
 */
public class GestureController {

	private Context context;
	private GestureListener listener;
	private GestureDetectorCompat scrollDetector;
	private GestureDetectorCompat tapDetector;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Position of the latest down event, written by ScrollGestureListener.onDown. It is read for
	 * the slop check in onScroll and for the drag test on ACTION_UP.
	 */
	private float downY, downX;
	/**
	 * Twice the platform touch slop. A move that stays under this distance from the down point on
	 * both axes is not treated as a swipe or a horizontal scroll.
	 */
	private int touchSlop;

	/**
	 * Stage values passed as the second argument of onScale2. Only the CHANGE stage carries a real
	 * scale factor; BEGIN and END pass 0.
	 */
	public static final int STATE_SCALE_BEGIN = 0;

	public static final int STATE_SCALE_CHANGE = 1;

	public static final int STATE_SCALE_END = 2;

	/**
	 * The activity is kept as the context for the screen-size lookups made during scrolls.
	 */
	public GestureController(Activity activity) {
		context = activity;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
		scrollDetector = new GestureDetectorCompat(activity, new ScrollGestureListener());
		tapDetector = new GestureDetectorCompat(activity, new TapGestureListener());

		scaleDetector = new ScaleGestureDetector(activity, new ScaleListener());
	}

	/**
	 * Returns true when a listener is set and the event was taken by the tap, scale or scroll
	 * detector. An event none of them take returns false.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		boolean handled = false;
		if (listener != null) {
			handled = true;
			// The scale and scroll detectors see the event only when the tap detector does not
			// consume it.
			if (!tapDetector.onTouchEvent(event)) {
				// Scaling is tried only with two or more pointers. If the scale detector consumes
				// the event, the scroll detector is skipped, so a pinch is not also read as a
				// scroll.
				if (event.getPointerCount() > 1) {
					try {
						// errors of the scale detector are only logged
						if (null != scaleDetector && scaleDetector.onTouchEvent(event)) {
							return handled;
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
				if(!scrollDetector.onTouchEvent(event)) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						// An up event that the scroll detector leaves unconsumed ends the gesture.
						// It counts as a scroll when the finger moved more than 10 pixels on
						// either axis from the down point; e.g. down at (100, 200) and up at (105,
						// 215) gives true.
						listener.onGestureEnd(Math.abs(downX - event.getX()) > 10 || Math.abs(downY - event.getY()) > 10);
						break;
					}
					// No detector consumed the event, so it is reported as not handled.
					handled = false;
				}
			}
		}
		return handled;
	}

	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

	public static interface GestureListener {

		/**
		 * @param diff
		 *            手势缩放系数
		 * @param stage
		 *            STATE_SCALE_BEGIN, STATE_SCALE_CHANGE, STATE_SCALE_END
		 */
		void onScale2(float diff, int stage);

		void onSingleTap();
		
		void onDoubleTap2();

		/**
		 * 横向滑动
		 * @param diff 手势横向滑动的距离
		 * @param forward true 向右滑动  false 向左滑动
		 */
		void onHorizontalScroll(float diff, boolean forward);
		
		/**
		 * 左侧竖向滑动
		 * @param diff 滑动距离占屏幕高度的比例
		 */
		void onLeftSwipe(float diff);
		
		/**
		 * 	右侧竖向滑动
		 * @param diff 滑动距离占屏幕高度的比例
		 */
		void onRightSwipe(float diff);
		
		/**
		 * 上滑视频
		 */
		void onSwipeUp();
		
		/**
		 * 长按事件
		 */
		void onLongPress2();

		/**
		 * 滑动划动事件监听
		 */
		void onScrollStart();

		/**
		 * 手势监听完成事件
		 */
		void onGestureEnd(boolean isScroll);
	}
	
	/**
	 * Passes pinch stages to the listener. Returning true from onScaleBegin lets the detector keep
	 * reporting the gesture, and returning true from onScale makes each reported factor relative
	 * to the previous call.
	 */
	@SuppressLint("NewApi")
	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (listener != null) {
				listener.onScale2(detector.getScaleFactor(), STATE_SCALE_CHANGE);
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (listener != null) {
				listener.onScale2(0, STATE_SCALE_END);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (listener != null) {
				listener.onScale2(0, STATE_SCALE_BEGIN);
			}
			return true;
		}
	}
	
	/**
	 * Handles only confirmed single taps and long presses. onSingleTapConfirmed waits until a
	 * double tap has been ruled out.
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(listener != null) {
				listener.onSingleTap();
			}
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			if(listener != null) {
				listener.onLongPress2();
			}
		}
		
	}
	
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * True from each down event until the first onScroll of that gesture, so onScrollStart
		 * fires once per gesture.
		 */
		private boolean scrolling = false;

		@Override
		public boolean onDown(MotionEvent e) {
			scrolling = true;
			downX = e.getX();
			downY = e.getY();
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (listener != null && e1 != null && e2 != null) {
				if (scrolling) {
					listener.onScrollStart();
					scrolling = false;
				}
				// Moves still inside the doubled touch slop from the down point are ignored, apart
				// from the onScrollStart call above.
				if (Math.abs(downX - e2.getX()) < touchSlop && Math.abs(downY - e2.getY()) < touchSlop) {
					return super.onScroll(e1, e2, distanceX, distanceY);
				}
				// Direction is judged on the total travel from the gesture's first event e1, not
				// on the per-call distanceX and distanceY.
				float x = e1.getX();
				float y = e1.getY();

				int width = DensityUtils.getScreenWidth(context);
				int height = DensityUtils.getScreenHeight(context);
				// A vertical swipe needs more than 15 pixels of vertical travel, and twice the
				// vertical travel must exceed the horizontal travel. For example, dx 40 and dy 30
				// is vertical (60 > 40), while dx 70 and dy 30 is not.
				if (Math.abs(e2.getY() - y) > 15 && Math.abs(e2.getY() - y) * 2 > Math.abs(e2.getX() - x)) {
					// The start x splits the screen into thirds. The right and left thirds report
					// the swipe as a fraction of screen height, positive when moving up; e.g. 240
					// px up on a 1920 px screen gives 0.125.
					if (x > width * 2.0 / 3) {
						listener.onRightSwipe((y - e2.getY()) / height);
					} else if (x < width / 3.0) {
						listener.onLeftSwipe((y - e2.getY()) / height);
					} else {
						// In the middle third, only a near-straight upward move counts as a swipe
						// up: under 25 pixels sideways and over 80 pixels up.
						if(Math.abs(e2.getX(0) - x) < 25 && y - e2.getY() > 80) {
							listener.onSwipeUp();
						}
					}
				} else {
					// Horizontal moves over 15 pixels report the distance divided by five display
					// widths, with forward true for a rightward move. For example, 540 px right on
					// a 1080 px display gives 0.1.
					if(Math.abs(e2.getX() - x) > 15) {
						listener.onHorizontalScroll((e2.getX(0) - x) / (5 * DensityUtils.getDisplayWidth(context)), x < e2.getX(0));
					}
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * Double taps are recognised through this scroll detector, not the tap detector, because
		 * only this listener overrides onDoubleTap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(listener != null) {
				listener.onDoubleTap2();
			}
			return super.onDoubleTap(e);
		}
		
	}
}
