/*
 * Search entry screen. It reads the caller's referral tag and optional hint keyword, shows recent
 * search history and a block of suggested keywords as clickable chips, and sends a chosen or typed
 * keyword to SearchResultActivity. Suggested keywords are cached as raw JSON in preferences.
 * onCreate first renders that cache through loadHotKeys, then HotKeysTask fetches a fresh page,
 * stores it and renders again. Every search path goes through search(), which rejects blank
 * keywords. The liked-topic flag that the results screen returns is passed back to this screen's
 * caller in finish().
 */
package com.telvotra.android.vertical_s_henanyuju.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.HotSearchContent;
import com.telvotra.android.vertical_s_henanyuju.search.view.SearchTitleView;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.AdManager;
import unnamed.AppUtils;
import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TextRequest;
import unnamed.ApiParams;
import unnamed.UrlConfig;

/**
 * 搜索话题界面
 * 
 */
public class SearchActivity extends BaseActivity implements OnClickListener {

	/**
	 * 输入框搜索
	 */
	public static final int SOURCE_TYPED = 0;
	/**
	 * These source codes travel with each search into SearchResultActivity.launch as its
	 * sourceType. This screen itself passes SOURCE_TYPED, SOURCE_SUGGEST for history chips,
	 * SOURCE_HISTORY, SOURCE_VOICE and SOURCE_HOT_KEY.
	 */
	public static final int SOURCE_SUGGEST = 1;
	/**
	 * 历史记录搜索
	 */
	public static final int SOURCE_HISTORY = 2;
	public static final int SOURCE_HOME_KEYWORD = 3;
	/**
	 * 语音搜索
	 */
	public static final int SOURCE_VOICE = 4;
	public static final int SOURCE_TOPIC = 5;
	public static final int SOURCE_RESULT_KEYWORD = 6;
	public static final int SOURCE_CATEGORY = 7;
	public static final int SOURCE_TAG = 8;
	public static final int SOURCE_SHARE = 9;

	/**
	 * 热搜搜索
	 */
	public static final int SOURCE_HOT_KEY = 13;

	public static final int SOURCE_GUESS_LIKE = 14;
	public static final int SOURCE_RECOMMEND = 15;
	
	/**
	 * The search type chooses which history store and hint the title view uses, and getRefer
	 * reports it.
	 */
	public static final int SEARCH_TYPE_VIDEO = 1;
	public static final int SEARCH_TYPE_TOPIC = 2;

	private SearchTitleView titleView;

	private ScrollView historyScroll;
	private LinearLayout historyArea;
	private TextView clearHistoryButton;
	private FlowLayout historyFlow;

	private LinearLayout guessArea;
	private TextView guessFlag;
	private FlowLayout guessFlow;
	private TextView refreshButton;

	/**
	 * 跳转来源
	 */
	private String referFrom = "";
	/**
	 * Keyword passed by launchWithKeyword. It is shown as the input hint, not as text, so pressing
	 * the action button without typing still closes the screen.
	 */
	private String searchKey = "";
	private int searchType = SEARCH_TYPE_VIDEO;
	/**
	 * Start index sent to the suggested-keyword request on refresh. Each refresh adds the number
	 * of chips now shown, e.g. 0 → 15 → 30 when each page fills all 15 slots.
	 */
	private int startOffset;
	private int pageIndex;
	/**
	 * Last parsed suggested-keyword content. It stays null until a cached or fetched JSON parses,
	 * and HotKeysTask sends start=0 while it is null.
	 */
	private HotSearchContent hotSearchContent;

	/**
	 * Set from the results screen's reply under request code 107 and handed back to this screen's
	 * caller in finish().
	 */
	public boolean topicChangeLiked;

	/**
	 * 本地推荐Key
	 */
	private static final String FLAG_HOT_KEYS = "flag_hot_keys";

