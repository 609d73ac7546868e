/*
 * Shows two snap list pages, snap and hot, in a pager driven by the title bar's page indicator,
 * and opens on the hot page. The title's search button opens search and its action button opens
 * snap creation, both with refer "psnap". initTabs builds the fragments array once. The adapter,
 * the page listener and the refresh callbacks share that array, and all of them expect it to be
 * built.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.CustomViewPager;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.PSnapFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

public class UserSnapActivity extends BaseTabActivity implements View.OnClickListener, PageSlidingIndicator.OnSelectTabClickListener {

	private CustomViewPager viewPager;
	private PageSlidingIndicator pageIndicator;

	private SnapPagerAdapter pagerAdapter;
	private BaseFragment [] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_snap);
		initTabs();
		bindTitleListeners();
	}

	private void initTabs() {
		mTitleBar.getPageIndicator();
		mTitleBar.titleText.setVisibility(View.GONE);
		mTitleBar.actionButton.setImageResource(R.drawable.ic_title_live);
		mTitleBar.actionButton.setVisibility(View.VISIBLE);
		pageIndicator = mTitleBar.getPageIndicator();
		pageIndicator.setOnSelectTabClickListener(this);
		viewPager = (CustomViewPager) findViewById(R.id.v_view_pager);

		// The page-type constants index this two-slot array and also serve as page positions, so
		// they must be 0 and 1.
		fragments = new BaseFragment [2];
		fragments[PSnapFragment.PAGE_TYPE_SNAP] = PSnapFragment.newInstanceWithWid(PSnapFragment.PAGE_TYPE_SNAP, "", getRefer());
		fragments[PSnapFragment.PAGE_TYPE_HOT] = PSnapFragment.newInstanceWithWid(PSnapFragment.PAGE_TYPE_HOT, "", getRefer());
		pagerAdapter = new SnapPagerAdapter(getSupportFragmentManager());
		pagerAdapter.titles = getResources().getStringArray(R.array.tab_snap);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new SnapPageChangeListener());
		// Opens on the hot page rather than the first.
		viewPager.setCurrentItem(PSnapFragment.PAGE_TYPE_HOT);
	}

	private void bindTitleListeners() {
		mTitleBar.searchButton.setOnClickListener(this);
		mTitleBar.actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.searchButton) {
			SearchActivity.launchWithKeyword(this, getString(R.string.search_hint), getRefer());
		} else if (v == mTitleBar.actionButton) {
			CreateSnapActivity.start(mContext, getRefer());
		}
	}

	@Override
	public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
		// Refreshes every page, not just the visible one, when the user changes.
		if (fragments != null && fragments.length > 0) {
			for (BaseFragment mBaseFragment : fragments) {
				if (mBaseFragment != null) {
					mBaseFragment.refreshData();
				}
			}
		}
	}

	@Override
	public void onTabInit() {
		// Refreshes only the page the pager currently shows.
		fragments[viewPager.getCurrentItem()].refreshData();;
	}

	@Override
	public String getRefer() {
		return "psnap";
	}

	public void onTabRefresh() {
		onTabInit();
	}

	class SnapPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * With two pages, this pauses the page that was not selected. Nothing here resumes the
		 * selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position - 1 >= 0) {
				fragments[position - 1].onFragmentPause();
			}

			if (position + 1 < fragments.length) {
				fragments[position + 1].onFragmentPause();
			}
		}
	}

	/**
	 * Hands out the two prebuilt fragments. Titles come from the tab_snap string array, which
	 * needs an entry for each page.
	 */
	class SnapPagerAdapter extends FragmentStatePagerAdapter{

		public String [] titles;

		public SnapPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * Saves no page state, so no fragment states are restored from this adapter.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
