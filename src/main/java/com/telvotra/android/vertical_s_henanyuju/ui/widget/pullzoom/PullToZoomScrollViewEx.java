/*
 * Builds a vertical column of a header frame and a content frame inside the ScrollView, the zoom
 * view sitting behind the header view in the header frame. While scrolled to the top, a downward
 * drag is intercepted and turned into a taller header, half the finger's travel added to the
 * resting height, and on release a ResetAnimation runnable eases the height back. headerHeight,
 * the resting height, is set by setHeaderLayoutParams or taken from the first layout that gives
 * the header a size, and zooming needs it positive. When not stretching, scroll changes shift the
 * header's content for the parallax.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * ScrollView with a header on top of its content. The header holds a zoom view behind the header
 * view; pulling down while the view is scrolled to the top stretches the header, so the zoom view
 * grows, and on release it springs back. With isHeaderParallax the header moves at half speed
 * while the content scrolls. Views may come from the PullToZoomView attributes (headerView,
 * zoomView, contentView) or from the setters.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * Pull distance is divided by this, so the header grows half as fast as the finger moves.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Spring-back length in milliseconds.
     */
    private static final long RESET_DURATION = 200;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private final FrameLayout contentContainer;
    private View headerView;
    private View zoomView;
    private boolean headerParallax = true;

    /**
     * Resting height of the header frame; zero until set or measured, which disables zoom and
     * parallax.
     */
    private int headerHeight;
    private float lastY = -1;
    /**
     * Finger y the stretch is measured from; -1 when none has been recorded since the last up or
     * cancel.
     */
    private float startY = -1;
    /**
     * True while the header is stretched; it pauses parallax and makes release start the reset.
     */
    private boolean zooming;
    private ResetAnimation resetAnimation;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Lets the column fill the viewport even when the content is short.
        setFillViewport(true);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootContainer.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootContainer.setClipChildren(false);
        headerContainer.setClipChildren(false);
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            LayoutInflater inflater = LayoutInflater.from(context);
            int zoomId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            // 0 means the attribute is absent; each given layout is inflated without a parent and
            // placed through its setter.
            if (zoomId > 0) {
                setZoomView(inflater.inflate(zoomId, null, false));
            }
            int headerId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            if (headerId > 0) {
                setHeaderView(inflater.inflate(headerId, null, false));
            }
            int contentId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
            if (contentId > 0) {
                setScrollContentView(inflater.inflate(contentId, null, false));
            }
            headerParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
            a.recycle();
        }
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            headerContainer.addView(view);
        }
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            // behind the header view, filling the header
            headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View view) {
        // Any earlier content is removed first.
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    /**
     * Sets the resting size of the header.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        // A WRAP_CONTENT or MATCH_PARENT height is negative, so onLayout then replaces it with the
        // measured height.
        headerHeight = params.height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Takes the first measured header height as the resting height when none was set.
        if (headerHeight <= 0 && headerContainer.getHeight() > 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (headerParallax && headerHeight > 0 && !zooming) {
            // Shifts the header content down by half the scroll: at scrollY 200 it moves down 100,
            // so it rises 100 instead of 200, capped at the resting height.
            float offset = Math.max(0, t) / 2f;
            headerContainer.scrollTo(0, -(int) Math.min(offset, headerHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() - startY > 0
                && zoomView != null && headerHeight > 0) {
            // Takes the gesture from the children once the finger has moved down from its start
            // while at the top and zoom is possible.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No start recorded since the last up or cancel, e.g. when the down went to a
                // child; this move becomes the start.
                if (startY < 0) {
                    startY = ev.getY();
                }
                if (zoomView != null && headerHeight > 0 && getScrollY() == 0 && ev.getY() - startY > 0) {
                    zooming = true;
                    if (resetAnimation != null) {
                        // Stops a running spring-back so the finger takes over from the current
                        // height.
                        resetAnimation.cancel();
                    }
                    // Resting height 300 and a finger 120 px below the start give 300 + 60 = 360.
                    setHeaderHeight(headerHeight + (int) ((ev.getY() - startY) / FRICTION));
                    lastY = ev.getY();
                    return true;
                }
                if (!zooming) {
                    // Outside a stretch the start follows the finger, so a stretch is measured
                    // from where the view reached the top.
                    startY = ev.getY();
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (zooming) {
                    zooming = false;
                    resetAnimation = new ResetAnimation();
                    post(resetAnimation);
                    // Consumes the release so the ScrollView does not fling.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        // setLayoutParams requests a new layout with the changed height.
        headerContainer.setLayoutParams(lp);
    }

    /**
     * Brings the stretched header back to its resting height.
     */
    private class ResetAnimation implements Runnable {
        private final long startTime = SystemClock.uptimeMillis();
        /**
         * Read when the animation is created, i.e. the stretched height at release.
         */
        private final int fromHeight = headerContainer.getHeight();
        /**
         * Factor 2 gives 1 - (1 - t)^4.
         */
        private final DecelerateInterpolator interpolator = new DecelerateInterpolator(2f);
        private boolean cancelled;

        void cancel() {
            cancelled = true;
            // Also removes a frame already posted.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) RESET_DURATION);
            float value = interpolator.getInterpolation(t);
            // From 360 to rest 300 at t = 0.5 gives value 0.9375 and height 303; at t = 1 the
            // height is exactly the resting one.
            setHeaderHeight((int) (fromHeight - (fromHeight - headerHeight) * value));
            if (t < 1f) {
                // Reposts about one frame later until 200 ms have passed.
                postDelayed(this, 16);
            }
        }
    }
}
