/*
 * Moves an activity's window content into a FrameLayout whose content child can be dragged off
 * screen from an enabled edge. Touch events go to a ViewDragHelper, whose callback picks one
 * tracking edge when the drag is captured, clamps the content to that edge's axis, and records the
 * content's offset and the share dragged. Layout passes place the content at that recorded offset,
 * and shadows fade beside it while the helper is not idle. On release the helper settles the
 * content either back to zero or fully off screen, advanced frame by frame from computeScroll, and
 * reaching the full offset finishes the activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.dragback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Wraps an activity's content so that it can be dragged away from the tracked screen edge; when
 * it is let go far or fast enough it slides out and the activity finishes, otherwise it slides
 * back. The edge (edge_flag), the edge width (edge_size) and the shadows beside the content
 * (shadow_left, shadow_right, shadow_bottom) come from the SwipeBackLayout attributes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The helper's own edge bits, so the values can be combined with | and passed straight to the
     * helper.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /** Share of the width (or height) past which a released drag closes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Multiplied by the screen density in the constructor to give pixels per second.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    private Activity activity;
    private View contentView;
    private final ViewDragHelper dragHelper;
    /**
     * Bitmask of every edge a drag may start from.
     */
    private int edgeFlag;
    /**
     * The single edge of the current drag, chosen in tryCaptureView; it decides the axis, the
     * clamping, which shadow is drawn and where a release settles.
     */
    private int trackingEdge;
    /**
     * Dragged share of the content's width or height, 0 at rest and 1 when fully off screen; it
     * fades the shadow and triggers finishing.
     */
    private float scrollPercent;
    /**
     * Last position the helper moved the content to; onLayout reuses it, so a layout pass during a
     * drag does not snap the content back to 0,0.
     */
    private int contentLeft;
    private int contentTop;
    /**
     * True only while onLayout runs, so requestLayout calls made during it are dropped.
     */
    private boolean inLayout;
    private Drawable shadowLeft;
    private Drawable shadowRight;
    private Drawable shadowBottom;
    private final Rect tmpRect = new Rect();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeBackLayoutStyle);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Values come from attrs first, then the SwipeBackLayoutStyle theme attribute, then the
        // SwipeBackLayout style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout, defStyle, R.style.SwipeBackLayout);
        // -1 marks an absent size; a missing or non-positive size leaves the helper's own edge
        // width in place.
        int edgeSize = a.getDimensionPixelSize(R.styleable.SwipeBackLayout_edge_size, -1);
        if (edgeSize > 0) {
            setEdgeSize(edgeSize);
        }
        setEdgeTrackingEnabled(a.getInt(R.styleable.SwipeBackLayout_edge_flag, EDGE_LEFT));
        shadowLeft = a.getDrawable(R.styleable.SwipeBackLayout_shadow_left);
        shadowRight = a.getDrawable(R.styleable.SwipeBackLayout_shadow_right);
        shadowBottom = a.getDrawable(R.styleable.SwipeBackLayout_shadow_bottom);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        // ViewDragHelper reports release velocities below this minimum as zero, so a slow lift is
        // judged by distance in onViewReleased; at density 2 the minimum is 800 px/s.
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
    }

    /**
     * Edges to track: EDGE_LEFT (1), EDGE_RIGHT (2), EDGE_BOTTOM (8) or a combination.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edgeFlag = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
    }

    private void setEdgeSize(int size) {
        try {
            // Sets the width by reflection on the helper's mEdgeSize field; a missing or
            // unwritable field ends in the catch below.
            java.lang.reflect.Field field = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            field.setAccessible(true);
            field.setInt(dragHelper, size);
        } catch (Exception e) {
            // keeps the helper's default edge width
        }
    }

    /**
     * Moves the activity's content into this layout and puts the layout into the window.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        // 0 when the theme sets no windowBackground, which leaves the moved child without a
        // background.
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Expects the decor view to already have a first child; that child, not only the content
        // area, becomes the draggable view.
        View decorChild = decor.getChildAt(0);
        // the window itself is transparent, so the screen below shows only beside the dragged content
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // This layout takes the moved child's place under the decor, so the window's touches and
        // layouts now pass through it.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The helper decides from the edge flags and touch slop whether to take the gesture;
            // if it throws ArrayIndexOutOfBoundsException the gesture stays with the children.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true for every event so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            // Places the content at the dragged offset instead of at the layout's origin.
            contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            // Requests raised while the content is being laid out would schedule yet another pass,
            // so they are skipped.
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Shadows are drawn only for the content child and only while the helper is dragging or
        // settling.
        if (child == contentView && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
        }
        return ret;
    }

    private void drawShadow(Canvas canvas, View child) {
        child.getHitRect(tmpRect);
        // Shadow fades as the content leaves: at scrollPercent 0.3 alpha is (int) (255 * 0.7) =
        // 178, and at 1 it is 0.
        int alpha = (int) (255 * (1 - scrollPercent));
        if ((trackingEdge & EDGE_LEFT) != 0 && shadowLeft != null) {
            // Each shadow sits just outside the content's current hit rectangle, as wide or tall
            // as the drawable's intrinsic size.
            shadowLeft.setBounds(tmpRect.left - shadowLeft.getIntrinsicWidth(), tmpRect.top, tmpRect.left, tmpRect.bottom);
            shadowLeft.setAlpha(alpha);
            shadowLeft.draw(canvas);
        }
        if ((trackingEdge & EDGE_RIGHT) != 0 && shadowRight != null) {
            shadowRight.setBounds(tmpRect.right, tmpRect.top, tmpRect.right + shadowRight.getIntrinsicWidth(), tmpRect.bottom);
            shadowRight.setAlpha(alpha);
            shadowRight.draw(canvas);
        }
        if ((trackingEdge & EDGE_BOTTOM) != 0 && shadowBottom != null) {
            shadowBottom.setBounds(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom + shadowBottom.getIntrinsicHeight());
            shadowBottom.setAlpha(alpha);
            shadowBottom.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the content one step of the settle started in onViewReleased and
        // returns true while steps remain; each redraw calls computeScroll again until it stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only the content may be captured, and only when the touch began on an enabled edge.
            if (view != contentView) {
                return false;
            }
            // Checked left, right, then bottom, so when several enabled edges are touched the
            // first in that order becomes the tracking edge.
            for (int edge : new int[] {EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM}) {
                if ((edgeFlag & edge) != 0 && dragHelper.isEdgeTouched(edge, pointerId)) {
                    trackingEdge = edge;
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range tells the helper the content may move on this axis; the value is
            // just the enabled bits, e.g. 3 for left and right.
            return edgeFlag & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edgeFlag & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Left edge lets the content move right only, left between 0 and its width; right
                // edge between minus its width and 0.
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((trackingEdge & EDGE_BOTTOM) != 0) {
                // Bottom edge moves the content up only, top between minus its height and 0.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((trackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                // Share on the tracking axis: content 1080 px wide dragged to left 324 gives 0.3.
                scrollPercent = Math.abs((float) left / contentView.getWidth());
            } else {
                scrollPercent = Math.abs((float) top / contentView.getHeight());
            }
            contentLeft = left;
            contentTop = top;
            invalidate();
            // At 1 the content is fully off screen; isFinishing prevents a second finish as more
            // position changes arrive, and the zero transition skips an exit animation for content
            // already gone.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Left edge closes on any rightward fling, or with no fling when more than 30% is
                // dragged: width 1080 released at 400 with xvel 0 gives 0.37 and settles at 1080;
                // a leftward fling returns to 0.
                left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? width : 0;
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? -width : 0;
            } else if ((trackingEdge & EDGE_BOTTOM) != 0) {
                // Bottom edge closes upward, to minus the height, on an upward fling or past the
                // same threshold.
                top = yvel < 0 || (yvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? -height : 0;
            }
            // Starts the settle that computeScroll advances; arriving at the full offset finishes
            // the activity in onViewPositionChanged.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
