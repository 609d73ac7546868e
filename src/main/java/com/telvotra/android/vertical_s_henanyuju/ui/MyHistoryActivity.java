/*
 * Shows viewing history in two pager tabs, videos at index 0 and articles at index 1, on
 * BaseViewPageActivity. The action text toggles edit mode, and delete and select-all act on the
 * fragment the pager currently shows. While editing, both swipes and tab clicks are held to
 * currentTab, and a toast explains why the switch is refused.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.ui.fragment.MyHisArticleFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MyHisVideoFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import unnamed.ListUtils;

/**
 * 视频播放历史页
 */
public class MyHistoryActivity extends BaseViewPageActivity implements PageSlidingIndicator.OnSelectedClickListener {

	/**
	 * Fragment indices, matching the order of the titles in R.array.my_history.
	 */
	public static int VIDEO_TAB = 0;
	public static int ARTICLE_TAB = 1;
	/**
	 * The tab that edit mode locks to; it starts at VIDEO_TAB (0) and is updated only by page
	 * selection outside edit mode.
	 */
	int currentTab = getDefaultTabIndex();

	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, MyHistoryActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here analytics is disabled after super.onCreate has run.
		enableAnalytics(false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("编辑");
		mTitleBar.actionText.setOnClickListener(this);
		mTitleBar.setContentLayoutCenter();
		pageIndicator.setOnSelectedClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initFragments() {
		// The video fragment is given its own tab index when it is created.
		fragments[VIDEO_TAB] = MyHisVideoFragment.newInstance(VIDEO_TAB);
		fragments[ARTICLE_TAB] = MyHisArticleFragment.newInstance();

		// Only the default video tab receives the refer sequence up front.
		fragments[VIDEO_TAB].onFragmentResume(getReferSeq());
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.my_history);
	}

	@Override
	protected int getDefaultTabIndex() {
		return VIDEO_TAB;
	}

	@Override
	public boolean isAllSelected() {
		// The visible fragment's isListComplete decides whether all items count as selected.
		return fragments[viewPager.getCurrentItem()].isListComplete();
	}

	@Override
	protected TabPageChangeListener createPageChangeListener() {
		return new TabPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// In edit mode, a swipe away is undone by resetting the indicator to currentTab.
				// Otherwise the position is stored and passed to the base listener.
				if (editMode) {
					if (position != currentTab) {
						pageIndicator.setCurrentItem(currentTab);
						ListUtils.showToast(mContext.getResources().getString(R.string.switch_edit_tab));
					}
				} else {
					currentTab = position;
					super.onPageSelected(position);
				}
			}
		};
	}

    @Override
    public String getRefer() {
        return "phis";
    }

    @Override
    public void onExtraAction() {

    }

    /**
     * 编辑模式下不可切换tab
     */
	@Override
	public void updateDeleteCount(int position) {
		// When a tab is tapped in edit mode, another tab only shows a toast. Outside edit mode,
		// the indicator moves to the tapped position.
		if (editMode) {
			if (position != currentTab) {
				ListUtils.showToast(mContext.getResources().getString(R.string.switch_edit_tab));
			}
		} else {
			pageIndicator.setCurrentItem(position);
		}
	}

	/**
	 * 编辑按钮点击
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTitleBar.actionText) {
			toggleEditMode();
		}
	}

	@Override
	protected void performDelete() {
		// Deletion and the follow-up selection refresh both target the page currently in view.
		fragments[viewPager.getCurrentItem()].onDeleteConfirmed();
		refreshSelectState();
	}

	@Override
	protected void onEditModeChanged(boolean editMode) {
		refreshSelectState();
		// Entering edit mode selects all items in the visible fragment, and leaving it clears
		// them.
		fragments[viewPager.getCurrentItem()].setAllSelected(editMode);
	}
}
