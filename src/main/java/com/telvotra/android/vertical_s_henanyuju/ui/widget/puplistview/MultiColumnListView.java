/*
 * Wraps any adapter given to setAdapter in a private row adapter that packs consecutive items into
 * horizontal rows, so the inherited single-column list scrolls rows of getColumns() equal-width
 * cells. The column count is read from the current orientation on every call, so row count and
 * cell layout follow a rotation without setting the adapter again. The row adapter forwards the
 * wrapped adapter's change and invalidation notices. Each cell stores its child's view type in its
 * tag, so a child is offered back for reuse only to an item of the same type.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget.puplistview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

/**
 * Pull-to-refresh list (see ScrollOverListView) that shows its adapter's items in columns: each
 * row holds plaColumnNumber items side by side (plaLandscapeColumnNumber in landscape), with
 * plaColumnPaddingLeft/Right around each column.
 */
public class MultiColumnListView extends ScrollOverListView {

    public interface OnPullDownListener {
        /** Pulled down (or refreshFromTop): load the list again from the start. */
        void onRetry();

        /** The end was reached: load the next page. */
        void onLoadMore();
    }

    /**
     * Defaults, kept by the one-argument constructor and whenever the XML leaves the attribute
     * out.
     */
    private int columnNumber = 2;
    private int landscapeColumnNumber = 3;
    private int columnPaddingLeft;
    private int columnPaddingRight;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
        // Math.max(1, ...) keeps both counts at least 1, because getCount divides by the count and
        // getView builds that many cells; a 0 or negative value in XML becomes 1.
        columnNumber = Math.max(1, a.getInt(R.styleable.MultiColumnListView_plaColumnNumber, columnNumber));
        landscapeColumnNumber = Math.max(1, a.getInt(R.styleable.MultiColumnListView_plaLandscapeColumnNumber, landscapeColumnNumber));
        columnPaddingLeft = a.getDimensionPixelSize(R.styleable.MultiColumnListView_plaColumnPaddingLeft, 0);
        columnPaddingRight = a.getDimensionPixelSize(R.styleable.MultiColumnListView_plaColumnPaddingRight, 0);
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    /**
     * Adapts the two callbacks onto the parent's PullDownListener; listener is called without a
     * null check, so it must not be null.
     */
    public void setOnPullDownListener(final OnPullDownListener listener) {
        setOnPullDownListener(new PullDownListener() {
            @Override
            public void onRefresh() {
                listener.onRetry();
            }

            @Override
            public void onMore() {
                listener.onLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed through so the list can be cleared; any other adapter is wrapped, so the
        // list counts rows, not items.
        super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
    }

    private int getColumns() {
        // Read from the current configuration on each call, so every count and index below
        // switches as soon as the device rotates.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? landscapeColumnNumber : columnNumber;
    }

    /**
     * Groups the items of the wrapped adapter into rows of getColumns() items.
     */
    private class ColumnAdapter extends BaseAdapter {

        private final ListAdapter items;

        ColumnAdapter(ListAdapter items) {
            this.items = items;
            // Relays the wrapped adapter's notices, so the list recomputes its rows whenever the
            // items change.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            int columns = getColumns();
            // Ceiling division: 7 items in 2 columns give (7 + 1) / 2 = 4 rows, the last holding
            // one item.
            return (items.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int position) {
            // The first item of the row: row 2 with 3 columns returns item 6.
            return items.getItem(position * getColumns());
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not an id taken from the wrapped adapter.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = getColumns();
            // A recycled row is reused only if it has exactly the current number of cells; after
            // rotating from 2 to 3 columns the old rows are discarded and rebuilt.
            LinearLayout row = convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns
                    ? (LinearLayout) convertView : null;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < columns; i++) {
                    LinearLayout cell = new LinearLayout(getContext());
                    cell.setPadding(columnPaddingLeft, 0, columnPaddingRight, 0);
                    // Width 0 with weight 1 gives every cell the same share of the row.
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            for (int i = 0; i < columns; i++) {
                LinearLayout cell = (LinearLayout) row.getChildAt(i);
                int index = position * columns + i;
                // Cells past the last item are emptied and made INVISIBLE rather than GONE, so the
                // filled cells keep their width; with 7 items in 2 columns, row 3 shows index 6
                // and hides index 7.
                if (index >= items.getCount()) {
                    cell.removeAllViews();
                    cell.setVisibility(View.INVISIBLE);
                    continue;
                }
                cell.setVisibility(View.VISIBLE);
                int type = items.getItemViewType(index);
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                Object oldType = cell.getTag();
                // The old child is offered to the wrapped getView only if the tag shows the same
                // view type, otherwise null, so an adapter never receives a view of the wrong
                // type.
                View reuse = old != null && oldType instanceof Integer && (Integer) oldType == type ? old : null;
                View item = items.getView(index, reuse, cell);
                // When the wrapped adapter returned the same view, it is already in the cell and
                // is left in place.
                if (item != old) {
                    cell.removeAllViews();
                    // A view can have only one parent; one still attached elsewhere is detached
                    // first, because addView throws for it.
                    if (item.getParent() instanceof ViewGroup) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    cell.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Records the type that the next bind compares against.
                cell.setTag(type);
            }
            return row;
        }
    }
}
