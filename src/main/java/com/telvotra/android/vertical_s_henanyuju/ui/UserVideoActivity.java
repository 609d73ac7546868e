/*
 * Shows video categories as ViewPager pages under a sliding tab indicator, with one
 * HomeRecomFragment per category. Loading goes through a main-thread Handler. MSG_LOAD_CATEGORIES
 * shows status 0 and fetches categories with a callback, and either result of that fetch posts
 * MSG_SHOW_ERROR. MSG_SHOW_ERROR sets status 3 and, unless the activity is finishing, builds the
 * pager from the cached categories. currentIndex is shared by the lifecycle forwarding, the page
 * listener and getCurrentCid, and it must stay in step with the order of the cached category list.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.List;

import unnamed.ListUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.CategoryFetch;
import unnamed.VideoCategories;

public class UserVideoActivity extends BaseTabActivity implements
        View.OnClickListener, LoadStatusView.LoadErrorListener, PageSlidingIndicator.OnSelectTabClickListener {
    private PageSlidingIndicator tabIndicator;
    /**
     * Indexed in parallel with pagerAdapter.categories, since setupPager fills both from the same
     * list.
     */
    private BaseFragment[] fragments;
    private CategoryPagerAdapter pagerAdapter;

    private LoadStatusView statusView;
    private ImageView searchButton;

    private static final int MSG_LOAD_CATEGORIES = 0x01;
    private static final int MSG_SHOW_ERROR = 0x02;
    /**
     * Despite the MSG_ prefix, these are not handler codes; the value 3 is passed as a status to
     * setLoadStatus.
     */
    private static final int MSG_STATE_LOADING = 0x03;
    private static final int MSG_STATE_NONE = 0x04;

    private int currentIndex;
    /**
     * Rewritten by CategoryPageListener.onPageScrolled and passed to enterPage as how the page was
     * reached.
     */
    public String scrollSource = CLICK_SOURCE;
    public static String SLIDE_SOURCE = "slide";
    public static String CLICK_SOURCE = "click";

    /**
     * Built with the no-argument constructor during activity construction, so messages run on the
     * main thread; the CategoryFetch callbacks post here to reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CATEGORIES:
                    setLoadStatus(0);
                    loadCategoriesWithCallback();
                    break;
                case MSG_SHOW_ERROR:
                    setLoadStatus(MSG_STATE_LOADING);
                    // Builds the pager from cache whether the fetch finished or failed.
                    onCategoriesLoadFailed();
                    break;

            }
        }
    };

    @Override
    public void onTabInit() {
        // Works only when checkAndUpdateClickTime returns true. An index past the end is reset,
        // e.g. currentIndex 5 with 5 fragments becomes 0.
        if (checkAndUpdateClickTime()) {
            if (fragments != null && currentIndex >= fragments.length) {
                currentIndex = 0;
            }

            if (fragments != null && fragments[currentIndex] != null) {
                fragments[currentIndex].refreshData();
            }
        }
    }

    public void onTabRefresh() {
        onTabInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAnalytics(false);
        initTitleBar = false;
        setContentView(R.layout.layer_user_video);
        findViews();
        bindListeners();
        requestCategories(false);
    }



    @Override
    protected void onResume() {
        // Forwards resume to the visible page before super; onPause below does the same for pause.
        if (fragments != null && fragments[currentIndex] != null) {
            fragments[currentIndex].onFragmentResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (fragments != null && fragments[currentIndex] != null) {
            fragments[currentIndex].onFragmentPause();
        }
        super.onPause();
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public String getRefer() {
        return "pvideo";
    }

    private void findViews() {
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        searchButton=(ImageView)findViewById(R.id.iv_title_search);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        statusView.setLoadErrorListener(this);
    }

    public void requestCategories(boolean isGlobalCategories) {
        // With false and a non-blank "flag_video_category" pref, the pager is built from cache at
        // once and a fetch with no callback refreshes data in the background. With true or a blank
        // pref, a full fetch runs with the loading status shown.
        if (!isGlobalCategories
                && !StringUtils
                .isBlank(PrefsHelper.getPrefString("flag_video_category", ""))) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            new CategoryFetch(null).startFetch();
        } else {
            handler.sendEmptyMessage(MSG_LOAD_CATEGORIES);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
        // After a user change the first tab is selected and a full fetch with the status view is
        // forced.
        currentIndex=0;
		requestCategories(true);
    }

    class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private List<Category> categories;

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            // Returns the prebuilt fragments instead of creating new ones.
            return fragments[position];
        }

        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        public CharSequence getPageTitle(int position) {
            // Assumes position is valid for categories; setupPager sizes fragments from this same
            // list.
            return categories.get(position).name;
        }

        /**
         * Returning null means the adapter saves no fragment states for later restore.
         */
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Page 0 is never destroyed, so the first fragment stays attached however far the
            // pager moves.
            if (position != 0)
                super.destroyItem(container, position, object);
        }
    }

    private void setLoadStatus(int state) {
        statusView.setStatus(state, getRefer());
    }

    private void loadCategoriesWithCallback() {
        new CategoryFetch(new CategoryFetch.CategoryCallback() {

            @Override
            public void onComplete() {
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        }).startFetch();
    }

    public void setupPager() {
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        // The categories come from the cache, not from the fetch callback, so they are whatever
        // the last fetch stored.
        pagerAdapter.categories = VideoCategories.loadCachedCategories();
        if (!ListUtils.isEmpty(pagerAdapter.categories)) {
            // One fragment per category, and the selection is reset to the first tab.
            fragments = new BaseFragment[pagerAdapter.categories.size()];
            currentIndex = 0;
            for (int i = 0; i < pagerAdapter.categories.size(); i++) {
                Category category = pagerAdapter.categories.get(i);
            	fragments[i] = HomeRecomFragment.newInstance(getReferSeq(), category);
            }

            ViewPager viewPager = (ViewPager) this.findViewById(R.id.v_view_pager);
            
    		tabIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
    		tabIndicator.setTextSizeId(R.dimen.text_size_25);
    		
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.finishUpdate(viewPager);
            tabIndicator.setOnPageChangeListener(new CategoryPageListener());
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setCurrentItem(currentIndex, false);
            tabIndicator.setOnSelectTabClickListener(this);
            // Enters the first page directly, with the current scrollSource and cid.
            if (fragments[currentIndex] != null) {
            	
                ((HomeRecomFragment) fragments[currentIndex]).enterPage(
                        scrollSource, getCurrentCid(), getReferSeq());
            }
        }
    }

    private void onCategoriesLoadFailed() {
        // Shows a toast instead of building the pager if the activity is finishing.
        if (isFinishing()) {
            ListUtils.showToast(this, "出问题了,请重启app!", Toast.LENGTH_SHORT);
        } else {
            setupPager();
        }

    }

    class CategoryPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Reports click only when the pager rests exactly on currentIndex with zero offset;
            // any partial offset marks slide. onPageSelected then reads the last value set.
            if (arg0 == currentIndex && arg1 == 0f && arg2 == 0) {
                scrollSource = CLICK_SOURCE;
            } else {
                scrollSource = SLIDE_SOURCE;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pauses both neighbours of the new page and the previous page, then enters the new
            // one. Going from 2 to 3 pauses 2, 4 and then 2 again as the old currentIndex.
            if ((position - 1) >= 0 && currentIndex != position) {
                fragments[position - 1].onFragmentPause();
            }
            if ((position + 1) < fragments.length && currentIndex != position) {
                fragments[position + 1].onFragmentPause();
            }

            if (currentIndex >= 0 && currentIndex < fragments.length) {
                fragments[currentIndex].onFragmentPause();
            }
            // Updated before enterPage, so getCurrentCid returns the new page's cid.
            currentIndex = position;


            if (fragments[position] != null) {
                ((HomeRecomFragment) fragments[position]).enterPage(
                        scrollSource, getCurrentCid(), getReferSeq());
            }
        }
    }

    @Override
    public void onError() {
        // Both status-view retries run a full fetch with the status view.
        handler.sendEmptyMessage(MSG_LOAD_CATEGORIES);
    }

    @Override
    public void onEmptyError() {
        handler.sendEmptyMessage(MSG_LOAD_CATEGORIES);
    }

    public boolean isCurrentCategory(String cid) {
        // A blank cid never matches. With a current cid "12", any cid starting "pvideo_12"
        // matches; with no current cid, every non-blank cid matches.
        if (StringUtils.isBlank(cid)) {
            return false;
        }
        if (StringUtils.isNotBlank(getCurrentCid())) {
            return cid.startsWith(getRefer() + "_" + getCurrentCid());
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            SearchActivity.launchWithKeyword(this, getString(R.string.search_hint), getRefer());
        }
    }

    public String getCurrentCid() {
        // Returns "" when no categories are loaded or currentIndex is out of range.
        if (pagerAdapter != null && !ListUtils.isEmpty(pagerAdapter.categories)) {
            if (currentIndex >= 0 && currentIndex < pagerAdapter.categories.size()) {
                return pagerAdapter.categories.get(currentIndex).cid;
            } else {
                return "";
            }

        } else {
            return "";
        }

    }

    public Category getCurrentCategory() {
        // Follows the same rule as getCurrentCid but returns null in place of "".
        if (pagerAdapter != null && !ListUtils.isEmpty(pagerAdapter.categories)) {
            if (currentIndex >= 0 && currentIndex < pagerAdapter.categories.size()) {
                return pagerAdapter.categories.get(currentIndex);
            }
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public void onTabReselected() {
	}
	
}
