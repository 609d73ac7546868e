package com.telvotra.android.vertical_s_henanyuju.audio.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.FloatTouchListener;
import unnamed.PrefsHelper;

/**
 * Small floating window (an overlay added by its host through the WindowManager): it can be
 * dragged, snaps to the nearer screen side when let go, saves its place ("xInScreen",
 * "yInScreen"), reports a tap to its FloatTouchListener, and shrinks half behind the screen edge
 * when idle. viewWidth/viewHeight are its natural size, edgeOffset the part hidden when shrunk.
 */
public class FloatWindowSmallView extends LinearLayout {

    public int viewWidth;
    public int viewHeight;
    public int edgeOffset;
    public long lastActionTime;

    protected Activity activity;
    protected ImageView coverImage;

    private FloatTouchListener listener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private boolean attached;
    private final int touchSlop;

    private float downRawX, downRawY;
    private int downParamX, downParamY;
    private boolean moved;

    public FloatWindowSmallView(Activity act, FloatTouchListener floatTouchListener) {
        super(act);
        this.activity = act;
        this.listener = floatTouchListener;
        this.windowManager = (WindowManager) act.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(act).getScaledTouchSlop();
        LayoutInflater.from(act).inflate(R.layout.layer_audio_float_small_view, this);
        coverImage = (ImageView) findViewById(R.id.iv_float);
        // Measured once with no size limit to get the natural size before the host adds the view.
        // edgeOffset is half the width: a 120 px window hides 60 px when shrunk.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        edgeOffset = viewWidth / 2;
        lastActionTime = System.currentTimeMillis();
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void setOnTouchEventSmall(FloatTouchListener l) {
        this.listener = l;
    }

    /** The host added this view to the window manager. */
    public void onAttached() {
        // Until this is called, updateWindow changes only params, not the shown window.
        attached = true;
        lastActionTime = System.currentTimeMillis();
    }

    /** The host is removing this view from the window manager. */
    public void onDetached() {
        attached = false;
    }

    public void onBigViewClosed() {
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * Moves the window half behind the nearer screen side.
     */
    public void shrink() {
        if (params == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the window's centre with the screen's. On a 1080 px screen, a 120 px window at
        // x=500 has centre 560 > 540, so x becomes 1080-120+60=1020.
        if (params.x + viewWidth / 2 <= screenWidth / 2) {
            // A negative x puts half the window behind the left edge.
            params.x = -edgeOffset;
        } else {
            params.x = screenWidth - viewWidth + edgeOffset;
        }
        updateWindow();
    }

    /**
     * Re-applies the window size and place after the content changed.
     */
    public void refreshView() {
        // Without setParams only invalidate takes effect.
        if (params != null) {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        updateWindow();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (params == null) {
            // Without params the layout's default handling applies and the window cannot move.
            return super.onTouchEvent(event);
        }
        // Every touch counts as activity and postpones the idle shrink.
        lastActionTime = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Offsets are measured from the place at touch-down, so the window follows the
                // finger without drift.
                downParamX = params.x;
                downParamY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement within touchSlop counts as a tap. Once past it, the drag continues even
                // if the finger comes back.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    params.x = (int) (downParamX + dx);
                    params.y = (int) (downParamY + dy);
                    updateWindow();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    stickToSide();
                } else if (listener != null) {
                    // a shrunk window comes fully back on screen before the big one opens beside it
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // Example: a shrunk x of -60 becomes 0.
                    params.x = Math.max(0, Math.min(params.x, screenWidth - viewWidth));
                    updateWindow();
                    listener.onSmallViewTouched(params.x, params.y);
                }
                break;
            default:
                break;
        }
        // Always consumed, so the gesture goes nowhere else.
        return true;
    }

    private void stickToSide() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Snaps fully on screen, to x 0 or screenWidth - viewWidth, unlike shrink, and clamps y
        // into the screen.
        params.x = params.x + viewWidth / 2 <= screenWidth / 2 ? 0 : screenWidth - viewWidth;
        params.y = Math.max(0, Math.min(params.y, screenHeight - viewHeight));
        updateWindow();
        // The place is saved only after a drag, not after a shrink or a tap.
        PrefsHelper.putPrefInt("xInScreen", params.x);
        PrefsHelper.putPrefInt("yInScreen", params.y);
    }

    private void updateWindow() {
        if (attached && params != null && windowManager != null) {
            try {
                windowManager.updateViewLayout(this, params);
            } catch (IllegalArgumentException e) {
                // the view is no longer in the window manager
                attached = false;
            }
        }
    }
}
