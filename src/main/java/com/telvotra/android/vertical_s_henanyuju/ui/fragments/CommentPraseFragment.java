/*
 * Shows one paged list of comment or praise records, picked by the type argument, which the inner
 * CommentLoader fetches from the server in pages of 20. A first load starts at offset 0 and
 * replaces the adapter list. A load-more starts at the last_pos of the previous response and
 * appends, and last_pos -1 ends paging by hiding the footer. The last response, kept in
 * commentCardContent, is shared by the loader, onMore and updateFooter. Tapping a comment opens a
 * CommentMenu, and a reply goes through login and self checks into CommentSendView, whose
 * non-audited result reloads the list.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Comment;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentCardContent;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.OnCommentClickListener;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyMsgActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import unnamed.CommentAdapter;
import unnamed.CommentMenu;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.Nullable;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import com.android.volley.VolleyError;

/**
 * 我的评论和赞
 */
public class CommentPraseFragment extends BaseFragment implements View.OnTouchListener,CommentMenu.ReplyListener,
		CommentSendView.CommentActionListener,OnCommentClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener{

	/**
	 * Kept across onCreateView calls so the views and adapter are built only once and then reused.
	 */
	private View rootView;
	// 0:评论 1:赞
	private int type;
	private ScrollOverListView listView;
	private LoadStatusView statusView;

	private CommentAdapter adapter;
	private BaseActivity activity;

	private CommentSendView commentSendView;

	private CommentCardContent commentCardContent;

	private CommentMenu replyDialog;
	/**
	 * The type travels in the arguments Bundle, so it survives fragment re-creation and is read
	 * back in onCreate and initViews.
	 */
	public static CommentPraseFragment newInstance(int type){
		CommentPraseFragment f = new CommentPraseFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity is a BaseActivity.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_comment_prase_view, container, false);
			initViews(rootView);
		}
		// A reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		// Loads here only when the fragment is already visible to the user; otherwise
		// setUserVisibleHint starts the first load later.
		if (getUserVisibleHint()) {
			loadData(CommentLoader.LOAD_FIRST);
			isSetVisibleHintLoaded = true;
		}
		return rootView;
	}


	private void initViews(View rootView) {
		type = getArguments().getInt("type");
		listView = (ScrollOverListView) rootView.findViewById(R.id.v_list_view);
		statusView = (LoadStatusView) rootView.findViewById(R.id.lsv_status);
		commentSendView = (CommentSendView) rootView.findViewById(R.id.view_comment_send);
		commentSendView.setCommentType("detail");
		adapter = new CommentAdapter(activity, getCommentType());
		listView.setShowHeader();
		listView.setAdapter(adapter);
		adapter.setCommentClickListener(this);
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
		listView.setOnTouchListener(this);
		commentSendView.setCommentActionListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Starts the first load at most once through this path, and only once the view exists and
		// is visible, so a hint that arrives before onCreateView is ignored.
		if (!isSetVisibleHintLoaded && isVisibleToUser && isVisible()) {
			loadData(CommentLoader.LOAD_FIRST);
			isSetVisibleHintLoaded = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void loadData(int loadType){
		new CommentLoader(loadType).start(CommentCardContent.class);
	}

	/**
	 * One request per load, and loadType is fixed at construction. LOAD_FIRST asks from offset 0
	 * and replaces the rows, while LOAD_MORE continues from the last response and appends.
	 */
	class CommentLoader extends ObjectRequest {

		public final static int LOAD_FIRST= 1;
		public final static int LOAD_MORE = 2;

		private CommentLoader(int loadType){
			this.loadType = loadType;
		}

		private int loadType;

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			params.addParam("size", 20);
			// Example: if the previous response had last_pos 40, a LOAD_MORE request asks for
			// start=40&size=20. With no previous response, it falls back to start 0.
			if(commentCardContent == null || loadType == LOAD_FIRST){
				params.addParam("start", 0);
			}else{
				params.addParam("start", commentCardContent.last_pos);
			}
			// Type 0 uses receivedCommentUrl, type 1 uses receivedPraiseUrl, and any other value
			// uses sendCommentUrl.
			return UrlConfig.getInstance().buildUrl(params.getParams(), type == 0 ? UrlConfig.getInstance().receivedCommentUrl : (type == 1 ? UrlConfig.getInstance().receivedPraiseUrl : UrlConfig.getInstance().sendCommentUrl));
		}

		@Override
		protected void onSuccess(Object data) {
			handleContent((CommentCardContent)data);
		}
		@Override
		protected void onPreExecute() {
			// Before a first load, clears the unread count preference for this type and asks the
			// host to refresh its counts. Status 0 is set only when no rows are shown yet, so a
			// pull refresh keeps the current rows visible.
			if(loadType == LOAD_FIRST){
				if(1 == type){
					PrefsHelper.putPrefInt("flag_update_praise_msg_count", 0);
				}else if(type == 0){
					PrefsHelper.putPrefInt("flag_update_comment_msg_count", 0);
				}
				((MyMsgActivity)activity).refreshCounts();
				if(adapter.getCount() == 0) {
					statusView.setStatus(0, getCommentType());
				}
			}
		}
		@Override
		protected void onAuthFailure(int errorCode) {
			// Stops the pull animation and sets status 3. Then, only for a first load with an
			// empty list, it switches to status 1 when a network is connected and 2 when it is
			// not.
			listView.resetPullLater();
			listView.showLoadMoreHint();
			statusView.setStatus(3, getCommentType());
			listView.setHideFooter();
			if(loadType == LOAD_FIRST && adapter.getCount() == 0){
				statusView.setStatus(NetworkUtils.isNetworkConnected(activity) ? 1 : 2, getCommentType());
			}
		}
		@Override
		protected void onError(int errorCode, VolleyError error) {
			// Same handling as onAuthFailure.
			listView.resetPullLater();
			listView.showLoadMoreHint();
			statusView.setStatus(3, getCommentType());
			listView.setHideFooter();
			if(loadType == LOAD_FIRST && adapter.getCount() == 0){
				statusView.setStatus(NetworkUtils.isNetworkConnected(activity) ? 1 : 2, getCommentType());
			}
		}
		protected void handleContent(CommentCardContent cardContent){

			// Stored even when null, so a later onMore returns early and generalUrl falls back to
			// offset 0.
			commentCardContent = cardContent;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// A successful first load clears the unread count again, but refreshes the host's
			// counts only when the host is a MyMsgActivity.
			if(loadType == LOAD_FIRST){
				statusView.setStatus(3, getCommentType());
				if(type == 0){
					PrefsHelper.putPrefInt("flag_update_comment_msg_count", 0);
					if(activity != null && activity instanceof MyMsgActivity){
						((MyMsgActivity) activity).refreshCounts();
					}
				}else if(type == 1){
					PrefsHelper.putPrefInt("flag_update_praise_msg_count", 0);
					if(activity != null && activity instanceof MyMsgActivity){
						((MyMsgActivity) activity).refreshCounts();
					}
				}
			}

			// An empty page hides the footer and keeps any rows already shown. The empty status
			// appears only for a first load into an empty list.
			if(commentCardContent == null || ListUtils.isEmpty(commentCardContent.commentInfoList)){
				listView.setHideFooter();
				if(loadType == LOAD_FIRST && adapter.getCount() == 0){
					statusView.setStatus(1, getCommentType());
				}
				return;
			}
			if(loadType == LOAD_FIRST){
				adapter.setList(commentCardContent.commentInfoList);
			}else {
				adapter.addAll(commentCardContent.commentInfoList);
			}

			adapter.notifyDataSetChanged();

			// Safe to dereference here because the empty and null cases returned above.
			updateFooter();
		}
	}

	@Override
	public void onRefresh() {
		loadData(CommentLoader.LOAD_FIRST);
	}
	/**
	 * 刷新
	 */
	@Override
	public void refreshData(){
		// Does nothing before the views exist. An empty list loads directly; otherwise the list
		// view's own refresh-from-top is used.
		if(rootView == null || adapter == null)
			return;
		if(adapter.getCount() == 0){
			loadData(CommentLoader.LOAD_FIRST);
		}else{
			listView.refreshFromTop();
		}
	}

	@Override
	public void onMore() {
		// Paging stops when nothing has loaded yet or when the last response marked the end with
		// last_pos -1.
		if (commentCardContent == null || commentCardContent.last_pos == -1) {
			return;
		}
		loadData(CommentLoader.LOAD_MORE);
	}

	@Override
	public void onError() {
		loadData(CommentLoader.LOAD_FIRST);
	}

	@Override
	public void onEmptyError() {
		loadData(CommentLoader.LOAD_FIRST);
	}

	@Override
	public void onCommentClick(CommentWrapper commentWrapper, Comment comment) {
		if(comment != null){
			showReplyDialog(commentWrapper, comment);
		}
	}
	private void showReplyDialog(CommentWrapper commentWrapper, Comment comment){
		// The menu is built lazily once with the adapter, page tag and this callback. Each later
		// show only swaps in the tapped comment.
		if(replyDialog == null){
			replyDialog = new CommentMenu(activity);
			replyDialog.setCommentAdapter(adapter);
			replyDialog.setPageSource(getCommentType());
			replyDialog.setCommentCallback(this);
		}
		replyDialog.setCommentData(commentWrapper, comment);
		replyDialog.show();
	}
	@Override
	public void onReply(Comment comment) {
		if(comment != null){
			replyToComment(comment);
		}
	}
	private void replyToComment(Comment comment){
		if(comment == null)
			return;
		// Checks run in order: a logged-out user is sent to login, a reply to one's own comment is
		// refused with a toast, and otherwise the comment becomes the send view's reply target.
		if(!Session.getInstance().isLogined()){
			LoginControllerActivity.startWithTip(activity, 0, getCommentType(), activity.getString(R.string.login_tip_commmon), "");
		}else if(Session.getInstance().isCurrentUser(comment.uid)){
			ListUtils.showToast(activity, "不能回复自己的评论", 0);
		}else{
			if(commentSendView != null){
				commentSendView.setReplyComment(comment);
			}
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any touch on the list hides the input bar. Returning false lets the list still handle
		// the event and scroll.
		if(commentSendView != null && commentSendView.getVisibility() == View.VISIBLE){
			commentSendView.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public void onCommentActionResult(boolean isAudit) {
		// A comment not held for review reloads the list from the start. The input is reset
		// either way.
		if(!isAudit){
			onRefresh();
		}
		if(commentSendView != null){
			commentSendView.resetInput();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the send view can complete what it launched.
		if(commentSendView != null){
			commentSendView.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void updateFooter(){
		if(commentCardContent.last_pos == -1){
			listView.setHideFooter();
		}else {
			listView.setShowFooter();
		}

	}


	/**
	 * Page tag shared by the adapter, status view, menu, login screen and event log: type 0 gives
	 * "pcmomment", type 1 gives "ppme", and any other value gives "pacomment".
	 */
	private String getCommentType(){
		String commentType = "";
		switch (type) {
			case 0:
				commentType = "pcmomment";
				break;
			case 1:
				commentType = "ppme";
				break;
			default:
				commentType = "pacomment";
				break;
		}
		return commentType;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Logs a resume event with this page's tag and the host activity's refer sequence.
		if (activity != null)
			EventLogger.getInstance().logEvent(new String[]{"refer:" + getCommentType(), "rseq:"+activity.getReferSeq()});
	}
}
