/*
 * Shows the user's messages in three tabs, comments, praises and other, each backed by
 * CommentPraseFragment and paged by a ViewPager with a count-showing indicator. Unread counts for
 * the first two tabs are read from preferences by refreshCounts. Several triggers rerun that
 * method: initViews, a "flag_update_my_msg" broadcast, and the IM broadcasts routed back through
 * onReceiverCallBack. On a page change, the neighbouring fragments are paused and the selected one
 * is resumed. If the selected tab has unread items, it also reloads its data. Both receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.MessageChangeReceiver;
import com.telvotra.android.vertical_s_henanyuju.im.receiver.ReceiverCallBack;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.CommentPraseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import unnamed.PrefsHelper;

public class MyMsgActivity extends BaseActivity implements ReceiverCallBack {
	private PageSlidingIndicator indicator;
	private ViewPager viewPager;
	/**
	 * The fragments are built once in initViews, and the adapter hands out these same instances by
	 * position.
	 */
	private BaseFragment[] fragments;
	private MsgPagerAdapter adapter;
	private MsgRefreshReceiver refreshReceiver;
	private MessageChangeReceiver messageReceiver;
	public static final int TAB_COMMENT = 0;
	public static final int TAB_PRAISE = 1;
	public static final int TAB_OTHER = 2;
	/**
	 * The tab to open first, taken from the "tab" extra; any value outside 0..2 leaves the pager
	 * on its first page.
	 */
	private int initialTab = TAB_COMMENT;

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyMsgActivity.class));
	}

	public static void start(Context context, int tab) {
		Intent intent = new Intent(context, MyMsgActivity.class);
		intent.putExtra("tab", tab);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		setContentView(R.layout.activity_my_msg_view);
		if (getIntent() != null) {
			// A missing extra falls back to TAB_COMMENT.
			initialTab = getIntent().getIntExtra("tab", TAB_COMMENT);
		}
		// initViews must run before registerReceivers, so refreshCounts finds the indicator when a
		// broadcast arrives.
		initViews();
		registerReceivers();
	}

	private void initViews() {
		mTitleBar.setActionVisible(false);
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.titleText.setText("消息");
		mTitleBar.action3Text.setVisibility(View.GONE);
		indicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		indicator.setShouldExpand(true);
		indicator.setShowCount(true);
		indicator.setTextSizeId(R.dimen.text_size_23);
		viewPager = (ViewPager) findViewById(R.id.v_view_pager);
		adapter = new MsgPagerAdapter(getSupportFragmentManager());
		adapter.titles = getResources().getStringArray(R.array.my_msg);
		// Array order must match TAB_COMMENT, TAB_PRAISE and TAB_OTHER, because pager positions
		// index straight into it.
		fragments = new BaseFragment[]{
				CommentPraseFragment.newInstance(TAB_COMMENT),
				CommentPraseFragment.newInstance(TAB_PRAISE),
				CommentPraseFragment.newInstance(TAB_OTHER),
		};

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// The range check keeps an out-of-range extra from indexing past the three fragments.
		if (initialTab >= TAB_COMMENT && initialTab <= TAB_OTHER) {
			indicator.setCurrentItem(initialTab, false);
			// Only the initial fragment receives the refer sequence. The page listener is not
			// attached yet, so this jump does not run the pause/resume logic.
			fragments[initialTab].onFragmentResume(getReferSeq());
		}
		indicator.setOnPageChangeListener(new MsgPageChangeListener());
		// refreshCounts runs here, so the badges show stored counts before any broadcast arrives.
		refreshCounts();
	}

	private void registerReceivers() {
		refreshReceiver = new MsgRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("flag_update_my_msg");
		registerReceiver(refreshReceiver, filter);

		// MessageChangeReceiver calls back into onReceiverCallBack with the received intent.
		messageReceiver = new MessageChangeReceiver(this);
		filter = new IntentFilter();
		filter.addAction("action_apply_count_change");
		filter.addAction("action_apply_friend");
		filter.addAction("action_im_message_change");
		registerReceiver(messageReceiver, filter);
	}

	public void refreshCounts() {
		if (indicator != null) {
			// Indicator indices 0 and 1 are the comment and praise tabs. Missing preferences count
			// as 0, and the third tab gets no count.
			indicator.setTabCount(0, PrefsHelper.getPrefInt("flag_update_comment_msg_count", 0));
			indicator.setTabCount(1, PrefsHelper.getPrefInt("flag_update_praise_msg_count", 0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the activity resumes, the visible fragment is resumed as well, this time without a
		// refer sequence.
		fragments[viewPager.getCurrentItem()].onFragmentResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes only to the visible fragment, after a null check.
		if (fragments[viewPager.getCurrentItem()] != null) {
			fragments[viewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	class MsgRefreshReceiver extends BroadcastReceiver {
		private MsgRefreshReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCounts();
		}
	}

	class MsgPagerAdapter extends FragmentStatePagerAdapter {
		public String[] titles;

		public MsgPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// This reports zero pages until the fragments array exists.
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			// It returns the prebuilt instance rather than creating a new fragment.
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Parcelable saveState() {
			// Returning null means this adapter saves no page state.
			return null;
		}
	}


	class MsgPageChangeListener implements ViewPager.OnPageChangeListener {
		private MsgPageChangeListener() {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For position 1, fragments 0 and 2 are paused. At position 0 or 2, only the one
			// existing neighbour is paused.
			if ((position - 1) >= TAB_COMMENT) {
				fragments[position - 1].onFragmentPause();
			}
			if ((position + 1) < fragments.length) {
				fragments[position + 1].onFragmentPause();
			}

			// The title bar's action3Text is shown only on the comment tab.
			if(position == TAB_COMMENT){
				mTitleBar.action3Text.setVisibility(View.VISIBLE);
			}else{
				mTitleBar.action3Text.setVisibility(View.GONE);
			}
			// The selected fragment is resumed before any reload below.
			fragments[position].onFragmentResume();
			//tab切换到有新消息
			if ((position == TAB_COMMENT && PrefsHelper.getPrefInt("flag_update_comment_msg_count", 0) > 0)
					|| (position == TAB_PRAISE && PrefsHelper.getPrefInt("flag_update_praise_msg_count", 0) > 0)) {
				// This reloads only when the comment or praise tab has a positive unread count
				// stored.
				if (fragments[position] != null) {
					fragments[position].refreshData();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public String getRefer() {
		return "pmm";
	}


	@Override
	public void onReceiverCallBack(Intent intent) {
		// A null intent is ignored.
		if(intent == null){
			return;
		}
		String action = intent.getAction();
		// Any of the three IM actions just re-reads the stored counts.
		if("action_apply_friend".equals(action) || "action_im_message_change".equals(action)
				|| "action_apply_count_change".equals(action)){
			refreshCounts();
		}
	}
}
