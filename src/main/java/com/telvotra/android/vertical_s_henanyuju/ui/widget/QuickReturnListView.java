/*
 * A list view that reads finger direction from its own touch events and, on each `onScroll2`
 * callback from `ScrollOverListView`, does one of two jobs. With no sticky header set, it reports
 * swipe up or down to an `OnSwipeListener` while a finger is down. With a sticky header, it shows
 * or hides that header according to which child is at the top of the list. In that mode it also
 * tells an `OnVisibilityChangeListener` when a marked view enters or leaves the top slot. The
 * touch handlers write `lastTouchY`, `movingUp` and `notTouching`, and `onScroll2` only reads
 * them, so the direction always comes from the latest touch.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class QuickReturnListView extends ScrollOverListView implements
        View.OnTouchListener, ScrollOverListView.ListViewScrollListener {

    /**
     * Y of the last press or release; MOVE does not update it, so direction is measured from where
     * the finger went down rather than from the previous move.
     */
    private int lastTouchY;
    /**
     * Keeps its last value while movement stays within the touch slop, so a small jitter never
     * flips the direction.
     */
    private boolean movingUp = false;
    /**
     * True before the first touch and after release, so a fling that keeps scrolling after the
     * finger lifts sends no swipe callbacks.
     */
    private boolean notTouching = true;
    public Animation slideOutAnimation;
    public Animation slideInAnimation;
    private View stickyHeaderView;
    private View coverLayView;
    private View visibilityChangeView;
    private OnVisibilityChangeListener visibilityChangeListener;
    /**
     * Last value sent to the visibility listener, so `measureView` only calls the listener when
     * the value changes; it starts false, so the first marked top view fires true.
     */
    private boolean headerVisible;
    private OnSwipeListener swipeListener;

    public interface OnVisibilityChangeListener {

        public void onVisibilityChanged(boolean visible);
    }

    public interface OnSwipeListener {

        public void onSwipeUp();

        public void onSwipeDown();
    }

    public QuickReturnListView(Context context) {
        super(context);
        updateHeaderTranslation();
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateHeaderTranslation();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuickReturnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateHeaderTranslation();
    }

    /**
     * Called from every constructor; registers this view as its own scroll and touch listener and
     * loads the two animations that `setStickyHeaderVisible` plays.
     */
    private void updateHeaderTranslation() {
        setOnListViewScrollListener(this);
        addTouchListener(this);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_top);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_out_top);
    }

    /**
     * A non-null sticky header switches `onScroll2` from swipe reporting to header mode; passing
     * null switches it back.
     */
    public void setCoverLayView(View mCoverLayView, View mStickyHeaderView) {
        this.coverLayView = mCoverLayView;
        this.stickyHeaderView = mStickyHeaderView;
    }

    /**
     * The listener is only reached through `measureView`, which runs only in header mode.
     */
    public void setViewVisibleChangeListener(
            View mVisibilityChangeView,
            OnVisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeView = mVisibilityChangeView;
        this.visibilityChangeListener = visibilityChangeListener;
    }

    public void setOnListViewMoveListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the press point before the event is passed on, as well as in `onTouch`.
            lastTouchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 监听触摸事件，用于判断手指的滑动方向
     */

    @Override
    public boolean onTouch(View arg0, MotionEvent ev) {
        // Movement must exceed this slop, in pixels, before it counts as a direction.
        int touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = (int) ev.getY();
            notTouching = false;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            notTouching = true;
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // 手指向下滑动
            if (y - lastTouchY > 0 && Math.abs(y - lastTouchY) > touchSlop) {
                movingUp = false;
            } else if (y - lastTouchY < 0
                    && Math.abs(y - lastTouchY) > +touchSlop) {
                movingUp = true;
            }
            break;
        default:
            break;

        }
        // Returns false so this listener never consumes the event.
        return false;
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Swipe mode: every scroll callback during a touch fires the listener again, so it may
        // receive the same direction many times in a row.
        if (stickyHeaderView == null) {
            if (!notTouching) {
                if (movingUp) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeUp();
                    }
                } else {
                    if (swipeListener != null) {
                        swipeListener.onSwipeDown();
                    }
                }
            }
        } else {
            // First visible child; it is null when the list has no children, and then the header
            // is hidden.
            View topView = view.getChildAt(0);
            if (topView == null) {
                stickyHeaderView.setVisibility(View.GONE);
            } else {
                if (topView == coverLayView) {
                    // 覆盖视图
                    stickyHeaderView.clearAnimation();
                    // Header is shown once the cover view's top edge reaches the list top; for
                    // example, a top of -5 gives VISIBLE and a top of 10 gives GONE.
                    // `clearAnimation` stops any slide still running.
                    if (topView.getTop() <= 0) {
                        stickyHeaderView.setVisibility(View.VISIBLE);
                    } else {
                        stickyHeaderView.setVisibility(View.GONE);
                    }
                } else if (topView == getPullHeaderView()) {
                    // 下拉刷新
                    stickyHeaderView.clearAnimation();
                    stickyHeaderView.setVisibility(View.GONE);
                } else {
                    // Any other child on top: the header slides out while moving up and slides in
                    // while moving down.
                    if (movingUp) {
                        setStickyHeaderVisible(false);
                    } else {
                        // 手指向下滑动
                        setStickyHeaderVisible(true);
                    }
                }
            }
            // Runs for every branch, including a null top view, in which case it does nothing.
            measureView(topView);
        }
    }

    /**
     * Starts an animation only when the visibility actually changes, so repeated scroll callbacks
     * in one direction do not restart the slide.
     */
    private void setStickyHeaderVisible(boolean visible) {
        if (visible) {
            // 当前view不可见情况下
            if (stickyHeaderView.getVisibility() == View.GONE) {
                stickyHeaderView.startAnimation(slideInAnimation);
                stickyHeaderView.setVisibility(View.VISIBLE);
            }
        } else {
            // 当前view可见情况下
            if (stickyHeaderView.getVisibility() == View.VISIBLE) {
                stickyHeaderView.startAnimation(slideOutAnimation);
                stickyHeaderView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Treats the view as visible when the top child is the marked view, the pull header or the
     * cover view, and as hidden for any other child. When no listener is set, `headerVisible` is
     * left unchanged.
     */
    private void measureView(View topView) {
        if (topView != null) {
            if (visibilityChangeListener != null) {
                if (topView == visibilityChangeView
                        || topView == getPullHeaderView()
                        || topView == coverLayView) {
                    if (!headerVisible) {
                        headerVisible = true;
                        visibilityChangeListener.onVisibilityChanged(true);
                    }
                } else {
                    if (headerVisible) {
                        headerVisible = false;
                        visibilityChangeListener.onVisibilityChanged(false);
                    }

                }
            }

        }
    }
}
