/*
 * A RecyclerView that tells an OnLoadMoreListener when scrolling comes to rest at either end of
 * the list. onScrolled records the last horizontal delta, and when the scroll state turns idle,
 * the sign of that delta picks which end to check. The end check reads the item count through the
 * adapter stored by setAbsAdapter, so that method must be used instead of setAdapter alone.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Logger;
import unnamed.RecyclerListAdapter;

public class HorizontalListView extends RecyclerView {

    private RecyclerListAdapter adapter;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Last dx from onScrolled. A negative value means the list last scrolled toward its first
     * item.
     */
    private int scrollDx;

    public HorizontalListView(Context context) {
        super(context);
        initScrollListener();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public void setAbsAdapter(RecyclerListAdapter adapter) {
        setAdapter(adapter);
        this.adapter = adapter;
    }

    public void initScrollListener(){
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                try {
                    // State 0 is the idle state, so the ends are checked only once scrolling
                    // stops.
                    if (scrollState == 0) {
                        if (scrollDx < 0) {
                            View firstView = recyclerView.getChildAt(0);
                            if (recyclerView.getChildViewHolder(firstView).getPosition() == 0) {
                                //加载更多回调
                                if (loadMoreListener != null) loadMoreListener.onReachStart();
                            }
                        } else if (scrollDx > 0) {
                            View lastView = recyclerView.getChildAt(recyclerView.getChildCount()-1);
                            // For example, with 20 items the end counts as reached when the last
                            // attached child is at position 19.
                            if (recyclerView.getChildViewHolder(lastView).getPosition() == adapter.getList().size() - 1) {
                                //加载更多回调
                                if (loadMoreListener != null) loadMoreListener.onReachEnd();
                            }
                        } else {
                            // With no recorded movement, both ends are checked. When both ends are
                            // visible, only onReachStart fires.
                            View firstView = recyclerView.getChildAt(0);
                            View lastView = recyclerView.getChildAt(recyclerView.getChildCount()-1);
                            int firstPos = recyclerView.getChildViewHolder(firstView).getPosition();
                            int lastPos = recyclerView.getChildViewHolder(lastView).getPosition();

                            //加载更多回调
                            if (loadMoreListener != null) {
                                if (firstPos == 0) loadMoreListener.onReachStart();
                                else if (lastPos == adapter.getList().size()-1) loadMoreListener.onReachEnd();
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception from these lookups is logged, and the callback is skipped.
                    Logger.logException(e);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The value is kept between events, so only the latest delta counts when the
                // scroll settles.
                scrollDx = dx;
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener{
        public void onReachStart();
        public void onReachEnd();
    }

}
