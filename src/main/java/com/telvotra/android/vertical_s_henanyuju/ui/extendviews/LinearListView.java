/*
 * Lays out every adapter item at once as a plain child of a LinearLayout, without recycling, with
 * an optional header, colored dividers and item clicks. setAdapter rebuilds all children on each
 * call. As a result, divider, width, footer and click-listener settings only take effect on the
 * next setAdapter or refresh.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.BaseListAdapter;

/**
 * LinearLayout实现的列表视图
 */
public class LinearListView extends LinearLayout implements View.OnClickListener {

	public interface OnItemClickListener {

		void onItemClick(View parent, View view, int position);
	}

	private BaseListAdapter adapter;
	private int dividerHeight;
	private int itemMargin;
	private int dividerColor;
	private boolean footerEnabled = true;
	private OnItemClickListener itemClickListener;
	private View headerView;
	/**
	 * 0 makes items match the parent's width; any other value is used as a fixed width in pixels.
	 */
	private int itemWidth = 0; //item的宽度

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDivider(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setFooterEnabled(boolean enabled) {
		this.footerEnabled = enabled;
	}

	public void setItemWidth(int width) {
		this.itemWidth = width;
	}

	public BaseListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Rebuilds all children from the current adapter to pick up data or setting changes, and does
	 * nothing before the first setAdapter.
	 */
	public void refresh() {
		if (adapter != null) {
			this.setAdapter(adapter);
		}
	}

	public void setAdapter(BaseListAdapter adapter) {
		if (getChildCount() > 0) {
			this.removeAllViews();
		}
		if (headerView != null) {
			this.addView(headerView);
		}
		this.adapter = adapter;

		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item view is created fresh, with no convertView and no parent, so every rebuild
			// makes every item anew.
			View view = adapter.getView(i, null, null);
			LayoutParams lp = new LayoutParams(itemWidth == 0 ? LayoutParams.MATCH_PARENT : itemWidth, LayoutParams.WRAP_CONTENT);
			if (itemMargin > 0) {
				lp.setMargins(itemMargin, 0, 0, 0);
			}
			view.setLayoutParams(lp);
			// The tag holds the item index that onClick reads back. Items only become clickable if
			// the listener is set before setAdapter.
			if (itemClickListener != null) {
				view.setTag(i);
				view.setOnClickListener(this);
			}
			this.addView(view);
			// With 3 items and a positive divider height, footerEnabled adds a divider after each
			// item, 3 in all; otherwise 2 are added, with none after the last. A divider height of
			// 0 adds none.
			if (footerEnabled) {
				addDivider();
			} else if (i != adapter.getCount() - 1) {
				addDivider();
			}
		}
	}

	private void addDivider() {
		if (dividerHeight > 0) {
			View div = new View(this.getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
			div.setLayoutParams(lp);
			div.setBackgroundColor(dividerColor);
			this.addView(div);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// Only item views built in setAdapter get this listener, so the tag here is the Integer
		// index set there.
		itemClickListener.onItemClick(this, v, (Integer) v.getTag());
	}

}
