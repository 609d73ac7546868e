/*
 * Shows system notices and push messages in two tabs of BaseViewPageActivity, each a
 * MySysMsgFragment built with its tab index. There is no edit mode here: performDelete and
 * onEditModeChanged do nothing, and isAllSelected always returns false.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MySysMsgFragment;

/**
 * 系统消息页
 */
public class MySysMsgActivity extends BaseViewPageActivity {

	/**
	 * These values are both fragment indices and the type argument passed to
	 * MySysMsgFragment.newInstance.
	 */
	public static int SYSTEM_TAB = 0;
	public static int PUSH_TAB = 1;

	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, MySysMsgActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Analytics is disabled before super.onCreate runs.
		enableAnalytics(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleBar.searchButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initFragments() {
		fragments[SYSTEM_TAB] = MySysMsgFragment.newInstance(SYSTEM_TAB);
		fragments[PUSH_TAB] = MySysMsgFragment.newInstance(PUSH_TAB);

		// Only the default system tab receives the refer sequence at creation.
		fragments[SYSTEM_TAB].onFragmentResume(getReferSeq());
	}

	@Override
	protected String[] getTabTitles() {
		// Title order must match SYSTEM_TAB and PUSH_TAB.
		return new String[]{"系统通知", "推送消息"};
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public boolean isAllSelected() {
		return false;
	}

    @Override
    public String getRefer() {
        return "sys_noti";
    }

    public void onExtraAction() {

    }

    @Override
	protected void performDelete() {

	}

    @Override
    protected void onEditModeChanged(boolean editMode) {
    }
}
