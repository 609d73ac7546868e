/*
 * Results screen for one keyword. A ViewPager holds four prebuilt SearchHomeFragment pages whose
 * array index equals the TAB_* constant, and the title bar lets the user search again in place.
 * Each new search, typed, picked from history or spoken, goes through search(). search() resets to
 * the first tab, saves the keyword to history, marks every page loading and resumes the visible
 * one; other pages resume when selected. finish() always returns RESULT_OK with topicChanged,
 * which SearchActivity reads under request code 107.
 */
package com.telvotra.android.vertical_s_henanyuju.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.account.auth.thirdparty.SinaAuth;
import com.telvotra.android.vertical_s_henanyuju.search.fragment.SearchBaseFragment;
import com.telvotra.android.vertical_s_henanyuju.search.fragment.SearchHomeFragment;
import com.telvotra.android.vertical_s_henanyuju.search.view.SearchTitleView;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.HorizontalScrollTopicsView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.PageSlidingIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.StringUtils;

/**
 * 搜索结果界面
 * 
 */
public class SearchResultActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * 全部结果
	 */
	public static final int TAB_ALL = 0;
	/**
	 * 视频
	 */
	public static final int TAB_VIDEO = 1;
	/**
	 * 频道
	 */
	public static final int TAB_PL = 2;
	/**
	 * 文章
	 */
	public static final int TAB_ARTICLE = 3;

	private SearchTitleView titleView;
	private View recomTopicsView;
	private PageSlidingIndicator pageIndicator;
	private ViewPager viewPager;
	private FragmentAdapter pagerAdapter;
	/**
	 * Built once in initViews. FragmentAdapter hands these same instances to the pager instead of
	 * creating new ones.
	 */
	private SearchBaseFragment[] fragments;

	private String keyword = "";
	private String referFrom = "";
	/**
	 * Extra keyword stored by setFragmentKeyword. getFragmentKeyword reports it on every tab
	 * except TAB_ALL.
	 */
	private String fragmentKeyword;
	/**
	 * -1 means no position. It is set only from launchWithPosition's kwpos extra and reset by
	 * clearKeywordPosition.
	 */
	private int keywordPosition = -1;
	/**
	 * Last page reported by PageChangeListener. refreshCurrentFragment reloads this page.
	 */
	private int currentPage = 0;
	private int sourceType;
	/**
	 * Set true again at the start of each search().
	 */
	public boolean resultsPending = true;

	private boolean resultChanged;

	/**
	 * Set when a topic screen reports a like change under request code 100 or 103, or through
	 * setTopicChanged, and returned to the caller in finish().
	 */
	private boolean topicChanged;	
	/**
	 * Returned by getTabType. This class never reassigns it, so it reads "all".
	 */
	private String tabType = "all";

	/**
	 * Both launchers use request code 107, the code SearchActivity checks for the liked flag.
	 * launchWithPosition also adds the kwpos extra.
	 */
	public static void launch(Activity activity, String keyword, String from, int sourceType) {
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("refer", from);
		intent.putExtra("sourceType", sourceType);
		activity.startActivityForResult(intent, 107);
	}

	public static void launchWithPosition(Activity activity, String keyword, String from, int sourceType, int position) {
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("refer", from);
		intent.putExtra("sourceType", sourceType);
		intent.putExtra("kwpos", position);
		activity.startActivityForResult(intent, 107);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不需要记录Event
		enableAnalytics(false);

		setContentView(R.layout.layer_global_search_result);
		// A null keyword closes the screen before any view is set up. Otherwise the keyword is
		// saved to history straight away.
		readIntentExtras();

		if (keyword == null) {
			finish();
		} else {
			initViews();
			bindListeners();
			titleView.searchHistoryDao.saveHistory(keyword);
		}
	}

	@Override
	public String getRefer() {
		// The tag depends on the visible page. Any index outside 0–3 throws, so every page needs a
		// case here.
		switch (getCurrentTab()) {
		case TAB_ALL:
			return "psresult_all";
		case TAB_VIDEO:
			return "psresult_v";
		case TAB_ARTICLE:
			return "psresult_article";
		case TAB_PL:
			return "psresult_pl";
		default:
			throw new IllegalArgumentException("refer not find");
		}
	}

	public int getCurrentTab() {
		// Falls back to TAB_ALL before the pager exists.
		return viewPager == null ? 0 : viewPager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.getInstance().logEvent(new String[] {
			"refer:" + getRefer(),
			"source:" + referFrom,
			"rseq:" + getReferSeq()
		});
		// Copies the refer sequence into the first page only while that page still holds 0. A
		// value already assigned is left untouched.
		if (fragments[0] != null && ((SearchHomeFragment) fragments[0]).referSeq == 0) {
			((SearchHomeFragment) fragments[0]).referSeq = getReferSeq();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the visible page is told it is pausing.
		fragments[getCurrentTab()].onFragmentPause();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * 处理返回键
	 */
	private void handleBack() {
		if (titleView.listArea.getVisibility() == View.VISIBLE) {
			titleView.listArea.setVisibility(View.GONE);
		} else {
			finish(); //退出搜索
		}
	}

	/**
	 * 搜索当前关键字
	 */
	public void search(String keyword, int sourceType) {
		// Null, empty or whitespace-only input shows a toast and changes nothing.
		if (TextUtils.isEmpty(keyword) || StringUtils.isBlank(keyword.trim())) {	 // 搜索关键字不能为空
			ListUtils.showToast(this, R.string.search_search_tips, 0);
			return;
		}
		//用户点击搜索 交换到搜索结果界面
		resultsPending = true;
		if (viewPager != null) {
			// 将显示界面切换到默认界面
			if (viewPager.getCurrentItem() != TAB_ALL) {
				// The switch has no animation, so getRefer below already reports psresult_all for
				// the ad request.
				viewPager.setCurrentItem(TAB_ALL, false);
			}
		}

		analyticsDisEvent();
		//重置refer流程号
		resetReferSeq();

		this.keyword = keyword;

		// Only a keyword chosen inside the results writes itself into the input here. Typed input
		// already shows the text, and the voice and history paths call setKeyword after search
		// returns.
		if (sourceType == SearchActivity.SOURCE_RESULT_KEYWORD) {
			titleView.keywordInput.setText(this.keyword);
		}
		this.sourceType = sourceType;
		titleView.setShowSearchResult(false);
		titleView.listArea.setVisibility(View.GONE);
		titleView.searchHistoryDao.saveHistory(keyword);

		AdManager.getInstance().requestAdsOnEvent(getRefer());

		// Every page is marked loading for the new keyword. Only the visible page, TAB_ALL after
		// the reset, is resumed now; the others are resumed by PageChangeListener when they are
		// selected.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments != null && fragments[i] != null) {
				fragments[i].setLoading(true);
			}
		}

		int index = viewPager.getCurrentItem();
		if (fragments != null && fragments[index] != null) {
			fragments[index].onFragmentResume();
		}

		// The keyboard is hidden from the input's window once the search has been started.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(titleView.keywordInput.getWindowToken(), 0);
		}
	}

	public void setResultChanged(boolean hasFriendChanged) {
		this.resultChanged = hasFriendChanged;
	}

	public boolean isResultChanged() {
		return this.resultChanged;
	}

	public String getCurrentFragmentQuery() {
		// Gives an empty string when the visible page has no fragment, otherwise that page's own
		// source string.
		return fragments == null || fragments[viewPager.getCurrentItem()] == null ? "" : fragments[viewPager.getCurrentItem()].getPageSource();
	}

	public String getFragmentKeyword() {
		return viewPager.getCurrentItem() == TAB_ALL ? "" : fragmentKeyword;
	}

	public void setFragmentKeyword(String fragmentKeyword) {
		this.fragmentKeyword = fragmentKeyword;
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra("keyword");
			referFrom = intent.getStringExtra("refer");
			// Missing extras fall back to SOURCE_TYPED and -1. keyword and refer become null if
			// absent.
			sourceType = intent.getIntExtra("sourceType", SearchActivity.SOURCE_TYPED);
			keywordPosition = intent.getIntExtra("kwpos", -1);
		}
	}

	private void initViews() {
		titleView = (SearchTitleView) findViewById(R.id.v_search_title);
		// Results always use the video search type.
		titleView.setSearchType(SearchActivity.SEARCH_TYPE_VIDEO);

		titleView.hideDivider();
		titleView.setKeyword(keyword);

		pageIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		pageIndicator.setTextSizeId(R.dimen.text_size_25);
		pageIndicator.setTextColorResource(R.color.text_color_main_black);
		pageIndicator.setShouldExpand(false);
		viewPager = (ViewPager) findViewById(R.id.v_view_pager);

		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		// Titles are read by position, so the string array needs at least as many entries as there
		// are fragments.
		pagerAdapter.titles = getResources().getStringArray(R.array.search_home_fragment_name);

		// The array must be filled before setAdapter, because the adapter's getCount and getItem
		// read it.
		fragments = new SearchBaseFragment[4];
		fragments[0] = SearchHomeFragment.newInstance(0, getReferSeq());
		fragments[1] = SearchHomeFragment.newInstance(1, getReferSeq());
		fragments[3] = SearchHomeFragment.newInstance(3, getReferSeq());
		fragments[2] = SearchHomeFragment.newInstance(2, getReferSeq());

		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		// The listener is registered on the indicator, which is bound to the pager just above.
		pageIndicator.setOnPageChangeListener(new PageChangeListener());
	}

	private void bindListeners() {
		titleView.actionButton.setOnClickListener(this);
		// The activity handles suggestion taps itself in onItemClick, and editor actions go to
		// editorActionListener.
		titleView.tipsList.setOnItemClickListener(this);
		titleView.keywordInput.setOnEditorActionListener(editorActionListener);
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getKeywordPosition() {
		return keywordPosition;
	}

	public void clearKeywordPosition() {
		keywordPosition = -1;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setTopicChanged(boolean hasFriendChanged) {
		this.topicChanged = hasFriendChanged;
	}

	public void setCurrentTab(int index) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
	}

	public String getTabType() {
		return tabType;
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.actionButton) { // 点击按钮
			String keyword = this.titleView.keywordInput.getText().toString();
			// Blank input makes the action button close the screen instead of searching.
			if (StringUtils.isBlank(keyword)) {
				finish();
			} else {
				search(keyword, SearchActivity.SOURCE_TYPED);
			}
		}
	}

	/**
	 * 重置所有Fragment并重新加载当前页
	 */
	private void refreshCurrentFragment() {
		// Returns early when the array is missing or currentPage has no fragment. Otherwise every
		// page is marked loading and only the current one loads page 1.
		if (fragments == null || currentPage >= fragments.length || fragments[currentPage] == null) {
			return;
		}
		for (SearchBaseFragment fragment : fragments) {
			fragment.setLoading(true);
		}
		fragments[currentPage].loadData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, is also forwarded to SinaAuth after the superclass has
		// seen it.
		SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: //语音搜索
				// The first recognized phrase is searched and then shown in the input.
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String keyword = matches.get(0);
				search(keyword, SearchActivity.SOURCE_VOICE);
				titleView.setKeyword(keyword);
				break;
			// Codes 100 and 103 are handled alike. A reported like change refreshes the first
			// page's list and sets topicChanged so that finish() passes it on.
			case 100:
				if (data != null) { //返回系列话题信息
					boolean topicChangeLike = data.getBooleanExtra("extra_topic_change_like", false);
					if (topicChangeLike) {	//点赞改变
						if (fragments[0] != null) {
							((SearchHomeFragment) fragments[0]).refreshList();
						}
						topicChanged = true;
					}
				}
				break;
			case 103:
				if (data != null) { //返回系列话题信息
					boolean topicChangeLike = data.getBooleanExtra("extra_topic_change_like", false);
					if (topicChangeLike) {	//点赞改变
						if (fragments[0] != null) {
							((SearchHomeFragment) fragments[0]).refreshList();
						}
						topicChanged = true;
					}
				}
				break;

			default:
				break;
			}
		}

		// Code 119 reloads page 1 of the first page whatever the resultCode.
		if (requestCode == 119) {
			if (fragments[0] != null) {
				fragments[0].loadData(1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == titleView.tipsList) {
			// A tapped history entry is searched with SOURCE_HISTORY, and null items are ignored.
			SearchHistory searchHistory = (SearchHistory) titleView.historyAdapter.getItem(position);
			if (searchHistory != null) {	// 点击历史记录的条目
				search(searchHistory.keyword, SearchActivity.SOURCE_HISTORY);
				titleView.setKeyword(searchHistory.keyword);
			}
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("extra_topic_change_like", topicChanged);
		setResult(Activity.RESULT_OK, intent);
		// titleView is null when onCreate closed early on a null keyword. The keyboard is hidden
		// only for the two home referral tags.
		if (titleView != null && ("phome".equals(referFrom) || "phome_search".equals(referFrom))) {	
			// 隐藏软键盘
			AppUtils.hideSoftInput(this, titleView.keywordInput);
		}
		super.finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			String keyword = titleView.keywordInput.getText().toString();
			// There is no blank check here, because search() itself shows the toast. Returning
			// true consumes the editor action.
			search(keyword, SearchActivity.SOURCE_TYPED);
			return true;
		}
	};

	/**
	 * 内部类 Fragment适配器
	 * 
	 */
	class FragmentAdapter extends FragmentStatePagerAdapter {

		private String[] titles;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for the position rather than creating one.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * 内部类 ViewPager的页面改变监听事件
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int page) {
			// Resumes the newly selected page and records it for refreshCurrentFragment.
			fragments[page].onFragmentResume();
			currentPage = page;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	public void showRecomTopics(Topic topic, final List<Topic> topics) {

		// Nothing is shown for an empty list.
		if (ListUtils.isEmpty(topics)) {
			return;
		}
		// The overlay is added to the window's content root, so it covers the pager. Each call
		// inflates and adds a new overlay and keeps a reference only to the latest one.
		recomTopicsView = LayoutInflater.from(mContext).inflate(R.layout.include_show_recom_topics, null);

		ViewGroup viewGrop = (ViewGroup) getWindow().findViewById(android.R.id.content);
		viewGrop.addView(recomTopicsView);

		HorizontalScrollTopicsView recomTopicsScroll = (HorizontalScrollTopicsView) recomTopicsView.findViewById(R.id.hsl_recom_topics);
		recomTopicsScroll.setCurTopic(topic);
		recomTopicsScroll.setColseable(View.VISIBLE);
		recomTopicsScroll.setOtherInfo(keyword);
		recomTopicsScroll.setRefer("psresult_l");
		recomTopicsScroll.setTopics(topics);
		Animation translateAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
		recomTopicsScroll.clearAnimation();
		recomTopicsScroll.startAnimation(translateAnim);

		// Tapping the overlay refreshes the first page's list when that page is visible, then
		// removes the overlay.
		recomTopicsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == 0) {
					((SearchHomeFragment) fragments[0]).refreshList();
				}
				hideRecomTopics();
			}
		});
	}

	public void hideRecomTopics() {
		// Removes the view held in recomTopicsView, which is the one added by the latest
		// showRecomTopics call.
		ViewGroup viewGrop = (ViewGroup) getWindow().findViewById(android.R.id.content);
		viewGrop.removeView(recomTopicsView);
	}
}
