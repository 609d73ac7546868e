/*
 * Drags grid items by watching the grid's own touch events and starting a drag either from a
 * delayed runnable (long press) or on the first move past touch slop. Starting a drag snapshots
 * the pressed item's view into a bitmap, cancels the grid's own handling of the gesture and marks
 * the item selected in the adapter. Each later move asks the adapter to move the dragged item to
 * the position under the finger, and dispatchDraw paints the snapshot there. Up or cancel ends the
 * drag and clears the selection; adapter calls are skipped when the adapter is not a
 * DragGridAdapter.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import unnamed.DragGridAdapter;

/**
 * GridView whose items can be dragged to a new place. A drag starts with a long press, or, after
 * setLongPress(false), as soon as a finger that went down on an item moves. While dragging, a
 * picture of the item follows the finger and the adapter (a DragGridAdapter) moves the item to the
 * position under the finger and marks it as the selected (placeholder) one.
 */
public class DraggableGridView extends GridView {

    private boolean longPress = true;
    private final int touchSlop;
    private final Paint dragPaint = new Paint();

    private boolean dragging;
    /**
     * Adapter position of the dragged item, updated after each move.
     */
    private int dragPosition = INVALID_POSITION;
    private int downPosition = INVALID_POSITION;
    /**
     * Touch point where the gesture began and the latest one, in this view's coordinates.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Grab point inside the item, so the snapshot keeps the same spot under the finger.
     */
    private float offsetX, offsetY;
    private Bitmap dragBitmap;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the long-press timeout unless a move past slop or an up removes it first.
            startDrag(downPosition);
        }
    };

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 200 of 255 makes the snapshot partly see-through.
        dragPaint.setAlpha(200);
    }

    /**
     * true: a drag starts with a long press on an item; false: it starts when the finger moves.
     */
    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                downPosition = pointToPosition((int) downX, (int) downY);
                if (longPress && downPosition != INVALID_POSITION) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // With long press on, moving past slop cancels the pending drag and the
                    // gesture stays a normal scroll; with it off the same move starts the drag at
                    // once.
                    boolean moved = Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop;
                    if (moved && longPress) {
                        removeCallbacks(longPressRunnable);
                    } else if (moved && downPosition != INVALID_POSITION) {
                        startDrag(downPosition);
                    }
                }
                if (dragging) {
                    moveTo(pointToPosition((int) lastX, (int) lastY));
                    invalidate();
                    // Returning without calling super keeps the grid from scrolling while
                    // dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (dragging) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(int position) {
        // Grid children cover only visible items: position 14 with first visible 12 is child 2; an
        // item off screen gives null and no drag starts.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();
        dragPosition = position;
        dragging = true;
        // the touch now belongs to the drag: no click, no scroll
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        DragGridAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        invalidate();
    }

    private void moveTo(int target) {
        DragGridAdapter adapter = getDragAdapter();
        // Ignored when the finger is between items or still over the dragged item's own slot.
        if (adapter == null || target == INVALID_POSITION || target == dragPosition) {
            return;
        }
        // Dragging from 2 to 5 calls moveItem(2, 5), and later moves then compare against 5.
        adapter.moveItem(dragPosition, target);
        dragPosition = target;
        adapter.setSelectedPosition(target);
    }

    private void stopDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        DragGridAdapter adapter = getDragAdapter();
        if (adapter != null) {
            // -1 clears the placeholder mark.
            adapter.setSelectedPosition(-1);
        }
        invalidate();
    }

    private DragGridAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridAdapter ? (DragGridAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the snapshot stays on top.
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
        }
    }
}
