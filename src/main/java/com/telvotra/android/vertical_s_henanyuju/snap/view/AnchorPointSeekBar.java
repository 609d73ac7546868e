/*
 * Draws anchor points over a standard seek bar and reports taps on them. setPointList stores
 * fractions in [0,1] and gives each one a blank RectF. Each onDraw fills in any rect that is still
 * empty, using the padded width, and draws a circle at its center. On touch up the same rects,
 * grown by the radius, are hit-tested and the listener gets the index of the first match, while
 * the seek bar still handles the event.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 带锚点的进度条.
 *
 */
public class AnchorPointSeekBar extends SeekBar {

	/**
	 * 锚点半径.
	 */
	private static final float POINT_RADIUS = 10;
	
	private Paint paint;
	
	/**
	 * 所有锚点 [0,1]
	 */
	private float[] points;
	
	/**
	 * 所有锚点 数据 位置.
	 */
	private RectF[] rects;
	
	/**
	 * Index of the last point hit by findPointAt; it is only meaningful right after that method
	 * returns true.
	 */
	private int selectedIndex;
	
	private OnPointClickListener clickListener;
	
	public AnchorPointSeekBar(Context context) {
		super(context);
		rects = new RectF[0];
		points = new float[0];
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.white_translucent));
		paint.setAntiAlias(true);
	}

	public AnchorPointSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		rects = new RectF[0];
		points = new float[0];
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.white_translucent));
		paint.setAntiAlias(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnchorPointSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rects = new RectF[0];
		points = new float[0];
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.white_translucent));
		paint.setAntiAlias(true);
	}
	
	/**
	 * 设置锚点信息.
	 * @param nodes [0,1]
	 */
	public void setPointList(float[] nodes) {
		// The rects start empty so the next draw positions them; updateRects indexes both arrays
		// together, so their lengths stay equal.
		this.points = nodes;
		this.rects = new RectF[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			rects[i] = new RectF();
		}
	}
	
	public void setOnPointClickListener(OnPointClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateRects();
		drawPoints(canvas);
	}

	private void drawPoints(Canvas canvas) {
		
		for (RectF rectF : rects) {
			canvas.drawCircle(rectF.centerX(), rectF.centerY(), POINT_RADIUS, paint);
		}
	}
	
	private void updateRects() {
		for (int i = 0; i < points.length; i++) {
			RectF rect = rects[i];
			// Each rect is kept once it is non-empty; at zero height it stays empty and is tried
			// again on the next draw.
			if (rect.isEmpty()) {
				// Example: padding 10 on each side, point 0.5, width 400 gives x = 10
				// + 0.5 * 380 = 200.
				float x = getPaddingLeft() + points[i] * (getWidth() - getPaddingLeft() - getPaddingRight());
				// The rect is one radius wide from x and spans the full height, so the circle sits
				// at x + 5, at mid-height.
				rect.set(x, 0, x + POINT_RADIUS, getHeight());
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (findPointAt(event.getX(), event.getY()) && clickListener != null) {
				clickListener.onPointClick(selectedIndex);
			}
			break;
		}
		// The event is always passed on, so a tap on a point also moves the progress there.
		return super.onTouchEvent(event);
	}

	private boolean findPointAt(float x, float y) {
		boolean find = false;
		// Stops at the first hit, so overlapping points resolve to the lower index.
		for (int i = 0, size = rects.length; find == false && i < size; ++i) {
			if (isInside(rects[i], x, y)) {
				find = true;
				selectedIndex = i;
			}
		}
		return find;
	}
	
	private boolean isInside(RectF rectF, float xPt, float yPt) {
		// Empty rects never match. Example: a rect 200..210 by 0..40 accepts x in [190, 220) and y
		// in [-10, 50).
		return rectF.left < rectF.right
				&& rectF.top < rectF.bottom 
				&& xPt >= rectF.left - POINT_RADIUS
				&& xPt < rectF.right + POINT_RADIUS
				&& yPt >= rectF.top - POINT_RADIUS
				&& yPt < rectF.bottom + POINT_RADIUS;
	}
	
	public interface OnPointClickListener {
		
		void onPointClick(int which);
		
	}

}