	/**
	 * Both launchers start this screen for a result with request code 106, so the caller receives
	 * what finish() puts in the reply.
	 */
	public static void launch(Activity activity, String from) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("refer", from);
		activity.startActivityForResult(intent, 106);
	}

	public static void launchWithKeyword(Activity activity, String keyword, String from) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("search_key", keyword);
		intent.putExtra("refer", from);
		activity.startActivityForResult(intent, 106);
	}

	@Override
	public String getRefer() {
		// Analytics referral tag, which differs between video search and topic search.
		return searchType == SEARCH_TYPE_VIDEO ? "psearch_v" : "psearch_t";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不需要记录Event
		enableAnalytics(false);

		setContentView(R.layout.layer_search_topic);

		// The order matters. Extras must be read before initViews sets the hint from searchKey and
		// searchType, and views must exist before listeners are bound to them.
		readIntentExtras();
		initViews();
		bindListeners();

		// 读取本地推荐热词
		loadHotKeys(true);
		// Cached keywords render at once, and the block is hidden if there are none. Then this
		// initial fetch asks from offset 0 and re-renders on success.
		new HotKeysTask(true).start();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// An extra missing from the intent yields null here, replacing the empty-string field
			// defaults.
			referFrom = intent.getStringExtra("refer");
			searchKey = intent.getStringExtra("search_key");
			searchType = intent.getIntExtra("search_type", SEARCH_TYPE_VIDEO);
			// This second assignment leaves searchType at SEARCH_TYPE_VIDEO whatever the intent
			// carried.
			searchType = SEARCH_TYPE_VIDEO;

		}

	}

	private void initViews() {
		titleView = (SearchTitleView) findViewById(R.id.v_search_title);
		titleView.setSearchType(searchType);
		if (searchType == SEARCH_TYPE_TOPIC) {
			titleView.keywordInput.setHint("搜索兴趣频道");
		} else {
			// A blank or null searchKey gives an empty hint.
			titleView.keywordInput.setHint(StringUtils.isBlank(searchKey) ? "" : searchKey);
		}
		titleView.requestFocus();

		historyScroll = (ScrollView) findViewById(R.id.scroll_history);
		historyArea = (LinearLayout) findViewById(R.id.v_history_area);
		clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
		historyFlow = (FlowLayout) findViewById(R.id.flayout_search_history);
		// Both chip flows get a limit of 3 through setMaxLines.
		historyFlow.setMaxLines(3);

		refreshButton = (TextView) findViewById(R.id.tv_refresh_search);

		guessArea = (LinearLayout) findViewById(R.id.llayout_guess_search);
		guessFlag = (TextView) findViewById(R.id.tv_guess_search_flag);
		guessFlow = (FlowLayout) findViewById(R.id.flayout_guess_search);
		guessFlow.setMaxLines(3);
	}

	private void bindListeners() {
		titleView.actionButton.setOnClickListener(this);
		// Taps in the suggestion list go to historyItemClickListener, and editor actions such as
		// the keyboard's search key go to editorActionListener. Plain clicks on the action button,
		// the clear and refresh buttons and the input itself go to onClick.
		titleView.tipsList.setOnItemClickListener(historyItemClickListener);
		titleView.keywordInput.setOnEditorActionListener(editorActionListener);

		clearHistoryButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		titleView.keywordInput.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so a keyword that SearchResultActivity saved to history shows
		// up when the user comes back here.
		refreshHistory();
		EventLogger.getInstance().logEvent(new String[] {
			"refer:" + getRefer(),
			"rseq:" + getReferSeq(),
			"source:" + referFrom,
		});
	}

	/**
	 * 刷新历史搜索记录
	 */
	private void refreshHistory() {
		if (searchType == SEARCH_TYPE_VIDEO) {
			// Asks for 15 recent entries. The flow is emptied before it is refilled so that
			// repeated resumes do not duplicate chips. An empty list hides the whole area.
			List<SearchHistory> list = titleView.searchHistoryDao.getRecentHistory(15);
			if (ListUtils.isEmpty(list)) {
				historyArea.setVisibility(View.GONE);
			} else {
				historyArea.setVisibility(View.VISIBLE);
				historyFlow.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					// History chips search with SOURCE_SUGGEST. SOURCE_HISTORY is used for taps in
					// the suggestion list.
					historyFlow.addView(createHotKeyView(list.get(i).keyword, SOURCE_SUGGEST));
				}
			}
		} else {
			List<SearchTopicHistory> list = titleView.searchTopicHistoryDao.getAll();
			if (ListUtils.isEmpty(list)) {
				historyArea.setVisibility(View.GONE);
			} else {
				historyArea.setVisibility(View.VISIBLE);
				historyFlow.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					historyFlow.addView(createHotKeyView(list.get(i).keyword, SOURCE_SUGGEST));
				}
			}
		}
	}

	/**
	 * 初始化 热搜以及猜你喜欢区域
	 */
	private void loadHotKeys(boolean hideWhenEmpty) {
		// hideWhenEmpty is true only for the first render from cache. After a network refresh, an
		// unparseable or empty result leaves the block as it was instead of hiding it. A blank
		// cache changes nothing, and parse or view errors are logged and swallowed.
		try {
			String hotKeysJson = PrefsHelper.getPrefString(FLAG_HOT_KEYS, "");
			if (StringUtils.isNotBlank(hotKeysJson)) {
				hotSearchContent = JsonUtils.fromJson(hotKeysJson, HotSearchContent.class);

				if (hotSearchContent == null) {
					if (hideWhenEmpty) {
						guessArea.setVisibility(View.GONE);
					}
				} else {
					if (hotSearchContent.guessSearch == null || ListUtils.isEmpty(hotSearchContent.guessSearch.results)) {
						if (hideWhenEmpty) {
							guessArea.setVisibility(View.GONE);
						}
					} else {
						guessArea.setVisibility(View.VISIBLE);
						guessFlag.setText(hotSearchContent.guessSearch.name);
						// Old chips are cleared first. Each result becomes a chip that searches
						// with SOURCE_HOT_KEY.
						guessFlow.removeAllViews();
						for (int i = 0; i < hotSearchContent.guessSearch.results.size(); i++) {
							guessFlow.addView(createHotKeyView(hotSearchContent.guessSearch.results.get(i), SOURCE_HOT_KEY));
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	private View createHotKeyView(final String keyword, final int sourceType) {
		// The chip is inflated without a parent, so its layout params are set here explicitly.
		// Margin params give the flow layout spacing between chips.
		TextView hotButton = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.include_search_hot_key, null);
		hotButton.setText(keyword);
		hotButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		hotButton.setTextColor(getResources().getColor(R.color.text_color_main_black));
		hotButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword and source are captured per chip, so each chip searches its own
				// text.
				search(keyword, sourceType);
			}
		});
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.margin8);
		lp.setMargins(margin, margin, margin, margin);
		hotButton.setLayoutParams(lp);
		int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.padding5);
		int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.padding10);
		hotButton.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
		return hotButton;
	}

	/**
	 * 开始搜索
	 */
	private void search(String keyword, int sourceType) {
		// Null, empty and whitespace-only keywords are rejected with a toast. For example "  "
		// trims to empty and launches nothing.
		if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {	 // 搜索关键字不能为空

			AdManager.getInstance().requestAdsOnEvent("psresult");

			// Opens the results screen with request code 107. The input is cleared afterwards, so
			// coming back here shows an empty box.
			SearchResultActivity.launch(this, keyword, referFrom, sourceType);
			this.titleView.keywordInput.setText("");
			hideSuggestions();
		} else {
			ListUtils.showToast(SearchActivity.this, R.string.search_search_tips, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.actionButton) { //点击按钮
			String keyword = this.titleView.keywordInput.getText().toString();
			// With an empty box, the action button acts as cancel and closes the screen.
			if (StringUtils.isBlank(keyword)) {
				finish();
			} else {
				search(keyword, SOURCE_TYPED);
			}
		} else if (v == titleView.keywordInput) { // 点击搜索输入框
			String keyword = this.titleView.keywordInput.getText().toString();
			// Tapping the empty input brings the history scroll back into view. Non-empty text
			// leaves it unchanged.
			if (StringUtils.isBlank(keyword)) {	      // 如果搜索为空，显示搜索历史
				historyScroll.setVisibility(View.VISIBLE);
			}
		} else if (v == clearHistoryButton) {
			// Clears only the video search history store, then re-renders. The re-render hides the
			// area when the list comes back empty.
			DaoProvider.getDao(SearchHistoryDao.class).deleteAll();
			refreshHistory();
		} else if (v == refreshButton) {
			// The button stays disabled until HotKeysTask reports success, error or auth failure,
			// so repeated taps cannot start overlapping requests that each advance the offset.
			refreshButton.setEnabled(false);
			EventLogger.getInstance().logEvent("btncli", new String[] {
				"type:change",
				"refer:" + getRefer()
			});
			// Advances past the chips now shown. With 15 chips and startOffset 0, the next request
			// asks for start=15.
			startOffset = startOffset + guessFlow.getViewCount();
			new HotKeysTask(false).start();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * 隐藏搜索建议区域
	 */
	public void hideSuggestions() {
		if (titleView.listArea.getVisibility() == View.VISIBLE) {
			titleView.listArea.setVisibility(View.GONE); //隐藏联想下拉框
		}
	}

	/**
	 * 处理返回键
	 */
	private void handleBack() {
		// Back first collapses an open suggestion dropdown. Only a second press leaves the screen.
		if (titleView.listArea.getVisibility() == View.VISIBLE) {
			titleView.listArea.setVisibility(View.GONE);
		} else {
			finish(); //退出搜索
		}
	}

	@Override
	public void finish() {
		// Always reports RESULT_OK with the liked flag, and hides the keyboard before closing.
		Intent intent = new Intent();
		intent.putExtra("extra_topic_change_like", topicChangeLiked);
		setResult(Activity.RESULT_OK, intent);
		// 隐藏软键盘
		AppUtils.hideSoftInput(this, titleView.keywordInput);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The first phrase in the voice recognition results is searched.
			case 1: //语音搜索
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String keyword = matches.get(0);
				search(keyword, SOURCE_VOICE);
				break;
			// Reply from SearchResultActivity. Its finish() puts the liked flag under this same
			// extra name.
			case 107:
				if (data == null) {
					return;
				}
				//返回系列话题信息
				topicChangeLiked = data.getBooleanExtra("extra_topic_change_like", false);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			String keyword = titleView.keywordInput.getText().toString();
			// Blank input is ignored here without a toast, unlike the button path. True is
			// returned either way, so the editor action is consumed.
			if (StringUtils.isNotBlank(keyword)) {
				search(keyword, SOURCE_TYPED);
			}
			return true;
		}
	};

	private OnItemClickListener historyItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The suggestion list reads from a different adapter for each search type, so the item
			// comes from the matching one. Null items are skipped.
			if (searchType == SEARCH_TYPE_VIDEO) {	
				SearchHistory searchHistory = (SearchHistory) titleView.historyAdapter.getItem(position);
				if (searchHistory != null) {
					search(searchHistory.keyword, SOURCE_HISTORY);
				}
			} else {
				SearchTopicHistory searchTopicHistory = (SearchTopicHistory) titleView.topicAdapter.getItem(position);
				if (searchTopicHistory != null) {
					search(searchTopicHistory.keyword, SOURCE_HISTORY);
				}
			}
		}
	};

	/**
	 * Fetches one page of suggested keywords. initialLoad marks the fetch started in onCreate,
	 * which never touches the refresh button.
	 */
	class HotKeysTask extends TextRequest {

		private boolean initialLoad;

		public HotKeysTask(boolean initialLoad) {
			this.initialLoad = initialLoad;
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// Refreshes use the accumulated startOffset once some content has parsed. The initial
			// load, and any request made while no content has parsed, ask from 0. Page size is
			// fixed at 15.
			if (hotSearchContent != null && !initialLoad) {
				params.addParam("start", startOffset);
			} else {
				params.addParam("start", 0);
			}
			params.addParam("size", "15");
			return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().searchGuessUrl);
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			if (!initialLoad) {
				refreshButton.setEnabled(true);
			}
		}

		@Override
		protected void onError(int errno, VolleyError error) {
			if (!initialLoad) {
				refreshButton.setEnabled(true);
			}
		}

		@Override
		protected void onSuccess(String data) {
			applyHotKeys((String) data);
		}

		protected void applyHotKeys(String data) {
			if (StringUtils.isNotBlank(data)) {
				// The raw response is cached first, so loadHotKeys reads it back from preferences
				// and the next onCreate starts from it. A blank body keeps the previous cache.
				PrefsHelper.putPrefString(FLAG_HOT_KEYS, data);
				loadHotKeys(false);
			}
			if (!initialLoad) {
				// The button is re-enabled even when the body was blank.
				refreshButton.setEnabled(true);
			}
		}
	}

}
