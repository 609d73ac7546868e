/*
 * Lists cards for a UserRecommendActivity from qudanSubCardsUrl, with the same reused view and the
 * same visible-hint first load as the other card fragments. loadCards(1) reloads from start 0 and
 * replaces the adapter's contents, and loadCards(2) requests the page at content.last_pos and
 * appends it. Each request also sends size 20 and a lastTime value read from preferences. A
 * successful reload passes the response's suggestQuery to the activity before the list is filled.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.AdManager;
import unnamed.ApiParams;
import unnamed.CommentAdapter;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

public class UserAttentionPlFragment extends BaseAdFragment implements
		LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

	private UserRecommendActivity activity;
	private ScrollOverListView listView;
	private CommentAdapter adapter;

	public long rseq;

	private LoadStatusView statusView;

	private CardContent content;

	public static UserAttentionPlFragment newInstance(long rseq) {
		UserAttentionPlFragment fragment = new UserAttentionPlFragment();
		Bundle args = new Bundle();
		args.putLong("rseq", rseq);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast comes before super.onAttach and throws ClassCastException if the host is a
		// different activity.
		this.activity = (UserRecommendActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rseq = getArguments().getLong("rseq");
	}

	public String getReferType() {
		return "plike_qu";
	}

	/**
	 * Unlike a sort change in the topic fragment, this only logs and resumes, and never reloads.
	 */
	public void updateRefer(String ptype, String info, long rseq) {
		this.rseq = rseq;

		EventLogger.getInstance().logEvent(new String[] { "refer:" + getReferType(), "info:" + info,
				"ptype:" + ptype, "rseq:" + rseq });
		onFragmentResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (adContainerView == null) {
			initViews();
		}
		// A view can have only one parent, so the reused view is detached before it is returned
		// again.
		ViewGroup parent = (ViewGroup) adContainerView.getParent();
		if (parent != null) {
			parent.removeView(adContainerView);
		}
		if (getUserVisibleHint()) {
			loadCards(1);
			isSetVisibleHintLoaded = true;
		}
		return adContainerView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Until initViews has run, the hint is dropped, super included, so getUserVisibleHint in
		// onCreateView decides the first load.
		if (adContainerView != null) {
			if (!isSetVisibleHintLoaded && isVisibleToUser && isVisible()) {
				loadCards(1);
				isSetVisibleHintLoaded = true;
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
	}

	private void initViews() {
		adContainerView = LayoutInflater.from(activity).inflate(
				R.layout.layer_user_attent_list, null);
		statusView = (LoadStatusView) adContainerView
				.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) adContainerView
				.findViewById(R.id.home_list);
		listView.setShowHeader();
		adapter = new CommentAdapter(activity, getReferType(), this);
		adapter.setReferCid("3");
		listView.setAdapter(adapter);
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
	}

	public void reset() {

	}

	@Override
	public void refreshData() {
		if (adContainerView != null) {
			EventLogger.getInstance().logEvent("refresh", new String[] {
					"refer:" + getReferType(), "ntype:2" });
			if (adapter != null) {
				// An empty list gets a full reload; otherwise the list scrolls to the top and
				// refreshes from there.
				if (adapter.getCount() == 0)
					loadCards(1);
				else {
					listView.setSelection(0);
					listView.refreshFromTop();
				}
			}
		}
	}

	public void loadCards(int loadType) {
		new CardLoadTask(loadType).start(CardContent.class);
	}

	@Override
	public void onError() {
		loadCards(1);
	}

	@Override
	public void onEmptyError() {
		loadCards(1);
	}

	@Override
	public void onRefresh() {
		if (adContainerView != null) {
			EventLogger.getInstance().logEvent("refresh", new String[] {
					"refer:" + getReferType(), "ntype:2" });
			if (adapter != null) {
				loadCards(1);
			}
		}
	}

	@Override
	public void onMore() {
		// With no response yet, or when the last one reported no more pages, the footer is hidden
		// instead of a load starting.
		if (content != null) {
			if (content.last_pos != -1) {
				loadCards(2);
			} else {
				listView.setHideFooter();
			}
		} else {
			listView.setHideFooter();
		}
	}

	/**
	 * Does nothing until the view and adapter exist.
	 */
	public void refreshIfLoaded() {
		if (adContainerView != null && adapter != null) {
			refreshData();
		}
	}

	class CardLoadTask extends ObjectRequest {

		private int loadType = 2;

		public CardLoadTask(int loadType) {
			this.loadType = loadType;
		}

		@Override
		protected String generalUrl() {
			ApiParams ap = new ApiParams();
			// start is last_pos only for a page load after a response that reported more; in every
			// other case it is 0, e.g. type 2 with last_pos 20 sends start=20.
			if (content != null && loadType != 1) {
				if (content.last_pos != -1) {
					ap.addParam("start", content.last_pos);
				} else {
					ap.addParam("start", 0);
				}
			} else {
				ap.addParam("start", 0);
			}
			ap.addParam("size", 20);
			ap.addParam(
					"lastTime",
					PrefsHelper.getPrefString(
							"flag_last_request_home_data", ""));
			return UrlConfig.getInstance().buildUrl(ap.getParams(),
					UrlConfig.getInstance().qudanSubCardsUrl);
		}

		@Override
		protected void onPreExecute() {
			if (loadType == 1) {
				listView.setHideFooter();
				// The adapter is notified before its count is read to decide on the status view.
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					statusView.setStatus(0, getReferType());
				}
			}
		}

		@Override
		protected void onSuccess(Object obj) {
			handleContent(((CardContent) obj));
		}

		@Override
		protected void onAuthFailure(int authCode) {
		}

		@Override
		protected void onError(int code, VolleyError error) {
			listView.setHideFooter();
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// Status 1 when connected and 2 when offline, shown only for a failed reload with
			// nothing listed; content is not cleared, so onMore can still use the previous
			// last_pos.
			if (loadType == 1 && adapter.getCount() == 0) {
				statusView.setStatus(
						NetworkUtils.isNetworkConnected(activity) ? 1 : 2,
						getReferType());
				statusView.makeTransparent();
			}
		}

		protected void handleContent(CardContent result) {
			content = result;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			if (loadType == 1) {
				statusView.setStatus(3,
						getReferType());
			}
			if (content != null && !ListUtils.isEmpty(content.cards)) {

				if (!ListUtils.isEmpty(content.topics)) {
					TopicSaver.saveTopics(content.topics, true);
				}
				if (loadType == 1) {
					nativeAds.clear();
					// A reload drops native ads and old items and reports suggestQuery before the
					// new cards are set.
					adapter.clean();
					activity.onSourceChanged(content.suggestQuery);
					adapter.setList(AdManager
							.getInstance().insertAdsIntoAdapter(
									content.cards, true, adapter,
									nativeAds == null ? 0 : nativeAds.size(),
									content.flowPage));
				} else {
					// Appends pass true to AdManager exactly as reloads do.
					adapter.addAll(AdManager
							.getInstance().insertAdsIntoAdapter(
									content.cards, true, adapter,
									nativeAds == null ? 0 : nativeAds.size(),
									content.flowPage));
				}
				adapter.notifyDataSetChanged();
				if (loadType == 1) {
					listView.setSelection(0);
				}
				// Uses the adapter's total count after insertion, e.g. 15 entries hide the footer
				// and 25 show it.
				if (adapter.getCount() < 20) {
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
			} else {
				listView.setHideFooter();
				// An empty reload clears any items already shown and switches to status 1.
				if (loadType == 1) {
					adapter.clean();
					adapter.notifyDataSetChanged();
					statusView.setStatus(1,
							getReferType());
					statusView.makeTransparent();
				}
			}
		}
	}

}
