/*
 * Shows a paged list of cards for one topic and fills it from one of four URLs, chosen by
 * topicType, with ads mixed in by AdManager. The inflated view is built once, kept in
 * adContainerView and reused on later onCreateView calls; the first load starts in onCreateView or
 * in setUserVisibleHint, whichever sees the fragment visible first. Each CardLoadTask with
 * loadType 1 reloads from the start and replaces the adapter's contents, while loadType 2 sends
 * content.last_pos as start and appends. The shared fields content and orderType carry paging and
 * sort state between tasks. Everything relies on onAttach having stored the host
 * TopicDetailActivity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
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

public class TopicHomeFragment extends BaseAdFragment implements LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

	private ScrollOverListView listView;
	private CommentAdapter adapter;
	private LoadStatusView statusView;
	/**
	 * Updated by updateRefer and written into its logged event.
	 */
	public long rseq;
	private TopicDetailActivity detailActivity;
	/**
	 * Sort type used by the most recently constructed CardLoadTask; updateRefer compares it with
	 * the activity's current sort type.
	 */
	private String orderType = "all";
	private Topic topic;
	private String topicType;
	/**
	 * Last response handed to handleContent, or null after a failed request; its last_pos drives
	 * paging in onMore and generalUrl.
	 */
	private CardContent content;

	public static TopicHomeFragment newInstance(Topic topic, String type,
			long rseq) {
		TopicHomeFragment fragment = new TopicHomeFragment();
		Bundle args = new Bundle();
		args.putLong("rseq", rseq);
		args.putString("type", type);
		args.putSerializable("extra_topic", topic);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity; detailActivity supplies
		// inflation context, sort type, refer and ad state.
		this.detailActivity = (TopicDetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rseq = getArguments().getLong("rseq");
		topicType = getArguments().getString("type");
		topic = (Topic) getArguments().getSerializable("extra_topic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (adContainerView == null) {
			initViews();
		}
		// A view can have only one parent, so the reused view is detached before being returned
		// again.
		ViewGroup parent = (ViewGroup) adContainerView.getParent();
		if (parent != null) {
			parent.removeView(adContainerView);
		}
		// isSetVisibleHintLoaded makes sure only one of this branch and setUserVisibleHint starts
		// the first load.
		if (getUserVisibleHint()) {
			new CardLoadTask(1).start(CardContent.class);
			isSetVisibleHintLoaded = true;
		}
		return adContainerView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is attached, so an early hint leaves the first load
		// to onCreateView.
		if (!isSetVisibleHintLoaded && isVisibleToUser && isVisible()) {
			new CardLoadTask(1).start(CardContent.class);
			isSetVisibleHintLoaded = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void refreshData() {
		if (adContainerView != null && adapter != null) {
			// An empty list gets a full type-1 load; otherwise the list is refreshed from the top.
			if (adapter.getCount() == 0) {
				new CardLoadTask(1).start(CardContent.class);
			} else {
				listView.refreshFromTop();
			}
		}
	}

	private void initViews() {
		adContainerView = View.inflate(detailActivity,
				R.layout.layer_topic_fragment, null);
		statusView = (LoadStatusView) adContainerView
				.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) adContainerView
				.findViewById(R.id.home_list);
		adapter = new CommentAdapter(detailActivity, getReferType(), this);
		adapter.setReferCid(topic==null?"":topic.cid);
		listView.setAdapter(adapter);
		listView.setShowHeader();
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
	}

	/**
	 * Maps topicType to the refer tag, e.g. "topic_playlist" gives "ptopic_qd"; null or any other
	 * type gives "ptopic_h".
	 */
	public String getReferType() {
		if ("topic_video".equals(topicType)) {
			return "ptopic_vi";
		} else if ("topic_playlist".equals(topicType)) {
			return "ptopic_qd";
		} else if ("topic_article".equals(topicType)) {
			return "ptopic_article";
		}
		return "ptopic_h";
	}

	public void updateRefer(String info, long rseq) {
		this.rseq = rseq;

		EventLogger.getInstance().logEvent(new String[] {
				 "refer:" + getReferType(), "info:" + info, "rseq:" + rseq });
		onFragmentResume();

		// Reloads only when the sort type changed, e.g. the last load used "all" and the activity
		// now reports a different type.
		if (!orderType.equals(detailActivity.getSortType())) {
			onRefresh();
		}
	}

	class CardLoadTask extends ObjectRequest {

		/**
		 * 1 means a reload from the start that replaces the list; 2 means the next page, which is
		 * appended.
		 */
		private int loadType = 2;

		public CardLoadTask(int loadType) {
			this.loadType = loadType;
			// Captured at construction, so the request uses the sort type in effect when it was
			// created.
			orderType = detailActivity.getSortType();
		}

		@Override
		protected String generalUrl() {
			ApiParams ap = new ApiParams();
			ap.addParam("childTip", "false");
			ap.addParam("refer", topic.cid);
			ap.addParam("topicLiked", "true");
			ap.addParam("showTopic", "false");
			ap.addParam("orderType", orderType);
			ap.addParam("size", 20);
			// Only page loads send start; a type-1 load always asks for the first page.
			if (content != null && loadType != 1) {
				ap.addParam("start", content.last_pos);
			}
			String url = "";
			if ("topic_video".equals(topicType)) {
				url = UrlConfig.getInstance().topicVideoUrl;
			} else if ("topic_playlist".equals(topicType)) {
				url = UrlConfig.getInstance().topicQudanUrl;
			} else if ("topic_article".equals(topicType)) {
				url = UrlConfig.getInstance().topicArticleUrl;
			} else {
				url = UrlConfig.getInstance().topicHomeUrl;
			}
			return UrlConfig.getInstance().buildUrl(ap.getParams(), url);
		}

		@Override
		protected void onSuccess(Object obj) {
			handleContent((CardContent) obj);
		}

		@Override
		protected void onError(int code, VolleyError error) {
			// Clearing content stops onMore from requesting further pages until a load succeeds.
			content = null;
			listView.setHideFooter();
			listView.resetPullLater();
			// The status view replaces the list only when a reload fails with nothing shown; items
			// already loaded stay visible.
			if (loadType == 1 && adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				if (NetworkUtils.isNetworkConnected(detailActivity)) {
					statusView.setStatus(4,
							detailActivity.getRefer());
				} else {
					statusView.setStatus(2,
							detailActivity.getRefer());
				}
			}
			listView.showLoadMoreHint();
		}

		protected void handleContent(CardContent result) {
			content = result;
			if (loadType == 1) {
				listView.resetPullLater();
				statusView.setStatus(3,
						detailActivity.getRefer());
			}
			listView.showLoadMoreHint();
			if (content != null && !ListUtils.isEmpty(content.cards)) {

				listView.setVisibility(View.VISIBLE);
				// The footer hides when the server reports no more pages (last_pos -1) or a first
				// page is short, e.g. 12 of 20 cards.
				if (content.last_pos == -1
						|| (loadType == 1 && content.cards.size() < 20)) {
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
				// The activity receives an ad only once, while it has none.
				if (!detailActivity.hasAd && content.adContent != null) {
					detailActivity.setAd(content.adContent);
				}

				if (!ListUtils.isEmpty(content.topics)) {
					TopicSaver.saveTopics(content.topics, true);
				}
				if (loadType == 1) {
					// Clearing nativeAds first makes a reload pass 0 as the existing ad count,
					// while appends pass the current count.
					nativeAds.clear();
					adapter.setList(AdManager
							.getInstance().insertAdsIntoAdapter(
									content.cards, true, adapter,
									nativeAds == null ? 0 : nativeAds.size(),
									content.flowPage));
				} else {
					adapter.addAll(AdManager
							.getInstance().insertAdsIntoAdapter(
									content.cards, false, adapter,
									nativeAds == null ? 0 : nativeAds.size(),
									content.flowPage));
				}
				adapter.notifyDataSetChanged();

				//更新话题信息
				if (topic != null && loadType == 1
						&& !ListUtils.isEmpty(content.topics)
						&& "topic_home".equals(topicType)) {
					// The first topic whose cid matches the shown topic updates the activity's
					// topic info.
					for (Topic tpctmp : content.topics) {
						if (tpctmp.cid.equals(topic.cid)) {
							detailActivity.updateTopicInfo(tpctmp);
							break;
						}
					}
				}
			} else {
				listView.setHideFooter();
				// With no cards, the status view replaces the list only on a reload with nothing
				// shown, and it picks its code by network state.
				if (loadType == 1
						&&
								adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					if (NetworkUtils.isNetworkConnected(detailActivity)) {
						statusView.setStatus(1,
								detailActivity.getRefer());
					} else {
						statusView.setStatus(2,
								detailActivity.getRefer());
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (loadType == 1) {
				// Status 0 is set only when nothing is shown, so a pull-to-refresh keeps the
				// existing list on screen.
				if (adapter.getCount() == 0) {
					statusView.setStatus(0,
							detailActivity.getRefer());
				}
				listView.setHideFooter();
			}
		}

		@Override
		protected void onAuthFailure(int authCode) {
		}
	}

	@Override
	public void onRefresh() {
		new CardLoadTask(1).start(CardContent.class);
	}

	@Override
	public void onMore() {
		// Requests a page only when items are shown and the last response reported more (last_pos
		// not -1).
		if (adapter != null && adapter.getCount() > 0
				&& content != null
				&& content.last_pos != -1) {
			new CardLoadTask(2).start(CardContent.class);
		}
	}

	@Override
	public void onError() {
		new CardLoadTask(1).start(CardContent.class);
	}

	@Override
	public void onEmptyError() {
		new CardLoadTask(1).start(CardContent.class);
	}

}
