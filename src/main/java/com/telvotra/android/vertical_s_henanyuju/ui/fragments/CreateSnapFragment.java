/*
 * Shows three action buttons above a paged list of cards that the inner CardLoader fetches from
 * hotQudianUrl in pages of 20. Before each request, onRefresh, onError, onEmptyError and onMore
 * set the fragment field loadType. That field decides whether the request starts at offset 0 and
 * replaces the list, or continues from cardContent.last_pos and appends. The views are built once,
 * and building them also starts the first load. A tap on the video button opens
 * ChooseVideoActivity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.ChooseVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.CommentAdapter;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.Nullable;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;

/**
 * 拍摄界面
 */
public class CreateSnapFragment extends BaseFragment implements View.OnClickListener,LoadStatusView.LoadErrorListener,ScrollOverListView.PullDownListener{

	public static String uploadVideoTag = "upload_video";

	/**
	 * Kept across onCreateView calls so the views and adapter, and with them the first load,
	 * happen only once.
	 */
	private View rootView;
	private TextView snapVideoView;
	private TextView snapConnectView;
	private TextView snapRecordView;
	private ScrollOverListView listView;
	private BaseActivity activity;
	private CommentAdapter adapter;
	private LoadStatusView statusView;
	/**
	 * Starts at 0, which matches neither constant. The first request still asks for offset 0
	 * because cardContent is null, and its result replaces the list because the adapter is empty.
	 */
	private int loadType;
	private CardContent cardContent;

	public static CreateSnapFragment newInstance(){
		CreateSnapFragment f = new CreateSnapFragment();
		return f;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_create_snap_view, container, false);
			initViews(rootView);
		}
		// The reused view must leave its old parent before Android can attach it again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated calls initViews only when onCreateView has not already done so.
		if(adapter == null){
			initViews(view);
		}
	}

	private void initViews(View view) {
		snapVideoView = (TextView) view.findViewById(R.id.tv_snap_video);
		snapConnectView = (TextView) view.findViewById(R.id.tv_snap_connect);
		snapRecordView = (TextView) view.findViewById(R.id.tv_snap_record);
		listView = (ScrollOverListView) view.findViewById(R.id.v_list_view);
		statusView = (LoadStatusView) view.findViewById(R.id.lsv_status);

		snapVideoView.setOnClickListener(this);
		snapConnectView.setOnClickListener(this);
		snapRecordView.setOnClickListener(this);

		// The adapter and the status view are keyed to the host activity's refer value.
		adapter = new CommentAdapter(activity, activity.getRefer());
		listView.setShowHeader();
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
		listView.setAdapter(adapter);

		// The first load is triggered here, so it runs once whenever views are built.
		loadData();
	}

	private void loadData(){
		new CardLoader().start(CardContent.class);
	}

	@Override
	public void onRefresh() {
		loadType = CardLoader.LOAD_MOD_REFRESH;
		loadData();
	}

	@Override
	public void onMore() {
		// Stops only after a response marks the end with last_pos -1. With nothing loaded yet, it
		// still requests, and generalUrl turns that into offset 0.
		if (cardContent != null && cardContent.last_pos == -1) {
			return;
		}else{
			loadType = CardLoader.LOAD_MOD_LOAD_MORE;
			loadData();
		}
	}

	@Override
	public void onError() {
		loadType = CardLoader.LOAD_MOD_REFRESH;
		loadData();
	}

	@Override
	public void onEmptyError() {
		loadType = CardLoader.LOAD_MOD_REFRESH;
		loadData();
	}

	class CardLoader extends ObjectRequest{

		static final int LOAD_MOD_REFRESH = 1;
		static final int LOAD_MOD_LOAD_MORE = 2;

		private CardLoader(){
		}

		@Override
		protected String generalUrl() {
			ApiParams apiParams = new ApiParams();
			// Example: after a response with last_pos 20, a load-more asks for start=20&size=20. A
			// refresh always asks for start=0.
			if(cardContent == null || loadType == LOAD_MOD_REFRESH){
				apiParams.addParam("start", 0);
			}else{
				apiParams.addParam("start", cardContent.last_pos);
			}
			apiParams.addParam("size", 20);
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().hotQudianUrl);
		}

		@Override
		protected void onSuccess(Object data) {
			handleContent((CardContent)data);
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			// Resets the pull state. The empty-state status is shown only when nothing has loaded
			// yet: 2 when offline, 1 otherwise, and existing rows stay.
			listView.showLoadMoreHint();
			listView.resetPullLater();
			if(cardContent == null || ListUtils.isEmpty(cardContent.cards)){
				if(!NetworkUtils.isNetworkConnected(activity)){
					statusView.setStatus(2,activity.getRefer());
				}else{
					statusView.setStatus(1,activity.getRefer());
				}
			}
		}

		@Override
		protected void onError(int errorCode, VolleyError error) {
			// Same handling as onAuthFailure.
			listView.showLoadMoreHint();
			listView.resetPullLater();
			if(cardContent == null || ListUtils.isEmpty(cardContent.cards)){
				if(!NetworkUtils.isNetworkConnected(activity)){
					statusView.setStatus(2,activity.getRefer());
				}else{
					statusView.setStatus(1,activity.getRefer());
				}
			}
		}

		protected void handleContent(CardContent content){
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// A null response keeps the previous cardContent and rows and only sets the status by
			// network state.
			if(content != null){
				cardContent = content;
				// The first non-empty result or a refresh replaces the list and later ones append.
				if(loadType == LOAD_MOD_REFRESH || ListUtils.isEmpty(adapter.getList())){
					adapter.setList(cardContent.cards);
				}else{
					adapter.addAll(cardContent.cards);
				}
				if(cardContent.last_pos == -1){
					// 没有分页，不需要显示load More
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
			}else{
				if(!NetworkUtils.isNetworkConnected(activity)){
					statusView.setStatus(2,activity.getRefer());
				}else{
					statusView.setStatus(1,activity.getRefer());
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view == snapVideoView){
			ChooseVideoActivity.invoke(activity,2,126);
		}else if(view == snapConnectView){

		}else if(view == snapRecordView){

		}
	}
}
