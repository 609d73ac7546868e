/*
 * Three sort tabs inflated from a layout, with the combined-order tab selected at start. selectTab
 * keeps exactly one tab marked: it sets the selected state and a right-side drawable on the chosen
 * tab and clears both on the others. Tap handling lives outside this class: a caller attaches one
 * listener to all three tabs, uses the getters to tell which one was tapped, and passes that view
 * back to selectTab.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 搜索排序View
 * <p/>
 * 类型：综合排序、最热、最新、
 */
public class SearchOrderView extends LinearLayout {
    public static final String ALL = "all";//综合排序
    public static final String TIME = "time";//最新
    public static final String HOT = "hot";//最热

    private Context context;
    private LinearLayout contentLayout;
    private TextView multipleOrderTv;
    private TextView lastUpdateTv;
    private TextView mostHotTv;

    private String refer;

    public SearchOrderView(Context context) {
        super(context);
        initView();
    }

    public SearchOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The context is cached so the entrance animation can be loaded later.
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.layer_search_sort_view, this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        multipleOrderTv = (TextView) findViewById(R.id.tv_multiple_order);
        lastUpdateTv = (TextView) findViewById(R.id.tv_last_update);
        mostHotTv = (TextView) findViewById(R.id.tv_most_hot);

        // Combined order is the default selection before any tap.
        selectTab(multipleOrderTv);
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void playEnterAnimation() {
        this.setVisibility(View.VISIBLE);
        // Clearing first lets a repeated call restart the animation from the beginning.
        contentLayout.clearAnimation();
        contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_in_top));
    }

    public void setOnViewClick(OnClickListener click) {
        // A null listener is ignored, so any existing click listeners on the tabs stay in place.
        if (click != null) {
            multipleOrderTv.setOnClickListener(click);
            lastUpdateTv.setOnClickListener(click);
            mostHotTv.setOnClickListener(click);
        }
    }

    /**
     * Tabs are compared by identity, and a view that is not one of the three leaves every tab
     * unchanged.
     */
    public void selectTab(TextView tabView) {
        if (tabView == mostHotTv) {
            mostHotTv.setSelected(true);
            multipleOrderTv.setSelected(false);
            lastUpdateTv.setSelected(false);

            // Passing 0 for a position removes any drawable there, so only the selected tab shows
            // the marker.
            mostHotTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_number_right, 0);
            multipleOrderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lastUpdateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (tabView == multipleOrderTv) {
            mostHotTv.setSelected(false);
            multipleOrderTv.setSelected(true);
            lastUpdateTv.setSelected(false);

            mostHotTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            multipleOrderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_number_right, 0);
            lastUpdateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (tabView == lastUpdateTv) {
            mostHotTv.setSelected(false);
            multipleOrderTv.setSelected(false);
            lastUpdateTv.setSelected(true);

            mostHotTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            multipleOrderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lastUpdateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_number_right, 0);
        }

    }

    /**
     * Returns the tab view so a click listener can compare it with the clicked view.
     */
    public TextView getMultipleTv() {
        return multipleOrderTv;
    }

    public TextView getMostHotTv() {
        return mostHotTv;
    }

    public TextView getLastNewTv() {
        return lastUpdateTv;
    }
}
