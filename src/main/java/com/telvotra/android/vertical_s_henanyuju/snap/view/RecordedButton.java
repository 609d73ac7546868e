/*
 * Draws a round record button and turns touches into tap, record-start, release and record-over
 * events for an OnGestureListener. Touch down posts a delayed message. A release before it fires
 * counts as a tap if the finger stayed within strokeWidth pixels. If the message fires first, the
 * ring grows and onRecordStart is reported, and the later release reports onRelease and shrinks
 * the ring through stopRecording. setProgress sweeps a red arc from the top.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 我要快照或录制快照
 */
public class RecordedButton extends View {

	/**
	 * Resting fraction of the width covered by the gray circle. Growing adds up to 1 - ratio, that
	 * is 0.3, so the circle reaches the full width.
	 */
	private float ratio = 0.7F;
	/**
	 * Stays -1 until the first onMeasure stores the measured width. Later size changes are not
	 * picked up.
	 */
	private int diameter = -1;
	/**
	 * Serves both as the long-press delay before recording starts and as the length of each ring
	 * animation.
	 */
	private int durationMs = 200;
	private int maxProgress;
	private int grayColor;
	private float outerRadius;
	private float innerRadius;
	private float sweepAngle;
	private float touchDownX;
	private float touchDownY;
	private int strokeWidth;
	/**
	 * Set true when recording starts and false by stopRecording, so onRelease and the shrink
	 * happen once per recording.
	 */
	private boolean ready = true;

	private Paint fillPaint;
	private Paint strokePaint;
	private RectF arcRect;

	private OnGestureListener gestureListener;

	public RecordedButton(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		initPaints();
	}

	public RecordedButton(Context context, AttributeSet attr) {
		super(context, attr);
		initPaints();
	}

	public RecordedButton(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		strokeWidth = (int) getResources().getDimension(R.dimen.margin5);
		grayColor = getResources().getColor(R.color.gray);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(getResources().getColor(R.color.normal_red));
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public void setOnGestureListener(OnGestureListener listener) {
		gestureListener = listener;
	}

	/**
	 * Always returns true so the view keeps receiving the rest of the gesture. ACTION_CANCEL is
	 * handled like a lift.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				messageHandler.sendEmptyMessageDelayed(0, durationMs);
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float upX = event.getX();
				float upY = event.getY();
				// A pending message means the press was shorter than durationMs. The message is
				// cancelled and the press counts as a tap, but only if the finger moved less than
				// strokeWidth on each axis.
				if (messageHandler.hasMessages(0)) {
					messageHandler.removeMessages(0);

					if (Math.abs(upX - touchDownX) < strokeWidth && Math.abs(upY - touchDownY) < strokeWidth && gestureListener != null) {
						gestureListener.onTap();
					}
				} else {
					// Otherwise the long press has already started recording, so the release ends
					// it.
					if (gestureListener != null && ready) {
						gestureListener.onRelease();
						stopRecording();
					}
				}
				break;
			default:
		}
		return true;
	}

	public void stopRecording() {
		if (ready) {
			ready = false;

			// Shrinks the ring from its grown size back to resting size and clears the arc.
			animateRing(1.0f - ratio, 0.0f);
			sweepAngle = 0.0f;
			invalidate();
		}
	}

	@TargetApi(11)
	private void animateRing(float start, float end) {
		ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[]{start, end}).setDuration(durationMs);
		localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = ((Float) animation.getAnimatedValue()).floatValue();
				// Example with diameter 200 and progress 0.3: outerRadius is 200 * 1.0 / 2 = 100
				// and innerRadius is 200 * 0.4 / 2.5 = 32. At progress 0 they are 70 and 56.
				outerRadius = diameter * (ratio + progress) / 2.0f;
				innerRadius = diameter * (ratio - progress) / (2.5f);
				invalidate();
			}
		});
		localValueAnimator.start();
	}

	public void setMax(int max) {
		maxProgress = max;
	}

	/**
	 * setMax must be called first. With maxProgress 0 the float division gives infinity or NaN
	 * instead of throwing. onRecordOver fires on every call at or past the max.
	 */
	public void setProgress(float progress) {
		float f = progress / (float) maxProgress;
		// The arc spans 370 degrees times the fraction, so progress 5 of max 10 gives 185 degrees.
		sweepAngle = 370.0f * f;
		invalidate();
		if (f >= 1.0f && gestureListener != null)
			gestureListener.onRecordOver();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Setup runs only on the first measure. arcRect is inset by half the stroke width, using
		// integer division, so the stroke stays inside the view.
		if (diameter == -1) {
			diameter = getMeasuredWidth();
			outerRadius = diameter * ratio / 2.0f;
			innerRadius = diameter * ratio / 2.5f;
			arcRect = new RectF();
			arcRect.left = (strokeWidth / 2);
			arcRect.top = (strokeWidth / 2);
			arcRect.right = (diameter - strokeWidth / 2);
			arcRect.bottom = (diameter - strokeWidth / 2);
		}
	}

	/**
	 * Draws a gray outer circle, a white inner circle, then the progress arc clockwise from 270
	 * degrees, which is the top.
	 */
	protected void onDraw(Canvas canvas) {
		fillPaint.setColor(grayColor);
		canvas.drawCircle(diameter / 2, diameter / 2, outerRadius, fillPaint);

		fillPaint.setColor(Color.WHITE);
		canvas.drawCircle(diameter / 2, diameter / 2, innerRadius, fillPaint);

		canvas.drawArc(arcRect, 270.0F, sweepAngle, false, strokePaint);
	}

	public interface OnGestureListener {
		void onTap();

		void onRecordStart();

		void onRelease();

		void onRecordOver();
	}

	/**
	 * Fires durationMs after touch down unless a short release removed it. With no listener set
	 * nothing happens, so the ring does not grow and ready is unchanged.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (gestureListener != null) {
				animateRing(0.0f, 1 - ratio);
				gestureListener.onRecordStart();
				ready = true;
			}
		}
	};
}
