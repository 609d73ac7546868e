/*
 * Shows a paged card list for one of four feeds (snap, hot, related to a wid, or one anchor's
 * items), chosen by the "type" argument. The factory methods store type, wid or anchor and the
 * source refer in the arguments, and onCreate reads them back. onCreateView inflates the view
 * once, reuses it after that, and starts a refresh load each time. Each load writes loadMode (1
 * refresh, 2 load more) to a field that the inner CardRequest reads when it builds the URL and
 * handles the reply. The last non-empty reply's last_pos is the paging cursor, and -1 ends paging.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.puplistview.MultiColumnListView;

import unnamed.ApiParams;
import unnamed.CommentAdapter;
import unnamed.AdManager;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.Nullable;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

public class PSnapFragment extends BaseAdFragment implements LoadStatusView.LoadErrorListener, MultiColumnListView.OnPullDownListener {

	/**
	 * Each page type selects both the endpoint in CardRequest.generalUrl and the refer tag in
	 * getRefer.
	 */
	public static int PAGE_TYPE_SNAP = 0;
	public static int PAGE_TYPE_HOT = 1;
	public static int PAGE_TYPE_WID = 2;
	public static int PAGE_TYPE_ANCHOR = 3;

	/**
	 * 页面类型, 短视列表，热门列表，相关列表，个人列表
	 */
	private int type = PAGE_TYPE_HOT;
	/**
	 * 1 刷新，2 加载更多
	 */
	private int loadMode;
	/**
	 * Set in onAttach; used to build the adapter and to check connectivity when a load fails.
	 */
	private Activity activity;
	private MultiColumnListView listView;
	private LoadStatusView statusView;
	private String sourceRefer;
	private CommentAdapter adapter;
	private String wid;
	private Anchor anchor;
	/**
	 * Last reply that had cards. Empty or failed loads leave it unchanged, so the load-more cursor
	 * stays at the previous page.
	 */
	private CardContent content;
	/**
	 * True from onPreExecute until a success or failure callback runs; refreshData does nothing
	 * while it is set.
	 */
	private boolean loading;

	/**
	 * 相关列表模式
	 */
	public static PSnapFragment newInstanceWithWid(int type, String wid, String sourceRefer){
		PSnapFragment snapFragment = new PSnapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("wid", wid);
		bundle.putString("source_refer", sourceRefer);
		snapFragment.setArguments(bundle);
		return snapFragment;
	}

	/**
	 * 个人短视列表模式
	 */
	public static PSnapFragment newInstanceWithAnchor(int type, Anchor anchor, String sourceRefer){
		PSnapFragment snapFragment = new PSnapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("anchor", anchor);
		bundle.putString("source_refer", sourceRefer);
		snapFragment.setArguments(bundle);
		return snapFragment;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		this.activity = act;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments Bundle from a factory method; getArguments() is null for an instance
		// built without one.
		type = getArguments().getInt("type");
		if(type == PAGE_TYPE_WID){
			wid = getArguments().getString("wid");
		}else if(type == PAGE_TYPE_ANCHOR){
			anchor = (Anchor) getArguments().getSerializable("anchor");
		}
		sourceRefer = getArguments().getString("source_refer");
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// The root view is inflated once and kept across view recreation. It is removed from any
		// old parent before it is returned, because a View may have only one parent.
		if(adContainerView == null){
			adContainerView = inflater.inflate(R.layout.fragment_snap_view, container, false);
			bindViews(adContainerView);
		}
		ViewGroup parent = (ViewGroup)adContainerView.getParent();
		if (parent != null) {
			parent.removeView(adContainerView);
		}
		loadData(1);
		return adContainerView;
	}

	private void loadData(int loadMode) {
		// Stored before start so the request callbacks can read the mode; a second load started
		// before the first finishes overwrites it for both.
		this.loadMode = loadMode;
		new CardRequest().start(CardContent.class);
	}


	private void bindViews(View view) {
		listView = (MultiColumnListView) view.findViewById(R.id.list);
		statusView = (LoadStatusView) view.findViewById(R.id.lsv_context);
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
		listView.setShowHeader();
		adapter = new CommentAdapter(activity, getRefer(), this);
		listView.setAdapter(adapter);
	}

	@Override
	public void refreshData() {
		// When idle, an empty adapter loads page one directly; otherwise the list's own
		// pull-from-top refresh is used.
		if(adContainerView != null && !loading && adapter != null){
			if(adapter.getCount() == 0){
				loadData(1);
			}else{
				listView.refreshFromTop();
			}
		}
	}

	@Override
	public void onError() {
		loadData(1);
	}

	@Override
	public void onEmptyError() {
		loadData(1);
	}

	@Override
	public void onRetry() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		// Loads more only after a page has arrived and the server has not marked the end with
		// last_pos -1.
		if(content != null && content.last_pos != -1){
			loadData(2);
		}
	}

	private String getRefer() {
		// For example, type 2 gives "prsc"; every value other than 0, 1 or 2 falls through to
		// "pps".
		return type == PAGE_TYPE_SNAP ? "psnap" : type == PAGE_TYPE_HOT ? "puhs" : type == PAGE_TYPE_WID ? "prsc" : "pps";
	}

	class CardRequest extends ObjectRequest{
		
		@Override
		protected void onSuccess(Object object) {
			handleContent((CardContent) object);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			// The loading status appears only over an empty list, so a refresh or load-more never
			// hides items already shown.
			if(adapter != null && adapter.getCount() == 0){
				statusView.setStatus(0, getRefer());
			}
		}
		
		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// A refresh always sends start=0; a load-more after a page with last_pos 20 sends
			// start=20, both with size=20.
			if(content != null && loadMode == 2){
				params.addParam("start", content.last_pos);
			}else{
				params.addParam("start", 0);
			}
			if(type == PAGE_TYPE_WID && StringUtils.isNotBlank(wid)){
				params.addParam("wid", wid);
			}
			if(type == PAGE_TYPE_ANCHOR && anchor != null && StringUtils.isNotBlank(anchor.uid)){
				params.addParam("targetUid", anchor.uid);
			}
			params.addParam("size", 20);
			// WID uses relQudianUrl, HOT uses hotQudianUrl, ANCHOR uses userQudiansUrl, and
			// anything else, including SNAP, uses followedQudianUrl.
			return UrlConfig.getInstance().buildUrl(params.getParams(), type == PAGE_TYPE_WID ? UrlConfig.getInstance().relQudianUrl : (type == PAGE_TYPE_HOT ? UrlConfig.getInstance().hotQudianUrl : (type == PAGE_TYPE_ANCHOR ? UrlConfig.getInstance().userQudiansUrl : UrlConfig.getInstance().followedQudianUrl)));
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			loading = false;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// Status 2 appears only when nothing is listed and there is no network; any other
			// failure shows status 1. onError applies the same rule.
			if(ListUtils.isEmpty(adapter.getList()) && !NetworkUtils.isNetworkConnected(activity)){
				statusView.setStatus(2, getRefer());
			}else{
				statusView.setStatus(1, getRefer());
			}
		}

		@Override
		protected void onError(int errorCode, VolleyError error) {
			loading = false;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			if(ListUtils.isEmpty(adapter.getList()) && !NetworkUtils.isNetworkConnected(activity)){
				statusView.setStatus(2, getRefer());
			}else{
				statusView.setStatus(1, getRefer());
			}
		}
		
		protected void handleContent(CardContent t) {
			loading = false;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			
			// On refresh the status overlay is set to 3 first; the empty branch below replaces it
			// with status 1.
			if(loadMode == 1){
				statusView.setStatus(3, "");
			}
			// On an empty page the footer is hidden. A refresh also clears the list, while a
			// load-more keeps the existing items and leaves content unchanged.
			if(t == null || ListUtils.isEmpty(t.cards)){
				listView.setHideFooter();
				if(loadMode == 1){
					adapter.clean();
					adapter.notifyDataSetChanged();
					statusView.setStatus(1, "");
				}
				return;
			}
			content = t;
			if(!ListUtils.isEmpty(content.topics)){
				TopicSaver.saveTopics(content.topics, true);
			}

			if (!ListUtils.isEmpty(t.cards)){
				if(loadMode == 1){
					// A refresh clears the tracked ads and replaces the adapter contents with
					// cards plus inserted ads; a load-more appends instead.
					nativeAds.clear();
					adapter.setList(AdManager.getInstance().insertAdsIntoAdapter(content.cards,true,adapter,nativeAds == null ? 0 : nativeAds.size(),content.flowPage));
				}else{
					adapter.addAll(AdManager.getInstance().insertAdsIntoAdapter(content.cards,false,adapter,nativeAds == null ? 0 : nativeAds.size(),content.flowPage));
				}
				adapter.notifyDataSetChanged();
			}

			// A last_pos of -1 marks the final page, so the load-more footer is hidden.
			if(content.last_pos == -1){
				listView.setHideFooter();
			}else{
				listView.setShowFooter();
			}
		}

	}

}
