/*
 * Extends a list view with a pull-down refresh header, a tap-or-scroll load-more footer, and an
 * optional top header whose scroll offset is reported as an alpha value. Touch moves drive a state
 * machine (done, pull, release, refresh start, refreshing, error) kept in the `state` field.
 * `setPullState` swaps the header's visible parts and, through the `PaddingAnimator` runnable,
 * animates the header's top padding between hidden (`-headerHeight`) and fully shown (0). The
 * scroll callbacks track whether the list is at the top or bottom. Reaching the bottom, or tapping
 * the footer, calls `PullDownListener.onMore`, and each `showFooterText` or `showLoadMoreHint`
 * call re-arms it. Releasing past the threshold, or calling `refreshFromTop`, ends in `onRefresh`
 * once the header has settled open.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationFactory;
import unnamed.ListUtils;
import unnamed.Logger;

public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

    // 释放立即刷新
    public static final int STATE_RELEASE = 0;
    // 下拉刷新
    public static final int STATE_PULL = 1;
    // 刷新中
    public static final int STATE_REFRESHING = 2;

    public static final int STATE_DONE = 3;

    public static final int STATE_LOADING = 4;
    public static final int STATE_ERROR = 5;
    // 开始刷新，头部展开后进入刷新中
    public static final int STATE_REFRESH_START = 6;
    
    /**
     * Has the same value as STATE_REFRESHING, so the touch checks against it also ignore pull
     * gestures while a refresh runs.
     */
    private static final int STATE_BUSY = 2;

    /**
     * Minimum raw-Y change, in pixels, between two consecutive move events before
     * MoveTouchListener is told of an up or down move.
     */
    public static final int MOVE_THRESHOLD = 30;
    /**
     * Upper bound in milliseconds for a header padding animation. A full header height of travel
     * takes exactly this long.
     */
    private static final int MAX_SCROLL_DURATION = 350;

    private Context context;

    private View superHeader;
    /**
     * Set only by the two-argument constructor from styled attributes. With the other constructors
     * no top header is inflated.
     */
    private boolean hasSuperHeader = false;
    /**
     * Pull gestures are handled only while this is true. Without a top header it stays false until
     * setShowHeader is called, because only the top-header translation path sets it otherwise.
     */
    private boolean headerShown = false;

    private int superHeaderResId;

    /**
     * Receives forwarded scroll events. The view always registers itself with the framework, so
     * this holds whatever was passed to setOnScrollListener, including this view itself during
     * init.
     */
    private AbsListView.OnScrollListener externalScrollListener;
    private ListViewScrollListener listViewScrollListener;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    private ViewGroup pullHeader;
    private RelativeLayout footerLayout;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View headContent;
    private ImageView headArrow;
    private TextView headTipsText;
    private ProgressBar headProgress;

    /**
     * Y, in view coordinates, where the current pull drag began. Pull distance is measured from
     * here and halved when applied as padding.
     */
    private int startY;

    private boolean atBottom, atTop;
    private int firstVisibleIndex;

    private int headerHeight;
    /**
     * dragging marks a gesture that started with the first row visible. pulling marks that this
     * gesture has stretched the header, so later moves are consumed.
     */
    private boolean dragging, pulling;
    /**
     * Set when a drag crosses into the release state, so that a later return to the pull state
     * plays the arrow's reverse animation.
     */
    private boolean arrowFlipped;

    /**
     * Guards against repeated onMore calls. It stays true until showFooterText or showLoadMoreHint
     * resets it.
     */
    private boolean loadingMore;
    private PullDownListener pullDownListener;

    /**
     * Every header added through either addHeaderView overload, including the top and pull
     * headers. The scroll-to-top helpers subtract its size to get data positions.
     */
    private List<View> headerViews = new ArrayList<>();

    /**
     * Current pull state. The collapse and refresh transitions write it only when their padding
     * animation finishes, so it can briefly lag behind the requested state.
     */
    private volatile int state;
    private View headErrorLayout;
    private TextView headErrorText;

    /**
     * Set by a release gesture or refreshFromTop, and cleared just before onRefresh is called, so
     * that one request yields one callback.
     */
    private boolean refreshPending = false;
    private int lastRawY;

    private TranslateListener translateListener;
    private List<OnTouchListener> touchListeners = new ArrayList<>();
    private MoveTouchListener moveTouchListener;
    private ScrollTopListener scrollTopListener;
    /**
     * Baseline for MoveTouchListener deltas. It is reset on each down event and updated after
     * every move.
     */
    private float lastMoveRawY;

    public View getPullHeaderView() {
        return pullHeader;
    }

    public ScrollOverListView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Attribute index 0 enables the top header and index 1 gives its layout resource. Both are
     * read before init, which relies on them.
     */
    public ScrollOverListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.ScrollOverListView);
        hasSuperHeader = a.getBoolean(0, false);
        superHeaderResId = a.getResourceId(1, -1);
        a.recycle();
        init(ctx);
    }

    /**
     * Adds the optional top header first, then the pull header, then the footer, so the pull
     * header always comes below the top header.
     */
    private void init(Context context) {
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setScrollingCacheEnabled(false);

        if (hasSuperHeader && superHeaderResId != -1) {
            superHeader = LayoutInflater.from(context).inflate(superHeaderResId, null);
            addHeaderView(superHeader, null, false);
        }

        pullHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_down_header, null);
        headContent = pullHeader.findViewById(R.id.head_contentLayout);

        headArrow = (ImageView) pullHeader.findViewById(R.id.head_arrowImageView);
        headArrow.setMinimumWidth(70);
        headArrow.setMinimumHeight(50);

        headErrorLayout = pullHeader.findViewById(R.id.head_error_layout);
        headErrorText = (TextView) pullHeader.findViewById(R.id.head_errorTipsTextView);

        headProgress = (ProgressBar) pullHeader.findViewById(R.id.head_progressBar);
        headTipsText = (TextView) pullHeader.findViewById(R.id.head_tipsTextView);

        // The header is measured before layout so that its height is known now. The negative top
        // padding equal to that height then tucks the header fully above the list.
        measureView(pullHeader);
        headerHeight = pullHeader.getMeasuredHeight();

        pullHeader.setPadding(0, -1 * headerHeight, 0, 0);
        pullHeader.invalidate();
        addHeaderView(pullHeader, null, false);
        // Routes through the overridden setOnScrollListener, which registers this view with the
        // framework. The guard `externalScrollListener != this` keeps the callbacks from calling
        // themselves.
        setOnScrollListener(this);

        // Forwards every touch to the listeners added with addTouchListener and returns false, so
        // the list's own handling still runs.
        setOnTouchListener(new TouchDispatcher());

        // Both arrow animations fill after, so the arrow keeps its rotated pose until
        // clearAnimation is called. The first takes 250 ms and the second 200 ms.
        flipUpAnimation = AnimationFactory.createRotateDown();
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = AnimationFactory.createRotateUp();
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        initFooter(context);

        // Starts in the idle state with the header collapsed.
        state = STATE_DONE;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public View getSuperHeader() {
        return superHeader;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Resets the move-direction baseline at the start of every gesture, even when a child row
        // ends up handling the touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastMoveRawY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawY = (int) event.getRawY();
        // Cancels any long press pending from an earlier event before this event is handled.
        this.cancelLongPress();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A drag that can pull the header starts only when the first adapter position is on
            // screen.
            if (firstVisibleIndex == 0 && !dragging) {
                dragging = true;
                startY = (int) event.getY();
            }

            pulling = false;
            lastRawY = rawY;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Releasing while refreshing (STATE_BUSY) or loading leaves the header alone.
            // Otherwise a partial pull collapses, and a release past the threshold starts a
            // refresh.
            if (state != STATE_BUSY && state != STATE_LOADING) {
                // setPullState(STATE_DONE) only animates here, and state stays STATE_PULL until
                // the animation ends. The next check therefore cannot also match.
                if (state == STATE_PULL) {
                    setPullState(STATE_DONE);
                }
                if (state == STATE_RELEASE) {
                    setPullState(STATE_REFRESH_START);
                    refreshPending = true;
                }
            }
            pulling = false;
            dragging = false;
            arrowFlipped = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int y = (int) event.getY();
            // 上移、下移回调
            if (moveTouchListener != null) {
                float offsetRawY = event.getRawY();
                // Compares consecutive move events, not the whole gesture. With the threshold of
                // 30, a finger moving 40 px down between two events fires onMoveDown, while many
                // 10 px steps fire nothing.
                if (offsetRawY - lastMoveRawY >= MOVE_THRESHOLD) {
                    moveTouchListener.onMoveDown();
                } else if (lastMoveRawY - offsetRawY >= MOVE_THRESHOLD) {
                    moveTouchListener.onMoveUp();
                }
                lastMoveRawY = offsetRawY;
            }
            // 头部下拉效果
            if (headerShown) {
                // Lets a drag begin mid-gesture once the list has scrolled back to its first row.
                if (!dragging && firstVisibleIndex == 0) {
                    dragging = true;
                    startY = y;
                }

                if (state != STATE_BUSY && state != STATE_ERROR && state != STATE_REFRESH_START
                        && dragging && state != STATE_LOADING) {
                    if (state == STATE_RELEASE) {
                        // Pins the list to its first row while the header is stretched, so the
                        // content does not scroll under the finger.
                        setSelection(0);
                        // Header travel is half the finger travel. With headerHeight 100, a drag
                        // of 150 px gives 75, which drops from release back to pull. A drag of 0
                        // or less collapses the header.
                        if (((y - startY) / 2 < headerHeight) && (y - startY > 0)) {
                            setPullState(STATE_PULL);
                        } else if (y - startY <= 0) {
                            // The state is set directly as well, because setPullState(STATE_DONE)
                            // changes `state` only after its animation. The checks below must see
                            // done now.
                            state = STATE_DONE;
                            setPullState(STATE_DONE);
                        }
                    }
                    if (state == STATE_PULL) {
                        setSelection(0);
                        // Crossing to release needs a finger travel of at least twice the header
                        // height. With headerHeight 100, that is 200 px.
                        if ((y - startY) / 2 >= headerHeight) {
                            arrowFlipped = true;
                            setPullState(STATE_RELEASE);
                        } else if (y - startY <= 0) {
                            state = STATE_DONE;
                            setPullState(STATE_DONE);
                        }
                    }
                    // Any downward travel from the idle state starts a new pull.
                    if (state == STATE_DONE && (y - startY > 0)) {
                        setPullState(STATE_PULL);
                    }
                    if (state == STATE_PULL) {
                        pulling = true;
                        // Padding is -headerHeight plus half the drag. With headerHeight 100 and a
                        // 120 px drag, it is -40, so 60 px of header shows. The event is passed on
                        // as a cancel so the list drops its own scroll tracking.
                        pullHeader.setPadding(0, -1 * headerHeight + (y - startY) / 2, 0, 0);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onTouchEvent(event);
                    }
                    if (state == STATE_RELEASE) {
                        pulling = true;
                        // In release, the padding grows past 0, so the header stretches beyond its
                        // height. The event is consumed.
                        pullHeader.setPadding(0, (y - startY) / 2 - headerHeight, 0, 0);
                        return true;
                    }
                    // After a pull has collapsed back within the same gesture, the remaining moves
                    // are consumed so the list does not jump.
                    if (pulling && (state == STATE_DONE)) {
                        return true;
                    }
                }
            }
            
            // Both branches end in the superclass. The break path also records lastRawY first.
            if (getChildCount() != 0) {
                break;
            } else {
                return super.onTouchEvent(event);
            }
        }


        lastRawY = rawY;
        
        return super.onTouchEvent(event);
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listViewScrollListener != null) {
            listViewScrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (externalScrollListener != null && externalScrollListener != this) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        firstVisibleIndex = firstVisibleItem;
        // totalItemCount includes the header and footer views. The list is at the bottom when the
        // footer row is the last row on screen.
        atBottom = firstVisibleItem + visibleItemCount == totalItemCount;

        atTop = false;

        // Recomputes the top header's fade on every scroll. This also decides whether pull
        // gestures are enabled.
        if (hasSuperHeader && superHeader != null) {
            updateHeaderTranslation();
        }

        // The list counts as at the top only when position 0 is on screen with its top edge
        // exactly at 0.
        if (firstVisibleItem == 0) {
            View firstChild = getChildAt(firstVisibleItem);
            if (firstChild != null && firstChild.getTop() == 0) {
                atTop = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null && externalScrollListener != this) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Load-more fires when scrolling stops at the bottom. triggerLoadMore ignores repeats
        // while loadingMore is set.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
            triggerLoadMore();
        }
        // The top callback fires both when scrolling stops at the top and when a touch scroll
        // starts there.
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && atTop) {
            if (scrollTopListener != null) {
                scrollTopListener.onScrollTop();
            }
        }
    }

    /**
     * An empty list counts as offset 0. If the top header is the first child, its offset is how
     * far it has scrolled off screen. If another row is first, the header has scrolled fully away
     * and its full height is used.
     */
    private void updateHeaderTranslation() {
        View first = getChildAt(0);
        if (first == null) {
            translateSuperHeader(0);
            setShowHeader();
        } else if (first == superHeader) {
            translateSuperHeader(-first.getTop());
        } else {
            translateSuperHeader(superHeader.getHeight());
        }
    }

    /**
     * Clamps the offset to 0 through (header height − title bar height) and scales it to 0–255.
     * For example, with a 300 px header and a 100 px title bar, the range is 200, and an offset of
     * 50 gives alpha 63. Only alpha 0 enables pulling.
     */
    private void translateSuperHeader(int translation) {
        int maxOffset = superHeader.getHeight() - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        translation = Math.max(translation, 0);
        translation = Math.min(translation, maxOffset);
        float offset = (float) translation / (maxOffset);
        int alpha = (int) (255 * offset);
        if (alpha == 0) {
            setShowHeader();
        } else {
            setHideHeader();
        }
        if (translateListener != null) {
            translateListener.onTranslate(alpha);
        }
    }

    /**
     * Measures a view that has not yet been laid out. A positive fixed height is used exactly, and
     * otherwise the content decides the height. When the view has no layout params, it is measured
     * as matching its parent's width and wrapping its content.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Animates the pull header's top padding by reposting itself on each frame until its duration
     * has passed. It then applies the exact end padding and posts the optional end action.
     */
    private class PaddingAnimator implements Runnable {

        int startPadding, endPadding;
        int animDuration;
        long startTime;
        boolean started;
        Runnable endAction;
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0F);

        public void setAnimationRange(int start, int end) {
            this.startPadding = start;
            this.endPadding = end;
            // The duration is proportional to the distance, taking MAX_SCROLL_DURATION per header
            // height and capped at that value. With headerHeight 100, going from -40 to 0 takes 40
            // × 350 / 100 = 140 ms. A zero distance gives 0 ms, so the end action runs on the
            // first frame.
            this.animDuration = (Math.abs(startPadding - endPadding) * MAX_SCROLL_DURATION) / headerHeight;
            this.animDuration = (this.animDuration <= MAX_SCROLL_DURATION) ? this.animDuration : MAX_SCROLL_DURATION;
        }

        public void setEndAction(Runnable action) {
            this.endAction = action;
        }

        @Override
        public void run() {
            // The clock starts at the first run, not at construction, so the delay before posting
            // does not shorten the animation.
            if (!started) {
                startTime = System.currentTimeMillis();
                started = true;
            }

            long duration = System.currentTimeMillis() - startTime;
            if (duration < animDuration) {
                float offset = interpolator.getInterpolation(((float) duration) / animDuration);
                // Skips the first frame's zero offset, which would only reapply the start padding.
                if (offset != 0) {
                    pullHeader.setPadding(0, startPadding - (int) ((startPadding - endPadding) * offset), 0, 0);
                }
                post(this);
            } else {
                pullHeader.setPadding(0, endPadding, 0, 0);
                if (endAction != null) {
                    post(endAction);
                }
            }
        }
    }

    /**
     * Applies the header's look for the new state. Pull, release and error change `state` at once.
     * Done changes it after the collapse animation. Refresh start opens the header, then switches
     * to refreshing, whose end action calls onRefresh.
     */
    public void setPullState(final int newState) {
        switch (newState) {
        case STATE_REFRESHING:
            headErrorLayout.setVisibility(View.INVISIBLE);
            headContent.setVisibility(View.VISIBLE);
            headProgress.setVisibility(View.VISIBLE);
            headArrow.clearAnimation();
            headArrow.setVisibility(View.INVISIBLE);
            headTipsText.setText(context.getResources().getString(R.string.pull_to_refresh_refreshing_label));
            PaddingAnimator anim = new PaddingAnimator();
            // The header is normally already open at padding 0 after the refresh start step, so
            // this animation ends on its first frame.
            anim.setAnimationRange(pullHeader.getPaddingTop(), 0);
            anim.setEndAction(new Runnable() {
                @Override
                public void run() {
                    pullHeader.setPadding(0, 0, 0, 0);
                    state = newState;
                    if (refreshPending) {
                        refreshPending = false;
                        if (pullDownListener != null) {
                            pullDownListener.onRefresh();
                        }
                    }
                }
            });
            post(anim);
            break;
        case STATE_ERROR:
            // Opens the header fully and shows only the error layout. Nothing here collapses it
            // again, so callers must return to done themselves.
            pullHeader.setPadding(0, 0, 0, 0);
            headErrorLayout.setVisibility(View.VISIBLE);
            headContent.setVisibility(View.INVISIBLE);
            state = newState;
            break;
        case STATE_PULL:
            headProgress.setVisibility(View.INVISIBLE);
            headTipsText.setVisibility(View.GONE);

            headArrow.clearAnimation();
            headArrow.setVisibility(View.VISIBLE);
            // Plays the reverse arrow animation only when coming back from the release state.
            if (arrowFlipped) {
                arrowFlipped = false;
                headArrow.clearAnimation();
                headArrow.startAnimation(flipDownAnimation);
            }
            headTipsText.setText(context.getResources().getString(R.string.pull_to_refresh_pull_label));
            state = newState;
            break;
        case STATE_RELEASE:
            headErrorLayout.setVisibility(View.INVISIBLE);
            headContent.setVisibility(View.VISIBLE);
            headArrow.setVisibility(View.VISIBLE);
            headProgress.setVisibility(View.INVISIBLE);
            headTipsText.setVisibility(View.GONE);

            headArrow.clearAnimation();
            headArrow.startAnimation(flipUpAnimation);

            headTipsText.setText(context.getResources().getString(R.string.pull_to_refresh_release_label));
            state = newState;
            break;
        case STATE_DONE:
            PaddingAnimator pullAnim = new PaddingAnimator();
            // Collapses the header from wherever it is, and restores the normal content once it is
            // hidden.
            pullAnim.setAnimationRange(pullHeader.getPaddingTop(), -1 * headerHeight);
            pullAnim.setEndAction(new Runnable() {
                @Override
                public void run() {
                    headErrorLayout.setVisibility(View.INVISIBLE);
                    headContent.setVisibility(View.VISIBLE);
                    state = newState;
                }
            });
            post(pullAnim);
            break;
        case STATE_REFRESH_START:
            headErrorLayout.setVisibility(View.INVISIBLE);
            headContent.setVisibility(View.VISIBLE);
            headProgress.setVisibility(View.VISIBLE);
            headArrow.clearAnimation();
            headArrow.setVisibility(View.INVISIBLE);
            headTipsText.setText(context.getResources().getString(R.string.pull_to_refresh_refreshing_label));
            state = newState;
            // The state is set before the opening animation, so touch handling ignores gestures
            // during it.
            PaddingAnimator anim2 = new PaddingAnimator();
            anim2.setAnimationRange(pullHeader.getPaddingTop(), 0);
            anim2.setEndAction(new Runnable() {
                @Override
                public void run() {
                    setPullState(STATE_REFRESHING);
                }
            });
            post(anim2);
            break;
        }
    }

    public void addTouchListener(OnTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * Programmatic refresh: jumps to the top and runs the same open-then-refresh sequence as a
     * release gesture. It is ignored while refreshing or showing an error.
     */
    public void refreshFromTop() {
        if (state != STATE_REFRESHING && state != STATE_ERROR) {
            setSelection(0);
            refreshPending = true;
            setPullState(STATE_REFRESH_START);
        }
    }

    /**
     * Ends a load-more. It shows a message in the footer and re-arms onMore.
     */
    public void showFooterText(String info) {
        loadingMore = false;
        footerLayout.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerLayout.setPadding(0, 0, 0, 0);
        footerProgress.setVisibility(View.INVISIBLE);
        footerText.setTextColor(context.getResources().getColor(R.color.gray));
        footerText.setText(info);
    }

    private void showErrorTip(String info) {
        setPullState(STATE_ERROR);
        headErrorText.setText(info);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPullState(STATE_DONE);
            }
        }, 2000);
    }

    /**
     * Ends a load-more and re-arms onMore, leaving the footer's visibility and padding unchanged.
     */
    public void showLoadMoreHint() {
        loadingMore = false;
        footerText.setVisibility(View.VISIBLE);
        footerText.setTextColor(context.getResources().getColor(R.color.gray));
        footerText.setText(context.getResources().getString(R.string.pull_or_click_load_more));
        footerProgress.setVisibility(View.GONE);
    }

    /**
     * Collapses the header after 500 ms unless an error is showing by then. This lets a finished
     * refresh stay visible briefly.
     */
    public void resetPullLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_ERROR) {
                    resetPullHeader();
                }
            }
        }, 500);
    }

    private void resetPullHeader() {
        setPullState(STATE_DONE);
    }

    public void setOnPullDownListener(PullDownListener pullDownListener) {
        this.pullDownListener = pullDownListener;
    }

    public void setOnTranslateListener(TranslateListener listener) {
        translateListener = listener;
    }

    private void initFooter(Context context) {
        footerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_footer, null);
        footerText = (TextView) footerLayout.findViewById(R.id.pulldown_footer_text);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pulldown_footer_loading);
        // A tap on the footer starts a load-more unless one is already running. It hides the text
        // and shows the progress bar until a show-footer method resets it.
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingMore && pullDownListener != null) {
                    loadingMore = true;
                    footerText.setVisibility(View.INVISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    pullDownListener.onMore();
                }
            }
        });
        addFooterView(footerLayout);
        setHideFooter();
    }

    private boolean isContentScrollable() {
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition() - getFooterViewsCount();
        return lastVisible - firstVisible + 1 < getCount() - getFooterViewsCount();
    }

    /**
     * Returns whether onMore was called. It is false while a load is running or when no listener
     * is set.
     */
    public boolean triggerLoadMore() {
        if (!loadingMore && pullDownListener != null) {
            loadingMore = true;
            pullDownListener.onMore();
            return true;
        } else {
            return false;
        }
    }

    public void setHideHeader() {
        headerShown = false;
    }

    public void setShowHeader() {
        headerShown = true;
    }

    public void setHideFooter() {
        footerLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.GONE);
        // The large negative padding, together with GONE, leaves no visible footer height.
        footerLayout.setPadding(0, -10000, 0, 0);
    }

    /**
     * Shows the footer in its loading look, with the progress bar visible and the text hidden.
     */
    public void setShowFooter() {
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setPadding(0, 0, 0, 0);
        footerText.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * True only if the footer and all its ancestors are visible.
     */
    public boolean isFooterShown() {
        return footerLayout.isShown();
    }

    @Override
    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Recorded here so the scroll helpers know how many leading positions are headers.
        headerViews.add(v);
        super.addHeaderView(v, data, isSelectable);
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        super.setOnScrollListener(this);
        // Each listener is kept so a cancel can report an idle state. This view's own scroll
        // handling stays registered and forwards scroll events to it.
        externalScrollListener = l;
    }

    public void setOnListViewScrollListener(ListViewScrollListener l) {
        listViewScrollListener = l;
    }

    public interface PullDownListener {
        public void onRefresh();

        public void onMore();
    }

    public interface TranslateListener {
        public void onTranslate(int alpha);
    }

    public interface ListViewScrollListener {
        public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface MoveTouchListener {
        public void onMoveUp();

        public void onMoveDown();
    }

    public interface ScrollTopListener {
        public void onScrollTop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // nothing to do
        } catch (StackOverflowError e) {
            // nothing to do
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // A cancel at coordinates (0, 0), like the ones the scroll helpers send, does not
            // report idle here. Other cancels report SCROLL_STATE_IDLE (0) to the scroll listener.
            if (ev.getAction() == MotionEvent.ACTION_CANCEL && (ev.getX() != 0 || ev.getY() != 0)) {
                // 取消事件时通知滚动已停止
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(this, 0);
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Listeners see each down event here before any child. They can see it again
                // through TouchDispatcher.
                if (!ListUtils.isEmpty(touchListeners)) {
                    for (OnTouchListener listener : touchListeners)
                        listener.onTouch(this, ev);
                }
            }
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.printException(e);
        }
        return result;
    }

    /**
     * Forwards events to the registered listeners. Their return values are ignored.
     */
    class TouchDispatcher implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!ListUtils.isEmpty(touchListeners)) {
                for (OnTouchListener listener : touchListeners)
                    listener.onTouch(v, event);
            }
            return false;
        }
    }

    /**
     * 快速滚动列表头部
     */
    public void scrollToTopAfter(final int distance, final int duration, final int restoreDelay) {
        // Jumps back toward the top in two steps. First it smooth-scrolls to `distance` rows above
        // the current first data row, then it stops the motion with synthetic events and jumps to
        // position 0.
        final int headerCount = headerViews.size();
        int firstPosition = getFirstVisiblePosition() - headerCount;
        // Returns when the first visible position is two or more rows inside the header block. For
        // example, with two headers and position 0 visible, firstPosition is -2.
        if ((firstPosition + 1) < 0) {
            return;
        }
        // For example, with the first data row at 50 and a distance of 10, the smooth scroll goes
        // to position 40. When firstPosition is no more than distance, it goes to 0.
        int realDistance = firstPosition > distance ? firstPosition - distance : 0;
        smoothScrollToPosition(realDistance);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The synthetic cancel and up events end any fling still in progress, so that
                // setSelection(0) holds.
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                setSelection(0);
            }
        }, duration);
        // A second check after restoreDelay jumps to the top again if the list has drifted off it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstVisiblePosition = getFirstVisiblePosition() - headerCount;
                if (firstVisiblePosition > 0)
                    setSelection(0);
            }
        }, duration + restoreDelay);
    }

    public void scrollToTop(final int distance, final int duration) {
        scrollToTopAfter(distance, duration, 100);
    }

    /**
     * Smooth-scrolls by -y pixels. At half the duration it stops the motion and jumps to position
     * 0, then checks again after restoreDelay. A y of 0 does nothing.
     */
    public void scrollByAndReset(final int y, final int duration, final int restoreDelay) {
        if (y != 0) {
            final int headerCount = headerViews.size();
            smoothScrollBy(-y, duration);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    setSelection(0);
                }
            }, duration / 2);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePosition = getFirstVisiblePosition() - headerCount;
                    if (firstVisiblePosition > 0)
                        setSelection(0);
                }
            }, duration / 2 + restoreDelay);
        }
    }

    /**
     * Uses a restore delay of 100 ms.
     */
    public void scrollBackBy(final int y, final int duration) {
        scrollByAndReset(y, duration, 100);
    }

    public void setOnMoveTouchListener(MoveTouchListener listener) {
        moveTouchListener = listener;
    }
    
    public void setOnScrollTopListener(ScrollTopListener listener) {
        scrollTopListener = listener;
    }
}
