/*
 * Shared base for the search-result tabs inside `SearchResultActivity`. It builds the view once
 * and reuses it on later `onCreateView` calls, sends pull-down, load-more and retry events to
 * `loadData`, and turns suggested-keyword clicks into new searches. It also logs search and result
 * events and submits "no result" feedback at most once per keyword for each tab group. Subclasses
 * supply `initView`, which must set `adContainerView`, `listView` and `loadStatusView`, plus
 * `loadData` and `getPageSource`. Their request callbacks clear `loading`, and the feedback
 * listener clears `submitting`.
 */
package com.telvotra.android.vertical_s_henanyuju.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.telvotra.android.vertical_s_henanyuju.content.SearchContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.SearchRecommonKeyView;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseAdFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.QuickReturnListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.List;

import unnamed.CommentAdapter;
import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.FeedbackManager;
import unnamed.ListUtils;
import unnamed.OnAddGetListener;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

public abstract class SearchBaseFragment extends BaseAdFragment implements OnAddGetListener, LoadStatusView.LoadErrorListener, SearchRecommonKeyView.OnRecommonKeyClickListener, ScrollOverListView.PullDownListener {

	protected QuickReturnListView listView;
	protected LoadStatusView loadStatusView;
	protected CommentAdapter adapter;
	protected SearchRecommonKeyView recommonKeyView; // 纠错提示推荐词
	protected SearchResultActivity activity;
	/** 内容缓存. */
	protected SearchContent content;
	/** 错误状态下加载方式. */
	protected int errorLoadType = 2;
	public boolean loading = false;
	public boolean submitting = false;

	public int tabType = 0;

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the host is not a `SearchResultActivity`; the field is set before
		// `super.onAttach` so later callbacks can use it.
		this.activity = (SearchResultActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy is built and loaded only once. On later calls the cached view is
		// detached from its old parent first, because Android refuses to add a view that still has
		// a parent.
		if (adContainerView == null) {
			initView(inflater);
			bindListeners();
			loadData(1);
		}
		ViewGroup vg = (ViewGroup) adContainerView.getParent();
		if (vg != null) {
			vg.removeView(adContainerView);
		}
		return adContainerView;
	}

	protected abstract void initView(LayoutInflater inflater);

	/** 绑定监听事件 */
	private void bindListeners() {
		listView.setOnPullDownListener(this);
		loadStatusView.setLoadErrorListener(this);
		if (recommonKeyView != null) {
			recommonKeyView.setOnRecommonKeyClickListener(this);
		}
	}

