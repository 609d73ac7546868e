/*
 * Shows the user's uploaded videos as a single page on BaseViewPageActivity, with the indicator
 * hidden and a fixed title. Only UPLOAD_TAB is filled with a fragment. Edit, delete and select-all
 * hooks are empty or return false. showLostTipThenHide asks the visible fragment to refresh.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MyUploadFragment;

public class MyWorkRoomActivity extends BaseViewPageActivity {


	/**
	 * UPLOAD_TAB is the index of the one fragment that initFragments creates.
	 */
	public static int UPLOAD_TAB = 0;
	public static int FIRST_TAB = 1;
	public static int SECOND_TAB = 2;

	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, MyWorkRoomActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleBar.searchButton.setVisibility(View.INVISIBLE);
		// With a single page, the indicator is hidden in favour of the title.
		mTitleBar.getPageIndicator().setVisibility(View.GONE);
		mTitleBar.titleText.setText("我的视频");
		mTitleBar.titleText.setVisibility(View.VISIBLE);
	}


	@Override
	protected void initFragments() {
		// Only index 0 is filled, which matches the one title from getTabTitles.
		fragments[UPLOAD_TAB] = MyUploadFragment.newInstance();

	}

	@Override
	protected String[] getTabTitles() {
		return new String[]{"视频"};
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public boolean isAllSelected() {
		// Select-all never reports true, because this page has no edit mode.
		return false;
	}

    @Override
    public String getRefer() {
        return "studio";
    }

    public void onExtraAction() {

    }

    @Override
	protected void performDelete() {

	}

    @Override
    protected void onEditModeChanged(boolean editMode) {
    }

	public void showLostTipThenHide(){
		// This asks whichever fragment is visible, always the upload page here, to reload.
		fragments[viewPager.getCurrentItem()].onRefresh();
	}
}
