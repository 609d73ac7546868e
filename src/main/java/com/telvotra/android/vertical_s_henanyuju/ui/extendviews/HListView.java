/*
 * Shows adapter-built items in one horizontal scrolling row. setAdapter builds every item up
 * front, wraps each in its own LinearLayout and adds it to a single horizontal container. It
 * attaches a click handler that reports each item's position to the item listener. selectedIndex
 * is shared between those handlers and the reset and set methods. highlightItem recolors the topic
 * name in each stored item view.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

/**
 * 横向滑动列表
 */
public class HListView extends HorizontalScrollView {

    /**
     * Position of the item last reported to the item listener; a click on that same position is
     * ignored.
     */
    private int selectedIndex;
    /**
     * Holds the adapter's own item views in position order, not their wrappers, so highlightItem
     * can find each name text by index.
     */
    private List<View> itemViews;
    private BaseAdapter adapter;
    private LinearLayout contentLayout;
    /**
     * 间距
     */
    private int dividerWidth;
    /**
     * A single params object is shared by every wrapper added to the row.
     */
    private LinearLayout.LayoutParams itemParams;

    private OnHScrollListener scrollListener;
    private OnItemClickListener itemClickListener;

    public HListView(Context context) {
        super(context);
        init();
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化视图容器
     */
    public void init() {
        // The default spacing is 8 dp converted to pixels; it is used only by the next setAdapter
        // call.
        dividerWidth = DensityUtils.dp2px(getContext(), 8f);
        itemViews = new ArrayList<View>();
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's only child, and every later item goes into it.
        addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDivider(int width) {
        this.dividerWidth = width;
    }

    /**
     * Each item must contain a TextView with id tv_topic_name. A position outside the list leaves
     * every item in the normal color.
     */
    public void highlightItem(int position) {
        View itemView;
        for (int i=0;i<itemViews.size();i++) {
            itemView = itemViews.get(i);
            if (i != position) {
                ((TextView)itemView.findViewById(R.id.tv_topic_name)).setTextColor(getResources().getColor(R.color.text_color_main_black));
            } else {
                ((TextView)itemView.findViewById(R.id.tv_topic_name)).setTextColor(getResources().getColor(R.color.normal_red));
            }
        }
    }

    public void resetSelection() {
        selectedIndex = 0;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        resetSelection();
        itemViews.clear();
        contentLayout.removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each item is built fresh with no recycled view and no parent, since the row
                // keeps every view alive.
                View itemView = adapter.getView(i, null, null);
                // The gap is a left margin on every item except the first, so three items at 16 px
                // get margins 0, 16 and 16.
                LinearLayout itemLayout = i == 0 ? wrapItem(itemView, 0, 0) : wrapItem(itemView, dividerWidth, 0);
                itemViews.add(itemView);
                contentLayout.addView(itemLayout, itemParams);
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedIndex moves only when a listener is set, so with no listener a
                        // click changes nothing.
                        if (selectedIndex != position) {
                            if (itemClickListener != null) {
                                selectedIndex = position;
                                itemClickListener.onItemClick(v, position);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 包装条目
     *
     * @param v
     * @param leftMargin
     * @param rightMargin
     * @return
     */
    private LinearLayout wrapItem(View v, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(leftMargin, 0, rightMargin, 0);
        // The item's own layout params are replaced here, so any width or margin it had is lost in
        // favor of wrap-content width and the given margins.
        v.setLayoutParams(params);
        LinearLayout ll = new LinearLayout(getContext());
        ll.addView(v);
        return ll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            // The listener gets the current scroll offsets before the base class processes the
            // change.
            scrollListener.onScrolled(this, getScrollX(), getScrollY());
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnHScrollListener(OnHScrollListener listener) {
        scrollListener = listener;
    }


    public interface OnHScrollListener {
        void onScrolled(View target, int x, int y);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
