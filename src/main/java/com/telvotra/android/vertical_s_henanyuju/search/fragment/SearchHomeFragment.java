/*
 * Concrete result list for one search tab. Tab 0 queries the home search URL with ads; every other
 * tab queries the news search URL with a type filter. Each load runs a `SearchTask`: its
 * `onPreExecute` clears the screen for types 1 and 3, its URL pages by `last_pos`, and its
 * `handleResult` replaces the rows on type 1 or appends them otherwise, with native ads merged in
 * by `AdManager`. `content` keeps the latest response and supplies the next start offset.
 */
package com.telvotra.android.vertical_s_henanyuju.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.SearchContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.SearchRecommonKeyView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.QuickReturnListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.AdManager;
import unnamed.ApiParams;
import unnamed.CommentAdapter;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

/**
 * 搜索页面Fragment
 * 
 */
public class SearchHomeFragment extends SearchBaseFragment implements LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

	private int resultOffset;
	public long referSeq;

	/**
	 * The values go into the arguments so that they survive fragment recreation; `onCreate` reads
	 * them back.
	 */
	public static SearchHomeFragment newInstance(int tabType, long referSeq) {
		SearchHomeFragment f = new SearchHomeFragment();

		Bundle args = new Bundle();
		args.putLong("rseq", referSeq);
		args.putInt("searchTab", tabType);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		referSeq = getArguments().getLong("rseq");
		// `tabType` must be set here, before `onCreateView`, because `initView` and the URL both
		// depend on it through `getPageSource` and `getTypeParam`.
		tabType = getArguments().getInt("searchTab");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (activity != null) {
			// On resume the activity's current sequence replaces the one passed in the arguments.
			referSeq = activity.getReferSeq();
		}
		// Reloads only when the base's `loading` flag is true.
		refreshData();
		EventLogger.getInstance().logEvent(new String[]{"refer:" + getPageSource(), "rseq:" + referSeq});
	}

	@Override
	public String getPageSource() {
		String src = "psresult_all";
		if (tabType == 1) {
			src = "psresult_v";
		} else if (tabType == 3) {
			src = "psresult_article";
		} else if (tabType == 2) {
			src = "psresult_pl";
		}
		return src;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Follows the same build-once and detach flow as the base, but with `setupListeners`,
		// which assumes the layout provides `recommonKeyView`.
		if (adContainerView == null) {
			initView(inflater);
			setupListeners();
			loadData(1);
		}
		ViewGroup vg = (ViewGroup) adContainerView.getParent();
		if (vg != null) {
			vg.removeView(adContainerView);
		}
		return adContainerView;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		adContainerView = inflater.inflate(R.layout.layer_search_result_video, null);
		loadStatusView = (LoadStatusView) adContainerView.findViewById(R.id.lsv_context);
		listView = (QuickReturnListView) adContainerView.findViewById(R.id.v_search_list);
		recommonKeyView = (SearchRecommonKeyView) adContainerView.findViewById(R.id.search_key_view);
		// `activity` is already set here, because `onAttach` runs before `onCreateView`.
		adapter = new CommentAdapter(activity, getPageSource(), this);
		adapter.setReferCid(getPageSource());
		listView.setShowHeader();
		listView.setAdapter(adapter);
	}

	/** 绑定监听事件 */
	private void setupListeners() {
		listView.setOnPullDownListener(this);
		loadStatusView.setLoadErrorListener(this);
		recommonKeyView.setOnRecommonKeyClickListener(this);
	}

	@Override
	public void loadData(int type) {
		if (null == adContainerView || null == activity || activity.isFinishing()) {
			return;
		}
		// 搜索
		SearchTask getTask = new SearchTask(type);
		getTask.start(SearchContent.class);
	}

	public void refreshList() {
		if (adContainerView == null) {
			return;
		}
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		activity.setSourceType(5);
		loadData(1);
	}

	@Override
	public void onMore() {
		// Unlike the base version, this asks for the next page without checking the adapter or
		// `last_pos`.
		loadData(2);
	}

	/**
	 * 获取对应sorttype
	 * 
	 * @return
	 */
	private String getTypeParam() {
		// Used only when `tabType` is not 0: tab 2 maps to "qz", tab 3 to "article", and anything
		// else to "video".
		String param = "video";
		if (tabType == 2) {
			param = "qz";
		} else if (tabType == 3) {
			param = "article";
		}
		return param;
	}
	
	/** 显示无结果提示文案. */
	private void showNoResultHint() {
		// Shows the hint only in status 1, the state set for no results while connected, with the
		// keyword and the tab's content name filled into the string.
		if (activity != null && loadStatusView != null && loadStatusView.status == 1) {
			if (tabType == 2) {
				loadStatusView.setLoadStatusTv(String.format(
						activity.getString(R.string.has_no_search_result_feedback),
						activity.getKeyword(), "趣单"), "提交");
			} else if (tabType == 3) {
				loadStatusView.setLoadStatusTv(String.format(
						activity.getString(R.string.has_no_search_result_feedback),
						activity.getKeyword(), "文章"), "提交");
			} else {
				loadStatusView.setLoadStatusTv(String.format(
						activity.getString(R.string.has_no_search_result_feedback),
						activity.getKeyword(), "视频"), "提交");
			}
			if (content != null && !ListUtils.isEmpty(content.corrects)) {
				showRecommendKeys(content.corrects);
			}
		}
	}

	@Override
	public void onError() {
		// Any retry from the error view reloads the first page, not the base's `errorLoadType`.
		loadData(1);
	}

	@Override
	public void onEmptyError() {
		super.onEmptyError();
	}

	/**
	 * 搜索任务
	 * 
	 */
	final class SearchTask extends ObjectRequest {
		/**
		 * The default is always replaced by the constructor argument.
		 */
		private int page = 2;

		@Override
		protected void onSuccess(Object data) {
			handleResult((SearchContent) data);
		}

		public SearchTask(int page) {
			this.page = page;
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// The page size of 20 is also the threshold `handleResult` uses to hide the footer.
			params.addParam("size", 20);
			params.addParam("q", activity.getKeyword());
			params.addParam("order", activity.getTabType());

			if (tabType == 0) {
				params.addParam("withAd", "1");
			} else {
				params.addParam("type", getTypeParam());
			}

			// Type 1 starts at 0. Type 2 continues from the previous `last_pos` (a first page
			// returning `last_pos` 20 gives `start=20`) and omits `start` when there is no
			// content. Other types send no `start`.
			if (page == 1) {
				params.addParam("start", 0);
			} else if (page == 2) {
				if (content != null) {
					params.addParam("start", content.last_pos);
				}
			}
			String searchUrl = UrlConfig.getInstance().searchHomeUrl;
			if (tabType != 0) {
				searchUrl = UrlConfig.getInstance().searchNewsUrl;
			}
			return UrlConfig.getInstance().buildUrl(params.getParams(), searchUrl);
		}

		@Override
		protected void onError(int code, VolleyError errorResponse) {
			// A failed first page clears content; a failed next page keeps it for the start offset.
			if (page == 1) {
				content = null;
			}
			loading = false;
			listView.setHideFooter();
			listView.resetPullLater();

			if (page == 1) {
				adapter.clean();
				listView.resetPullLater();
				adapter.notifyDataSetChanged();
				// Status 1 is used while connected and status 2 when offline.
				loadStatusView.setStatus(NetworkUtils.isNetworkConnected(activity) ? 1 : 2,
						getPageSource());
				loadStatusView.makeTransparent();
			}
		}

		protected void handleResult(SearchContent data) {
			// Replaced on every page, so `last_pos` moves forward; a null response also sets
			// `content` to null.
			content = data;
			loading = false;
			if (page == 1) {
				loadStatusView.setStatus(3, getPageSource());
				listView.resetPullLater();
				adapter.clean();
				adapter.notifyDataSetChanged();
			}

			listView.resetPullLater();

			if (content != null && page == 1) {
				trackResultShow();
			}
			if (content != null && !ListUtils.isEmpty(content.topics)) {
				TopicSaver.saveTopics(content.topics, false);
			}
			if (content != null && !ListUtils.isEmpty(content.sr)) {
				recommonKeyView.setVisibility(View.GONE);
				adapter.setQuery(activity.getKeyword());
				if (page == 1) {
					// A fresh first page drops the ads placed earlier before new ones are
					// inserted, and passes the ad count to `AdManager`.
					nativeAds.clear();
					resultOffset = 0;
					adapter.setList(AdManager.getInstance().insertAdsIntoAdapter(content.sr, true, adapter,
							nativeAds.size(),content.flowPage));
				} else {
					adapter.addAll(AdManager.getInstance().insertAdsIntoAdapter(content.sr, false, adapter, nativeAds.size(),content.flowPage));
				}
				adapter.notifyDataSetChanged();
				// The footer hides when the server returns `last_pos` -1 or the list holds fewer
				// than 20 rows; for example, a first page with 12 rows hides it.
				if (content.last_pos == -1 || adapter.getCount() < 20) {
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
			} else {
				// Empty results on the first page show the no-result state and hint; on later
				// pages only the footer is hidden.
				if (page == 1) {
					loadStatusView.setStatus(NetworkUtils.isNetworkConnected(activity) ? 1 : 2,
							getPageSource());
					showNoResultHint();
				}
				listView.setHideFooter();
			}
		}

		@Override
		protected void onPreExecute() {
			// Only types 1 and 3 log the search and clear the list; type 2 keeps the current rows
			// and adds to them.
			if (page == 1 || page == 3) {
				trackSearchClick();

				listView.setHideFooter();
				adapter.clean();
				adapter.notifyDataSetChanged();

				loadStatusView.setStatus(0, getPageSource());
				activity.setResultChanged(false);
				recommonKeyView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onAuthFailure(int errorCode) {
		}
	}

}
