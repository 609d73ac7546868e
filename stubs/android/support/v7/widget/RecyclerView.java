// Stand-in for recyclerview-v7's RecyclerView (not served by Maven Central): a small list view that asks the
// adapter for a view holder per item (keeping holders of each view type for reuse when the data change), lays the
// items out in a row or column as its LinearLayoutManager says, scrolls by dragging or to a position, and reports
// scrolling to its OnScrollListener.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private OnScrollListener scrollListener;
    private final Map<View, ViewHolder> holders = new HashMap<View, ViewHolder>();
    private final SparseArray<List<ViewHolder>> pool = new SparseArray<List<ViewHolder>>();
    private boolean dataChanged;
    private int scrollOffset;
    private int pendingPosition = -1;
    private int contentLength;
    private float lastTouch;
    private float downTouch;
    private boolean dragging;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        removeAllViews();
        holders.clear();
        pool.clear();
        scrollOffset = 0;
        onDataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null layout manager throws here, unlike RecyclerView, which accepts null.
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * A view that is not a child gives null here, unlike RecyclerView, which throws
     * IllegalArgumentException for a view that has another parent.
     */
    public ViewHolder getChildViewHolder(View child) {
        return holders.get(child);
    }

    /**
     * onLayout puts the item at the start of the list, clamped so the content never scrolls past
     * its end, unlike RecyclerView's LinearLayoutManager, which scrolls only as far as needed to
     * make the item visible.
     */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    public void smoothScrollToPosition(int position) {
        // Jumps at once like scrollToPosition, with no animation, unlike RecyclerView, which
        // scrolls smoothly to the item.
        scrollToPosition(position);
    }

    void onDataChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    private boolean horizontal() {
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Puts every holder back in the pool of its view type and binds one holder per item, in order.
     */
    private void bindItems() {
        dataChanged = false;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = holders.get(getChildAt(i));
            List<ViewHolder> free = pool.get(holder.itemViewType);
            if (free == null) {
                free = new ArrayList<ViewHolder>();
                pool.put(holder.itemViewType, free);
            }
            free.add(holder);
        }
        removeAllViewsInLayout();
        holders.clear();
        // Every item gets a bound child view, not only those on screen as in RecyclerView, so a
        // large adapter has all its holders created and bound on each data change.
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            List<ViewHolder> free = pool.get(type);
            ViewHolder holder = free != null && !free.isEmpty() ? free.remove(free.size() - 1)
                    : adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.put(holder.itemView, holder);
            LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, checkLayoutParams(lp) ? lp : generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            bindItems();
        }
        boolean horizontal = horizontal();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int length = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int widthSpec = horizontal ? alongSpec(lp.width, width)
                    : getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = horizontal
                    ? getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height)
                    : alongSpec(lp.height, height);
            child.measure(widthSpec, heightSpec);
            if (horizontal) {
                length += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                across = Math.max(across, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else {
                length += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                across = Math.max(across, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        contentLength = length;
        int wantedWidth = getPaddingLeft() + getPaddingRight() + (horizontal ? length : across);
        int wantedHeight = getPaddingTop() + getPaddingBottom() + (horizontal ? across : length);
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private static int alongSpec(int size, int parentSize) {
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        }
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        if (pendingPosition >= 0) {
            int offset = 0;
            for (int i = 0; i < pendingPosition && i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                offset += horizontal ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            scrollOffset = offset;
            pendingPosition = -1;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        int x = getPaddingLeft() - (horizontal ? scrollOffset : 0);
        int y = getPaddingTop() - (horizontal ? 0 : scrollOffset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (horizontal) {
                x = left + child.getMeasuredWidth() + lp.rightMargin;
            } else {
                y = top + child.getMeasuredHeight() + lp.bottomMargin;
            }
        }
    }

    private int maxScroll() {
        int visible = horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentLength - visible);
    }

    private void scrollContent(int delta) {
        int before = scrollOffset;
        scrollOffset = Math.max(0, Math.min(scrollOffset + delta, maxScroll()));
        int moved = scrollOffset - before;
        if (moved == 0) {
            return;
        }
        boolean horizontal = horizontal();
        for (int i = 0; i < getChildCount(); i++) {
            if (horizontal) {
                getChildAt(i).offsetLeftAndRight(-moved);
            } else {
                getChildAt(i).offsetTopAndBottom(-moved);
            }
        }
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScrolled(this, horizontal ? moved : 0, horizontal ? 0 : moved);
        }
    }

    private float coordinate(MotionEvent event) {
        return horizontal() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downTouch = lastTouch = coordinate(event);
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(coordinate(event) - downTouch) > touchSlop) {
            startDrag(event);
        }
        return dragging;
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        lastTouch = coordinate(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = lastTouch = coordinate(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(coordinate(event) - downTouch) > touchSlop) {
                    startDrag(event);
                }
                if (dragging) {
                    float now = coordinate(event);
                    scrollContent(Math.round(lastTouch - now));
                    lastTouch = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Releasing a drag goes straight to SCROLL_STATE_IDLE with no fling, unlike
                    // RecyclerView, which can fling and report SCROLL_STATE_SETTLING first.
                    dragging = false;
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return horizontal() ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public static abstract class LayoutManager {

        RecyclerView recyclerView;

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;
        int position = -1;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.onDataChanged();
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            // Rebinds every item like notifyDataSetChanged, unlike RecyclerView, which treats this
            // as a removal of only that range.
            notifyDataSetChanged();
        }
    }

    public static abstract class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
