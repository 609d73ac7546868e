/*
 * Shows the "watch later" list as a single page on BaseViewPageActivity, with the page indicator
 * hidden and a fixed title. The action text toggles edit mode, and delete and select-all then act
 * on the single MyPlayLaterFragment. Each resume logs an analytics event carrying the refer,
 * source and refer sequence.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MyPlayLaterFragment;

import unnamed.EventLogger;

/**
 * 视频稍后看页
 */
public class MyPlayLaterActivity extends BaseViewPageActivity {

	/**
	 * The only fragment index, so viewPager.getCurrentItem() is always this page.
	 */
	public static int PLAYLATER_TAB = 0;

	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, MyPlayLaterActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("编辑");
		mTitleBar.actionText.setOnClickListener(this);
		// With one page, the indicator is hidden and the title text shows instead.
		mTitleBar.getPageIndicator().setVisibility(View.GONE);
		mTitleBar.titleText.setText("稍后看");
		mTitleBar.titleText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This event fires on every resume, not just the first.
		EventLogger.getInstance().logEvent(new String[]{"refer:"+getRefer(),"source:"+sourceRefer,"rseq:"+getReferSeq()});//埋点
	}

	@Override
	protected void initFragments() {
		fragments[PLAYLATER_TAB] = MyPlayLaterFragment.newInstance();
	}

	@Override
	protected String[] getTabTitles() {
		// One title yields one page, matching the single fragment filled in initFragments.
		return new String[]{"稍后看"};
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public boolean isAllSelected() {
		// The select-all state comes from the fragment's isListComplete.
		return fragments[viewPager.getCurrentItem()].isListComplete();
	}

	@Override
	protected void performDelete() {
		fragments[viewPager.getCurrentItem()].onDeleteConfirmed();
		refreshSelectState();
	}

    @Override
    public String getRefer() {
        return "watch_later";
    }

    public void onExtraAction() {

    }

    public void addCard(CardContent.Card card) {
		// A null card is ignored. Otherwise the card goes to the fragment's deleteVideo, and the
		// cast holds because the only page is a MyPlayLaterFragment.
		if(card != null) {
			MyPlayLaterFragment fragment = (MyPlayLaterFragment) fragments[viewPager.getCurrentItem()];
			fragment.deleteVideo(card);
		}
	}

	/**
	 * 编辑按钮点击
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Base click handling runs first, and only the action text toggles edit mode.
		if (v == mTitleBar.actionText) {
			toggleEditMode();
		}
	}

	@Override
	protected void onEditModeChanged(boolean editMode) {
		// The selection UI is refreshed, and then the list is told to select all on entering edit
		// mode or clear on leaving it.
		refreshSelectState();
		fragments[viewPager.getCurrentItem()].setAllSelected(editMode);
	}
}
