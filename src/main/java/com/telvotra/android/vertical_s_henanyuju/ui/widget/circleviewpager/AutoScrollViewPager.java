/*
 * Auto scroll is a chain of delayed MSG_SCROLL messages on a main-looper Handler: each handled
 * message advances one page and posts the next, and clearing autoScroll ends the chain.
 * dispatchTouchEvent pauses and resumes the chain around a touch, and detaching from the window
 * drops any pending message.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.circleviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. With
 * setStopScrollWhenTouch(true) a touch pauses the auto scroll and lifting the finger resumes it.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;
    public static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private boolean stopScrollWhenTouch = true;
    /**
     * Set only when a touch paused a running auto scroll, so lifting the finger resumes only what
     * the touch stopped.
     */
    private boolean stoppedByTouch;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage(long delay) {
        // Removing first keeps at most one step pending, so repeated startAutoScroll calls do not
        // speed up the paging.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to move to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // The last page wraps to the first without animation: with 3 pages, page 2 gives next 3
        // and so setCurrentItem(0, false). Other steps animate.
        setCurrentItem(next >= count ? 0 : next, next < count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step; a later startAutoScroll posts a new one.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
