/*
 * A two-state switch drawn from an on background, an off background and a thumb bitmap. While a
 * finger is down, the thumb follows the touch x and the background flips when the thumb crosses
 * the middle. Releasing the finger always flips the checked state, wherever the drag ended.
 * `setChecked` notifies the listener, while `setCheckedNoCallback` only updates state and redraws.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;

public class SlipButton extends View implements View.OnTouchListener {

    private Bitmap onBitmap, offBitmap, thumbBitmap;
    /**
     * While dragging, this is the finger x; otherwise `setChecked` sets it to half the
     * on-background width or 0, so `onDraw` picks the matching background.
     */
    private float thumbX;
    private boolean touchEnabled = true;
    private boolean checked;
    private boolean dragging;
    /**
     * Set when the switch is checked; `onDraw` then places `thumbX` at half the width once and
     * clears the flag.
     */
    private boolean needsSnap;
    private Paint paint;
    private Matrix drawMatrix;
    /**
     * Thumb slots at the left (off) and right (on) ends; `onDraw` uses only their left edges.
     */
    private Rect onRect, offRect;
    private OnChangedListener changeListener;

    public SlipButton(Context context) {
        super(context);
        initView();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_sb_on);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_sb_off);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_sb_alpha);
        // Example: an off background 100 wide with a 40-wide thumb gives an off slot at x 0 and an
        // on slot at x 60.
        offRect = new Rect(0, 0, thumbBitmap.getWidth(),
                thumbBitmap.getHeight());
        onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0,
                offBitmap.getWidth(), thumbBitmap.getHeight());
        drawMatrix = new Matrix();
        paint = new Paint();
        this.setOnTouchListener(this);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean getCurrentState() {
        return checked;
    }

    /**
     * Integer division keeps `thumbX` at exactly half the width, which passes the on test in
     * `onDraw`. The listener is called even when the state does not change.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            this.needsSnap = true;
            this.checked = true;
            this.thumbX = onBitmap.getWidth() / 2;
        } else {
            this.needsSnap = false;
            this.checked = false;
            this.thumbX = 0;
        }
        invalidate();
        if (changeListener != null)
            changeListener.onCheckedChanged(this, this.checked);
    }

    /**
     * Same state change with no listener call; `ACTION_CANCEL` uses it to redraw the current
     * state.
     */
    public void setCheckedNoCallback(boolean checked) {
        if (checked) {
            this.needsSnap = true;
            this.checked = true;
            this.thumbX = onBitmap.getWidth() / 2;
        } else {
            this.needsSnap = false;
            this.checked = false;
            this.thumbX = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsSnap) {
            this.thumbX = onBitmap.getWidth() / 2;
            needsSnap = false;
        }
        // Example: with a width of 100, a `thumbX` of 49 draws the off background and 50 draws the
        // on background.
        if (thumbX < onBitmap.getWidth() / 2)
            canvas.drawBitmap(offBitmap, drawMatrix, paint);
        else
            canvas.drawBitmap(onBitmap, drawMatrix, paint);
        float adjustThumbX = 0;
        // While dragging, the thumb is centred under the finger; for example, finger 70 with thumb
        // 40 gives 50. At or past the right edge it is pinned near the end.
        if (dragging) {
            if (thumbX >= onBitmap.getWidth())
                adjustThumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            else
                adjustThumbX = thumbX - thumbBitmap.getWidth() / 2;
        } else {
            if (checked)
                adjustThumbX = onRect.left;
            else
                adjustThumbX = offRect.left;
        }
        // Clamps the thumb to [0, width - thumbWidth]; for example, finger 10 gives -10, which
        // becomes 0.
        if (adjustThumbX < 0)
            adjustThumbX = 0;
        else if (adjustThumbX > onBitmap.getWidth() - thumbBitmap.getWidth())
            adjustThumbX = onBitmap.getWidth() - thumbBitmap.getWidth();
        canvas.drawBitmap(thumbBitmap, adjustThumbX, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.touchEnabled) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.dragging = true;
                this.thumbX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                this.thumbX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                setChecked(!checked);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                setCheckedNoCallback(checked);
                break;
            }
        }
        // Always consumes the event so the view keeps receiving MOVE and UP after DOWN; when touch
        // is disabled, events are swallowed and ignored.
        return true;
    }

    public interface OnChangedListener {
        public void onCheckedChanged(View v, boolean checked);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.changeListener = listener;
    }
}
