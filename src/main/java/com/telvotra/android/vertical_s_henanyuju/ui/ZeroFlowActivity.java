/*
 * Shows two fixed pages, cached videos and download management, in a ViewPager with tab titles
 * taken from a string array. A receiver registered in initTabs reloads the cached-videos page
 * whenever VideoDownloader broadcasts ACTION_CHANGE_LOCAL_REDUCE, and onDestroy unregisters it.
 * Switching pages pauses the neighbours and resumes the selected fragment. A preference flag is
 * set to true on every open, and onResume logs whether the screen was opened from the update tip.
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
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.CacheVideosFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.DownLoadManagerFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import unnamed.EventLogger;
import unnamed.VideoDownloader;
import unnamed.PrefsHelper;

/**
 * 自动离线界面
 */
public class ZeroFlowActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These values match the fragment order set in initTabs.
	 */
	public static final int TAB_CACHED_VIDEOS = 0;
	/**
	 * 下载管理
	 */
	public static final int TAB_DOWNLOADING = 1;

	private ViewPager viewPager;

	private PageSlidingIndicator tabIndicator;
	private ZeroFlowPagerAdapter pagerAdapter;
	private BaseFragment[] fragments;

	private CacheRefreshReceiver cacheRefreshReceiver;
	private boolean fromUpdateTip;

	public static void startZeroFlow(Context context) {
		Intent intent = new Intent(context, ZeroFlowActivity.class);
		context.startActivity(intent);
	}

	/**
	 * fromUpdate is logged in onResume as spos 1 or 0.
	 */
	public static void startZeroFlowFromUpdateTip(Context context,
			boolean fromUpdate) {
		Intent intent = new Intent(context, ZeroFlowActivity.class);
		intent.putExtra("fromUpdateTip", fromUpdate);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		setContentView(R.layout.zero_flow_activity);
		fromUpdateTip = getIntent().getBooleanExtra("fromUpdateTip", false);
		initTabs();
		// The check only skips rewriting the flag once it is already true.
		if (!PrefsHelper.getPrefBoolean("flag_has_show_zerom_tip_up", false)) {
			PrefsHelper.putPrefBoolean("flag_has_show_zerom_tip_up", true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventLogger.getInstance().logEvent(
				new String[] { "refer:" + getRefer(),
						"spos:" + (fromUpdateTip ? 1 : 0) });
	}

	private void initTabs() {
		mTitleBar.setActionVisible(false);
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.titleText.setText("自动离线");
		tabIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		tabIndicator.setShouldExpand(true);
		viewPager = (ViewPager) findViewById(R.id.v_view_pager);
		pagerAdapter = new ZeroFlowPagerAdapter(getSupportFragmentManager());
		// The array needs at least two entries, or getPageTitle fails for page 1.
		pagerAdapter.tabTitles = getResources().getStringArray(
				R.array.tab_cache);
		// The size is fixed at two; getCount and the page listener rely on fragments.length.
		fragments = new BaseFragment[2];
		fragments[0] = CacheVideosFragment.newInstance(getReferSeq());
		fragments[1] = DownLoadManagerFragment.newInstance(getReferSeq());

		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new ZeroFlowPageListener());

		// Unregistered in onDestroy after super.onDestroy.
		cacheRefreshReceiver = new CacheRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(VideoDownloader.ACTION_CHANGE_LOCAL_REDUCE);
		registerReceiver(cacheRefreshReceiver, filter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public String getRefer() {
		return "pzerom";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cacheRefreshReceiver != null) {
			unregisterReceiver(cacheRefreshReceiver);
		}
	}

	class ZeroFlowPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Selecting page 1 pauses page 0 (page 2 does not exist) and then resumes page 1.
			if ((position - 1) >= 0)
				fragments[position - 1].onFragmentPause();
			if ((position + 1) < fragments.length)
				fragments[position + 1].onFragmentPause();

			fragments[position].onFragmentResume();
		}
	}

	class ZeroFlowPagerAdapter extends FragmentStatePagerAdapter {
		public String[] tabTitles;

		public ZeroFlowPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments[i];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no fragment states for later restore.
			return null;
		}
	}

	class CacheRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// fragments[0] always holds the CacheVideosFragment created in initTabs, so the cast
			// matches.
			if (fragments[0] != null) {
				((CacheVideosFragment) fragments[0]).loadVideos();
			}
		}
	}
}
