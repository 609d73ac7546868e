/*
 * Lets the user place copies of a gift bitmap by touching and dragging. Each accepted touch
 * position becomes a DrawPoint, and the list is capped at the gift model's maxNum. The
 * GestureListener hears about each added point, the start and release of a gesture, and short user
 * messages. setGiftResource must run before any touch is accepted; until then a touch only sends a
 * message. setPointList switches to display mode, which draws a supplied list and passes touches
 * on until recycle, which also frees the bitmap and clears both lists.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.im.model.DrawGiftModel;
import com.telvotra.android.vertical_s_henanyuju.im.model.DrawPoint;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GestureGiftView extends View{
	private Paint paint;//画笔
	private Bitmap giftBitmap;
	private float lastX;
	private float lastY;
	private float layoutTop;
	private float layoutBottom;
	private float layoutRight;
	private int   giftWidth;
	private int   giftHeight;
	private DrawGiftModel giftModel;
	private GestureListener gestureListener;
	
	/**
	 * Points placed by the user, stored as the bitmap's top-left corners in view coordinates. The
	 * same list instance is passed to every listener callback.
	 */
	private List<DrawPoint> drawnPoints;
	/**
	 * Set once the cap message has been sent, so the message appears at most once per gesture;
	 * ACTION_UP clears it.
	 */
	private boolean maxNotified;
	
	/**
	 * Last point added by a move in the current gesture. It is null after ACTION_UP, so the first
	 * move after a touch-down never adds fill-in points.
	 */
	private DrawPoint lastPoint;
	
	public interface GestureListener {
		public void onPointAdded(List<DrawPoint> drawnPoints, DrawGiftModel giftModel);
		public void onGestureStart();
		public void onPointsReleased(List<DrawPoint> drawnPoints, DrawGiftModel giftModel);
		public void onMessage(String text);
	}

	public void setGestureListener(GestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public GestureGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GestureGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GestureGiftView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();//创建画笔
		drawnPoints = new LinkedList<DrawPoint>();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutTop = 0;
		// Bounds are kept in local coordinates to match what MotionEvent getX and getY return.
		layoutBottom = bottom - top;
		layoutRight = right - left;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (giftBitmap == null || giftBitmap.isRecycled()) return;
		
		if (drawnPoints != null) {
			// User-placed points and display-mode points are both drawn, each with the bitmap's
			// top-left corner at the point.
			for (int i = 0; i < drawnPoints.size(); i++) 
				canvas.drawBitmap(giftBitmap, drawnPoints.get(i).x, drawnPoints.get(i).y, paint);
		}
		
		if (pointList != null) {
			for (int i = 0; i < pointList.size(); i++) {
				canvas.drawBitmap(giftBitmap, pointList.get(i).x, pointList.get(i).y, paint);
			}
		}
	}

	public void setGiftResource(int resId, DrawGiftModel giftModel) {
		giftBitmap = BitmapFactory.decodeResource(getResources(), resId);
		this.giftModel = giftModel;
		giftHeight = giftBitmap.getHeight();
		giftWidth  = giftBitmap.getWidth();
	}
	
	public void clearPoints() {
		if (drawnPoints != null) {
			drawnPoints.clear();
			this.invalidate();
		}
	}
	
	public void recycle() {
		if (giftBitmap != null) {
			if (!giftBitmap.isRecycled()) giftBitmap.recycle();
			giftBitmap = null;
		}
		
		displayMode = false;
		
		if (pointList != null) {
			pointList.clear();
			pointList = null;
		}
		
		if (drawnPoints != null) {
			drawnPoints.clear();
		}
	}
	
	private List<DrawPoint> pointList;
	private Timer timer;
	private TimerTask timerTask;
	public void setPointList(List<DrawPoint> pointList) {
		displayMode = true;
		this.pointList = pointList;
		this.invalidate();
	}
	
	/**
	 * 40 ms between timer ticks, which is about 25 ticks per second.
	 */
	private long frameDelay = 40;
	private boolean displayMode;
	private int animIndex;
	/**
	 * Runs on the timer's own thread and advances animIndex every frameDelay ms until it reaches
	 * the size of pointList. It uses postInvalidate because invalidate must be called on the UI
	 * thread.
	 */
	private void startAnimation() {
		if (pointList == null) return;

		if (timer == null) timer = new Timer();
		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					if (animIndex < pointList.size()) {
						animIndex++;
						GestureGiftView.this.postInvalidate();
					}
				}
			};
		}
		
		timer.schedule(timerTask, 0, frameDelay);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In display mode the view shows a supplied list only, so touches go to the default
		// handling.
		if (displayMode) return super.onTouchEvent(event);
		
		if (giftBitmap == null) {
			if (gestureListener != null)
				gestureListener.onMessage("请选择礼物");
			return super.onTouchEvent(event);
		}
		
		if (giftModel == null) {
			if (gestureListener != null) 
				gestureListener.onMessage("未选择任何礼物，请刷新");
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// At the cap a new touch adds nothing, and the cap message is sent once until the
				// next ACTION_UP.
				if (drawnPoints.size() >= giftModel.maxNum) {
					if (gestureListener != null && !maxNotified) {
						gestureListener.onMessage("最多只能送" + giftModel.maxNum + "个" + giftModel.name + "哦~");
						maxNotified = true;
					}
					return super.onTouchEvent(event);
				}
				
				lastX = event.getX();
				lastY = event.getY();
				// A touch-down too close to the right edge is not placed, but onGestureStart still
				// fires below.
				if (lastX <= layoutRight - giftWidth / 2) {
					DrawPoint dp = new DrawPoint();
					dp.x = lastX;
					dp.y = lastY;
					drawnPoints.add(dp);
					invalidate();
					if (gestureListener != null) 
						gestureListener.onPointAdded(drawnPoints, giftModel);
				}
				
				if (gestureListener != null) 
					gestureListener.onGestureStart();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!canAddPoint(drawnPoints)) {
					return super.onTouchEvent(event);
				}
				
				float cX = event.getX();
				float cY = event.getY();
				// Vertical bounds come from onLayout in local coordinates, matching the event
				// coordinates.
				if (cY < layoutTop - giftHeight / 2 || cY > layoutBottom) {
					break;
				}
				
				if (cX > layoutRight - giftWidth / 2) {
					break;
				}
				
				// A move is dropped while it stays within three quarters of the bitmap size on
				// both axes from the last accepted position. For example, with a 40x40 bitmap the
				// threshold is 30, so a move of 20 in x and 25 in y is ignored, while a move of 31
				// in x alone is accepted.
				if (Math.abs(cX - lastX) < giftWidth * 3/4 && Math.abs(cY - lastY) < giftHeight * 3/4) {
					break;
				}
				
				DrawPoint dp = new DrawPoint();
				dp.x = cX;
				dp.y = cY;
				
				if (!canAddPoint(drawnPoints)) {
					return super.onTouchEvent(event);
				}
				// The new point is added before any fill-in points, so the list is not kept in
				// path order.
				drawnPoints.add(dp);
				refreshGesture();
				
				// A fast drag leaves gaps, and they are filled here. A gap of at least twice the
				// bitmap size on either axis gets one midpoint, and a gap of at least three times
				// gets two points at the thirds. For example, with a 40-pixel width, a move from x
				// 0 to 130 adds points at about 43.3 and 86.7, and a move from 0 to 90 adds one
				// point at 45.
				if (lastPoint != null) {
					if (Math.abs(dp.x - lastPoint.x) >= giftWidth * 2 || Math.abs(dp.y - lastPoint.y) >= giftHeight * 2) {
						if (Math.abs(dp.x - lastPoint.x) >= giftWidth * 3 || Math.abs(dp.y - lastPoint.y) >= giftHeight * 3) {
							DrawPoint p1 = new DrawPoint();
							p1.x = lastPoint.x + ((dp.x - lastPoint.x) / 3);
							p1.y = lastPoint.y + ((dp.y - lastPoint.y) / 3);
							if (!canAddPoint(drawnPoints)) {
								return super.onTouchEvent(event);
							}
							drawnPoints.add(p1);
							refreshGesture();
							
							DrawPoint p2 = new DrawPoint();
							p2.x = lastPoint.x + (dp.x - lastPoint.x) * 2 / 3;
							p2.y = lastPoint.y + (dp.y - lastPoint.y) * 2 / 3;
							if (!canAddPoint(drawnPoints)) {
								return super.onTouchEvent(event);
							}
							drawnPoints.add(p2);
							refreshGesture();
						} else {
							DrawPoint p = new DrawPoint();
							p.x = (dp.x + lastPoint.x) / 2;
							p.y = (dp.y + lastPoint.y) / 2;
							if (!canAddPoint(drawnPoints)) {
								return super.onTouchEvent(event);
							}
							drawnPoints.add(p);
							refreshGesture();
						}
					}
				}
				 
				lastPoint = dp;
				
				lastX = cX;
				lastY = cY;
				break;
			case MotionEvent.ACTION_UP:
				if (gestureListener != null)
					gestureListener.onPointsReleased(drawnPoints, giftModel);
				maxNotified = false;
				lastPoint = null;
				break;
		}
		
		// Returning true consumes the gesture, so the view keeps receiving its MOVE and UP events.
		return true;
	}
	
	/**
	 * Returns false once the list holds maxNum points, and sends the cap message only if it has
	 * not already been sent in this gesture.
	 */
	private boolean canAddPoint(List<DrawPoint> points) {
		if (points.size() >= giftModel.maxNum) {
			if (gestureListener != null && !maxNotified) {
				gestureListener.onMessage("最多只能送" + giftModel.maxNum + "个" + giftModel.name + "哦~");
				maxNotified = true;
			}
			return false;
		}
		
		return true;
	}

	private void refreshGesture() {
		invalidate();
		if (gestureListener != null) 
			gestureListener.onPointAdded(drawnPoints, giftModel);
	}
}