	/** 刷新数据. */
	@Override
	public void refreshData() {
		// Does nothing before the view exists or while `loading` is false; otherwise it empties
		// the list and reloads the first page.
		if (null == adContainerView || !this.loading) {
			return;
		}
		if (null != adapter) {
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		loadData(1);
	}

	@Override
	public void onRefresh() {
		activity.setSourceType(5);
		loadData(1);

	}

	@Override
	public void onMore() {
		// Loads more only when rows are already shown and the last response's `last_pos` is not
		// -1, the value that marks the end of the results.
		if (null != adapter && adapter.getCount() > 0) {
			if (content != null && content.last_pos != -1) {
				listView.setShowFooter();
				loadData(2);
			}
		}
	}

	@Override
	public void onError() {
		loadData(errorLoadType);
	}

	@Override
	public void onEmptyError() {
		submitFeedback();
	}

	@Override
	public void onKeyClick(String recommondKey) {
		if (activity != null && !activity.isFinishing()) {
			// A suggested keyword starts a new search in the activity with source type 6, unless
			// the activity is finishing.
			activity.search(recommondKey, 6);
		}
	}

	/** 搜索点击日志 */
	public void trackSearchClick() {
		if (activity != null) {
			EventLogger.getInstance().logEvent("search", "kw:" + activity.getKeyword(), "rseq:" + activity.getReferSeq(),
					"refer:" + getPageSource(), "pos:" + activity.getSourceType(), "type:" + getTypeTag(), "kwpos:" + activity.getKeywordPosition());
			// The keyword position is cleared after logging, so it is reported for one search
			// only.
			activity.clearKeywordPosition();
		}
	}

	/** 搜索结果显示日志 */
	public void trackResultShow() {
		if (activity != null) {
			// `content` must be non-null here; a null `sr` list is logged as `r:0`.
			EventLogger.getInstance().logEvent("sr", "k:" + activity.getKeyword(), "rseq:" + activity.getReferSeq(), "refer:" + getPageSource(),
					"r:" + (content.sr != null ? content.sr.size() : 0), "type:" + getTypeTag());
		}
	}

	/**
	 * 编辑tab对应type标签
	 * 
	 * @return
	 */
	private String getTypeTag() {
		// Maps `tabType` 1 to "v", 2 to "pl" and 3 to "article"; 0 and any other value give "all".
		String tag = "all";
		if (tabType == 1) {
			tag = "v";
		} else if (tabType == 2) {
			tag = "pl";
		} else if (tabType == 3) {
			tag = "article";
		}
		return tag;
	}

	/** 提交反馈信息. */
	public void submitFeedback() {
		// Without a non-blank keyword there is nothing to report, so nothing is stored or toasted.
		if (activity == null || StringUtils.isBlank(activity.getKeyword())) {
			return;
		}

		// 判断当前页面提交的反馈是否重复,防止重复提交
		if (tabType == 0 || tabType == 1) {
			String feekback = PrefsHelper.getPrefString("key_video",
					"");
			if (!StringUtils.isBlank(feekback)
					&& feekback.equals(activity.getKeyword())) {
				ListUtils.showToast(activity, "已经为您提交反馈!", Toast.LENGTH_SHORT);
				return;
			}
			if (submitting) {
				ListUtils.showToast(activity, "正在提交反馈，请稍后!", Toast.LENGTH_SHORT);
				return;
			}
			PrefsHelper.putPrefString("key_video",
					activity.getKeyword());
		} else if (tabType == 3) {
			String feekback = PrefsHelper.getPrefString("key_article",
					"");
			if (!StringUtils.isBlank(feekback)
					&& feekback.equals(activity.getKeyword())) {
				ListUtils.showToast(activity, "已经为您提交反馈!", Toast.LENGTH_SHORT);
				return;
			}
			if (submitting) {
				ListUtils.showToast(activity, "正在提交反馈，请稍后!", Toast.LENGTH_SHORT);
				return;
			}
			PrefsHelper.putPrefString("key_article",
					activity.getKeyword());
		} else {
			String feekback = PrefsHelper.getPrefString("key_playlist",
					"");
			if (!StringUtils.isBlank(feekback)
					&& feekback.equals(activity.getKeyword())) {
				ListUtils.showToast(activity, "已经为您提交反馈!", Toast.LENGTH_SHORT);
				return;
			}
			if (submitting) {
				ListUtils.showToast(activity, "正在提交反馈，请稍后!", Toast.LENGTH_SHORT);
				return;
			}
			PrefsHelper.putPrefString("key_playlist",
					activity.getKeyword());
		}

		// Stays true until the `FeedbackManager` listener reports completion, and blocks further
		// submissions in the meantime.
		submitting = true;
		Feedback feedback = new Feedback();
		feedback.info = activity.getKeyword();
		// `feedbackType` is 3 for tabs 0, 1 and any unlisted tab, 4 for tab 2 and 5 for tab 3.
		feedback.feedbackType = 3;
		if (tabType == 2) {
			feedback.feedbackType = 4;
		} else if (tabType == 3) {
			feedback.feedbackType = 5;
		}
		feedback.pageSource = getPageSource();
		// The record is stored through the DAO before `uploadAll` is called.
		DaoProvider.getDao(FeedbackDao.class).insertOrUpdate(feedback);
		FeedbackManager fm = FeedbackManager.getInstance();
		fm.setListener(new FeedbackManager.FeedbackListener() {
			@Override
			public void onComplete() {
				submitting = false;
			}
		});
		fm.uploadAll();
		// The thanks toast is shown right away and does not wait for the upload to finish.
		ListUtils.showToast(activity, "多谢您的反馈!", Toast.LENGTH_SHORT);
	}

	/**
	 * 显示推荐词
	 * 
	 * @param keys
	 */
	protected void showRecommendKeys(List<String> keys) {
		if (recommonKeyView != null) {
			recommonKeyView.setKeys(keys);
		}
	}

	public abstract void loadData(int type);

	/** 获取页面来源. */
	public abstract String getPageSource();
}
