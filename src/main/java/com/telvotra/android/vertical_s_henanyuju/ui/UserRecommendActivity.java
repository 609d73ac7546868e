/*
 * Shows recommendation categories as swipeable tabs, with one fragment per category read from the
 * local category store, plus a search icon and a load-status view. Loading runs through the
 * handler: loadCategories or a retry posts a message, a category sync may run, and
 * onCategoriesReady then calls setupViewPager, which rebuilds the adapter and the fragments array.
 * The lifecycle callbacks, the page listener, the adapter and three broadcast receivers all share
 * that array and currentIndex. The receivers are registered in onCreate and unregistered in
 * onDestroy. Page changes record whether a click or a swipe caused them and pass that to the
 * fragment being entered.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.NewUserRecomView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.HomeRecomFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.UserAttentionPlFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.List;

import unnamed.CategorySync;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.VideoCategories;

public class UserRecommendActivity extends BaseTabActivity implements View.OnClickListener , LoadStatusView.LoadErrorListener, PageSlidingIndicator.OnSelectTabClickListener{

	/**
	 * Handler message codes: MSG_CHECK_CATEGORY shows status 0 and starts a sync, MSG_SHOW_ERROR
	 * shows status 3 and then builds the pager from stored categories, and MSG_NEW_USER_RECOM
	 * opens the new-user view.
	 */
	private final static int MSG_CHECK_CATEGORY = 1;
	private final static int MSG_SHOW_ERROR = 2;
	private final static int MSG_SETUP_FRAGMENTS = 3;
	private final static int MSG_NEW_USER_RECOM = 4;

	/**
	 * Values for pageChangeSource, handed to fragments to say how the current page was reached.
	 */
	public static String SOURCE_SLIDE = "slide";
	public static String SOURCE_CLICK = "click";

	private PageSlidingIndicator pageIndicator;

	private LoadStatusView statusView;

	private NewUserRecomView newUserRecomView;
	private ImageView searchIcon;
	/**
	 * Holds one fragment per category, in category order. setupViewPager rebuilds it, and the
	 * adapter reads it, so its length is the page count.
	 */
	private BaseFragment [] fragments;
	private CategoryPagerAdapter pagerAdapter;
	/**
	 * Index of the selected page, used for both fragments and the adapter's categories.
	 */
	private int currentIndex;
	private TopicChangeReceiver topicReceiver;
	private AttentionChangeReceiver attentionReceiver;
	private CategoryRefreshReceiver categoryReceiver;

	public String pageChangeSource = SOURCE_CLICK;

	/**
	 * True until the first pager setup with categories. That first setup selects the second tab
	 * instead of the first.
	 */
	private boolean firstLoad = true;
	/**
	 * A Handler built with no looper uses the creating thread's looper, so sync callbacks that
	 * post here have their UI work run on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_CATEGORY:
				showLoadStatus(0);
				loadRecommendData();
				break;
			case MSG_SHOW_ERROR:
				showLoadStatus(3);
				onCategoriesReady();
				break;
			case MSG_NEW_USER_RECOM:
				initNewUserView();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAnalytics(false);
		initTitleBar = false;

		setContentView(R.layout.layer_user_recommend);
		bindViews();
		bindListeners();

		// Runs after the views are bound because the handler needs statusView. The posted message
		// is handled only after onCreate returns.
		loadCategories(false);
		registerReceivers();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		// Forwards resume only to the visible fragment; the page listener pauses the other
		// fragments when pages change.
		if (fragments != null && fragments[currentIndex] != null) {
			fragments[currentIndex].onFragmentResume();
		}

		if (newUserRecomView != null && newUserRecomView.getVisibility() == View.VISIBLE) {
			newUserRecomView.refresh();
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

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if it was created.
		super.onDestroy();
		if (topicReceiver != null) {
			unregisterReceiver(topicReceiver);
		}

		if (attentionReceiver != null) {
			unregisterReceiver(attentionReceiver);
		}

		if (categoryReceiver != null) {
			unregisterReceiver(categoryReceiver);
		}
	}

	private void bindViews() {
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		searchIcon = (ImageView)findViewById(R.id.iv_title_search);
	}

	private void bindListeners() {
		searchIcon.setOnClickListener(this);
		statusView.setLoadErrorListener(this);
	}

	/**
	 * Topic saves or deletes reset the attention fragment, attention changes refresh it, and a
	 * category refresh reloads categories while the new-user view is visible.
	 */
	private void registerReceivers() {
		topicReceiver = new TopicChangeReceiver();
		IntentFilter topicFilter = new IntentFilter();
		topicFilter.addAction("action_delete_topic");
		topicFilter.addAction("action_save_topic");
		registerReceiver(topicReceiver, topicFilter);

		IntentFilter attentionFilter = new IntentFilter();
		attentionFilter.addAction("action_pl_attention_change");
		attentionReceiver = new AttentionChangeReceiver();
		mContext.registerReceiver(attentionReceiver, attentionFilter);

		IntentFilter categoryFilter = new IntentFilter();
		categoryFilter.addAction("flag_refresh_category_data");
		categoryReceiver = new CategoryRefreshReceiver();
		mContext.registerReceiver(categoryReceiver, categoryFilter);
	}

	public void loadCategories(boolean forceLoad) {
		// cached categories are shown at once and synced in the background
		if (!forceLoad && !ListUtils.isEmpty(DaoProvider.getDao(CategoryDao.class).listAll())) {
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			CategorySync categorySync = new CategorySync(null);
			categorySync.startSync();
		} else {
			// On a forced load, or with nothing stored, shows status 0 and waits for the sync
			// before the pager is built.
			handler.sendEmptyMessage(MSG_CHECK_CATEGORY);
		}
	}

	private void showLoadStatus(int status) {
		statusView.setStatus(status, getRefer());
	}

	/**
	 * Success and failure post the same message, so after a failed sync the pager is built from
	 * whatever the store holds. With nothing stored, setupViewPager leaves the pager unset.
	 */
	private void loadRecommendData() {
		CategorySync categorySync = new CategorySync(new CategorySync.CategoryCallback(){
			@Override
			public void onFailure() {
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
			};

			@Override
			public void onComplete() {
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
			};
		});
		categorySync.startSync();
	}

	/**
	 * Rebuilds the adapter and fragments from the stored categories on every call; an empty list
	 * changes nothing. The category with cid "3" gets the attention fragment and every other
	 * category gets a recommend fragment. Example: with four categories the first call sets
	 * currentIndex to 1, and later calls start at 0.
	 */
	public void setupViewPager() {
		pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		pagerAdapter.categories = VideoCategories.loadDbCategories();
		if (!ListUtils.isEmpty(pagerAdapter.categories)) {
			if (newUserRecomView != null) {
				newUserRecomView.setVisibility(View.GONE);
			}

			fragments = new BaseFragment [pagerAdapter.categories.size()];
			currentIndex = 0;
			if (firstLoad) {
				// the first load opens the second tab when there is one
				if (1 < pagerAdapter.categories.size()) {
					currentIndex = 1;
				}
				firstLoad = false;
			}
			for (int i = 0; i < pagerAdapter.categories.size(); i++) {
				Category category = pagerAdapter.categories.get(i);
				if ("3".equals(category.cid)) {
					fragments[i] = UserAttentionPlFragment.newInstance(getReferSeq());
				} else {
					fragments[i] = HomeRecomFragment.newInstance(getReferSeq(), category);
				}
			}
			ViewPager viewPager = (ViewPager) findViewById(R.id.v_view_pager);
			pageIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
			pageIndicator.setTextSizeId(R.dimen.text_size_25);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.finishUpdate(viewPager);
			pageIndicator.setOnPageChangeListener(new PageChangeListener());
			pageIndicator.setViewPager(viewPager);
			// Jumps without animation to the starting tab chosen above.
			pageIndicator.setCurrentItem(currentIndex, false);
			pageIndicator.setOnSelectTabClickListener(this);

			// The attention branch applies at any index. Any other fragment is cast to
			// HomeRecomFragment.
			if (fragments[currentIndex] != null) {
				if (fragments[currentIndex] instanceof UserAttentionPlFragment) {
					UserAttentionPlFragment fragment = (UserAttentionPlFragment)fragments[currentIndex];
					fragment.updateRefer(pageChangeSource, getCurrentCid(), getReferSeq());
				} else {
					HomeRecomFragment fragment = (HomeRecomFragment)fragments[currentIndex];
					fragment.enterPage(pageChangeSource, getCurrentCid(), getReferSeq());
				}
			}
		}
	}

	/**
	 * Builds the pager only while the activity is not finishing; a finishing activity shows a
	 * short toast instead.
	 */
	private void onCategoriesReady() {
		if (isFinishing()) {
			ListUtils.showToast(UserRecommendActivity.this, "出问题了,请重启app!", Toast.LENGTH_SHORT);
		} else {
			setupViewPager();
		}
	}

	/**
	 * Shows and reloads the new-user view. setupViewPager hides it again once categories are
	 * stored.
	 */
	private void initNewUserView() {
		newUserRecomView = (NewUserRecomView)findViewById(R.id.v_user_recom);
		newUserRecomView.show();
		newUserRecomView.reload(false);
	}

	/**
	 * Checks only slot 0, so the reset happens only when the attention category is the first tab.
	 */
	class TopicChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}

			if (fragments != null && fragments[0] != null) {
				if (fragments[0] instanceof UserAttentionPlFragment) {
					UserAttentionPlFragment fragment = (UserAttentionPlFragment)fragments[0];
					fragment.reset();
				}
			}
		}
	}

	/**
	 * Refreshes the attention fragment only when it sits in slot 0.
	 */
	class AttentionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}

			if ("action_pl_attention_change".equals(intent.getAction()) && fragments != null && fragments[0] != null) {
				if (fragments[0] instanceof UserAttentionPlFragment) {
					fragments[0].refreshData();
				}
			}
		}
	}

	/**
	 * Forces a category reload only while the new-user view is showing.
	 */
	class CategoryRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}

			if (newUserRecomView != null && newUserRecomView.getVisibility() == View.VISIBLE) {
				loadCategories(true);
			}
		}
	}

	/**
	 * Blank refs never match, and with no current cid every non-blank ref matches. Example: refer
	 * "phome" with cid "7" accepts "phome_7_list" and also "phome_71", because only the prefix is
	 * compared.
	 */
	public boolean isCurrentCategoryRef(String ref) {
		if (StringUtils.isBlank(ref)) {
			return false;
		}

		if (StringUtils.isNotBlank(getCurrentCid())) {
			return ref.startsWith(getRefer() + "_" + getCurrentCid());
		}
		return true;
	}

	/**
	 * Returns an empty string when no pager is built, the category list is empty or currentIndex
	 * is out of range. getCurrentCategory returns null in the same cases.
	 */
	public String getCurrentCid() {
		if (pagerAdapter != null && !ListUtils.isEmpty(pagerAdapter.categories)) {
			if (currentIndex >= 0 && currentIndex < pagerAdapter.categories.size()) {
				return pagerAdapter.categories.get(currentIndex).cid;
			}
		}
		return "";
	}

	public Category getCurrentCategory() {
		if (pagerAdapter != null && !ListUtils.isEmpty(pagerAdapter.categories)) {
			if (currentIndex >= 0 && currentIndex < pagerAdapter.categories.size()) {
				return pagerAdapter.categories.get(currentIndex);
			}
		}
		return null;
	}

	public void onSourceChanged(String ref) {
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// no offset on the current page means the tab was clicked rather than swiped
			if (position == currentIndex && positionOffset == 0f && positionOffsetPixels == 0) {
				pageChangeSource = SOURCE_CLICK;
			}else{
				pageChangeSource = SOURCE_SLIDE;
			}
		}

		/**
		 * Expects fragments to be built with every slot non-null. Both neighbours of the new page
		 * are paused only when it differs from currentIndex, and the old page is always paused
		 * before switching. Example: moving from 1 to 2 of four pages pauses 1, 3 and 1 again,
		 * then enters 2. Reselecting 2 pauses only 2 before entering it again.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position - 1 >= 0 && currentIndex != position) {
				fragments[position - 1].onFragmentPause();
			}

			if (position + 1 < fragments.length && currentIndex != position) {
				fragments[position + 1].onFragmentPause();
			}

			if (currentIndex >= 0 && currentIndex < fragments.length) {
				fragments[currentIndex].onFragmentPause();
			}

			currentIndex = position;

			if (fragments[position] instanceof HomeRecomFragment) {
				HomeRecomFragment fragment = (HomeRecomFragment)fragments[position];
				fragment.enterPage(pageChangeSource, getCurrentCid(), getReferSeq());
			} else if (fragments[position] instanceof UserAttentionPlFragment) {
				UserAttentionPlFragment fragment = (UserAttentionPlFragment)fragments[position];
				fragment.updateRefer(pageChangeSource, getCurrentCid(), getReferSeq());
			}

		}

	}

	/**
	 * Serves the prebuilt fragments instead of creating them. The page count follows fragments and
	 * the titles follow categories, and setupViewPager keeps the two the same size.
	 */
	class CategoryPagerAdapter extends FragmentStatePagerAdapter{

		private List<Category> categories;

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).name;
		}

		/**
		 * Saves no page state, so the pager restores no fragment states from this adapter.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// the first page is never destroyed
			if (position != 0) {
				super.destroyItem(container, position, object);
			}
		}
	}

	/**
	 * Both retry callbacks from the status view rerun the full load: status 0 and a category sync.
	 */
	@Override
	public void onError() {
		handler.sendEmptyMessage(MSG_CHECK_CATEGORY);
	}

	@Override
	public void onEmptyError() {
		handler.sendEmptyMessage(MSG_CHECK_CATEGORY);
	}

	@Override
	public void onClick(View view) {
		if (view == searchIcon) {
			SearchActivity.launchWithKeyword(this, getString(R.string.search_hint), getRefer());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Does nothing when checkAndUpdateClickTime returns false. If currentIndex is past the end, it
	 * falls back to 0 before the current fragment is refreshed.
	 */
	@Override
	public void onTabInit() {
		if (!checkAndUpdateClickTime()) {
			return;
		}

		if (fragments != null && currentIndex >= fragments.length) {
			currentIndex = 0;
		}
		if (fragments != null && fragments[currentIndex] != null) {
			fragments[currentIndex].refreshData();
		}
	}

	public void onTabRefresh() {
		onTabInit();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public String getRefer() {
		return "phome";
	}

	/**
	 * A user change resets to the first tab and forces a sync, after which setupViewPager rebuilds
	 * every fragment.
	 */
	@Override
	public void onUserInfoChanged(UserInfo oldUserInfo,
			UserInfo newUserInfo) {
		currentIndex = 0;
		loadCategories(true);
	}

	public void onTabCreated() {
	}

	/**
	 * Expects a built fragments array and an index inside it.
	 */
	public void refreshFragment(int index) {
		if (fragments[index] != null) {
			fragments[index].refreshData();
		}
	}
}
