/*
 * A comment panel that inflates an entrance bar, a send bar, a load-status view and a
 * pull-to-refresh list, then shows the comments of one subject at a time: a video, snap, dynamic
 * post, article or one comment's reply thread. The host calls setCommentSource first, which builds
 * the adapter, and then one of the setters, which clears old cards, resets the input and usually
 * starts a page-1 load. CommentLoadTask builds a paged request that depends on commentType and
 * routes the result into the adapter by type. Praise toggles and posted comments change the held
 * model's counts in place and push them to the entrance bar.
 */
package com.telvotra.android.vertical_s_henanyuju.comment.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Comment;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentCardContent;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.OnCommentClickListener;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.dynamic.view.DynamicPicTextView;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.live.txy.widget.CustomRelativeLayout;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioServiceHolder;
import unnamed.ApiParams;
import unnamed.CommentAdapter;
import unnamed.CommentMenu;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.OnAddGetListener;
import com.android.volley.VolleyError;
import unnamed.SnapUpvoter;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * Acts as the callback target for the list's pull and touch events, the comment menu, the adapter,
 * the send bar, the dynamic header and the load-status retry, so all of them feed the same state
 * below.
 */
public class CommentListView extends CustomRelativeLayout implements View.OnTouchListener, CommentMenu.ReplyListener,
		CommentAdapter.OnCardItemClickListener, CommentSendView.CommentActionListener, OnCommentClickListener,
		DynamicActionListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

	private ScrollOverListView listView;
	private BaseActivity activity;

	/**
	 * Page source handed to the adapter, menu, login prompt and load-status view; it is null until
	 * setCommentSource runs.
	 */
	private String refer;
	/**
	 * Chooses the request URL, the result handler and which held model the counters read; the
	 * values tested are "video", "article", "qudian", "dynamic" and "detail".
	 */
	private String commentType;
	/**
	 * Only the model that matches commentType is read by the type switches; the others may stay
	 * null or keep an earlier subject.
	 */
	private Video video;
	private Snap snap;
	private DynamicInfo dynamicInfo;
	private Article article;
	private Comment comment;
	
	private CommentMenu commentOperationMenu;
	private CommentAdapter adapter;
	private CommentEmptyView emptyView;
	private CommentEntranceView entranceView;
	private CommentSendView sendView;
	private LoadStatusView loadStatusView;

	private DynamicPicTextView dynamicTextView;

	/**
	 * Set in onPreExecute and cleared on success or error; onRefresh and onCommentActionResult
	 * return early while it is true, so only one refresh runs at a time.
	 */
	private boolean loading;
	/**
	 * Last page response; its last_pos is sent as the next page's start, and -1 means there are no
	 * further pages.
	 */
	private CommentCardContent cardContent;

	private OnCommentViewListener viewListener;
	private OnCommentDataListener commentDataListener;
    private OnAddGetListener addGetListener;
    private List<Card> cards;

	public interface OnCommentDataListener {
		void onCommentData(CommentCardContent content);
	}

	public interface OnCommentViewListener {
		void onCommentsCleared();
		void onNoComments();

        void onRequestRefresh();
	}

	public CommentListView(Context context) {
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.include_comment_view, this);
		entranceView = (CommentEntranceView) this.findViewById(R.id.view_comment_enter);
		sendView = (CommentSendView) this.findViewById(R.id.view_comment_send);
		loadStatusView = (LoadStatusView) this.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) this.findViewById(R.id.slv_comment);
		listView.setHeaderDividersEnabled(false);
		listView.setShowHeader();
		// refer has not been assigned yet at construction time, so both bars receive null here.
		entranceView.setCommentListView(refer, this);
		sendView.setCommentListView(refer, this);
		sendView.setCommentActionListener(this);
		initListeners();
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.include_comment_view, this);
		entranceView = (CommentEntranceView) this.findViewById(R.id.view_comment_enter);
		sendView = (CommentSendView) this.findViewById(R.id.view_comment_send);
		loadStatusView = (LoadStatusView) this.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) this.findViewById(R.id.slv_comment);
		listView.setHeaderDividersEnabled(false);
		listView.setShowHeader();
		entranceView.setCommentListView(refer, this);
		sendView.setCommentListView(refer, this);
		sendView.setCommentActionListener(this);
		initListeners();
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.include_comment_view, this);
		entranceView = (CommentEntranceView) this.findViewById(R.id.view_comment_enter);
		sendView = (CommentSendView) this.findViewById(R.id.view_comment_send);
		loadStatusView = (LoadStatusView) this.findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) this.findViewById(R.id.slv_comment);
		listView.setHeaderDividersEnabled(false);
		listView.setShowHeader();
		entranceView.setCommentListView(refer, this);
		sendView.setCommentListView(refer, this);
		sendView.setCommentActionListener(this);
		initListeners();
	}

	/**
	 * Wires the list's pull-down and touch callbacks and the status view's retry callback back to
	 * this view, shared by all three constructors.
	 */
	private void initListeners() {
		listView.setOnPullDownListener(this);
		listView.addTouchListener(this);
		loadStatusView.setLoadErrorListener(this);
	}

    public void setAddGetListener(OnAddGetListener addGetListener) {
        this.addGetListener = addGetListener;
    }

    /**
     * Must run before any setter that loads, because onRefresh and CommentLoadTask use the adapter
     * without a null check. setAddGetListener has to be called before this for that listener to
     * reach the adapter.
     */
    public void setCommentSource(String refer, String commentType) {
		this.refer = refer;
		this.commentType = commentType;

        // A new adapter is built on every call, so cards from an earlier source are dropped.
        if(addGetListener == null) {
            adapter = new CommentAdapter(activity, refer);
        }else{
            adapter = new CommentAdapter(activity, refer,addGetListener);
        }

		if (sendView != null) {
			sendView.setCommentType(commentType);
		}

		// Only the dynamic type gets the DynamicPicTextView header; setDynamic uses that view, so
		// it needs setCommentSource to have been called with "dynamic".
		if ("dynamic".equals(commentType)) {
			addDynamicHeader();
		} else if ("article".equals(commentType) || "video".equals(commentType)) {
			entranceView.setVisibility(View.GONE);
		}
		// The empty view is created and added as a footer once, even if the source is set again.
		if (emptyView == null) {
			emptyView = new CommentEmptyView(getContext());
			listView.addFooterView(emptyView);
		}
		adapter.setAbsView(listView);
		listView.setAdapter(adapter);
		adapter.setCardItemClickListener(this);
		adapter.setCommentClickListener(this);
		if (!"psnap_play".equals(refer)) {
			listView.setShowHeader();
		}
	}

	private void addDynamicHeader() {
		View view = inflate(getContext(), R.layout.include_dynamic_header_view, null);
		dynamicTextView = (DynamicPicTextView) view.findViewById(R.id.dynamic_text_view);
		dynamicTextView.setRefer(refer);
		dynamicTextView.hideCommentLayout(true);
		dynamicTextView.setDynamicActionListener(this);
		listView.addHeaderView(view);
	}

	public boolean closeSendView() {
		boolean isClosed = false;
		if (sendView != null && sendView.getVisibility() == View.VISIBLE) {
			hideSendView();
			isClosed = true;
		}
		return isClosed;
	}
	
	/**
	 * 点赞状态或者评论数改变
	 *
	 * @param type
	 */
	public void refreshPraiseByType(String type) {
		// Unknown types, and known types whose model is null, leave the bar at not praised with
		// zero counts. Snaps are reached through the "qudian" key.
		int commentCount = 0, upvoteCount = 0;
		boolean isPraised = false;
		
		switch (type) {
			case "video":
				if (video != null) {
					isPraised = video.isUpvoted;
					commentCount = video.commentCount;
					upvoteCount = video.upvoteNum;
				}
				break;
			case "article":
				if (article != null) {
					isPraised = article.isUpvoted;
					commentCount = article.commentCount;
					upvoteCount = article.upvoteNum;
				}
				break;
			case "qudian":
				if (snap != null) {
					isPraised = snap.isUpvoted;
					commentCount = snap.commentCount;
					upvoteCount = snap.upvoteNum;
				}
				break;
			case "dynamic":
				if (dynamicInfo != null && dynamicInfo.tuwen != null) {
					isPraised = dynamicInfo.tuwen.liked;
					commentCount = dynamicInfo.tuwen.commentCount;
					upvoteCount = dynamicInfo.tuwen.likeCount;
				}
				break;
		}
		
		entranceView.setPraiseStatus(isPraised);
		entranceView.setPraiseCount(commentCount, upvoteCount);
	}

	public void setVideo(Video video) {
		// The same video is ignored so a repeat call does not clear and reload the list.
		if (video == null || (this.video != null && this.video.equals(video))) {
			return;
		}

		this.video = video;
		
		if(adapter != null){
			// Editing is allowed only when the video's sourceType is 2.
			adapter.setEditable(this.video.sourceType ==2);
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		
		dismissCommentMenu();
		
		if (entranceView != null) {
			entranceView.setCommentHintMode(true);
			entranceView.setRecordVideoVisible(false);
			entranceView.setLocateButtonVisible(true);
			entranceView.setPraiseCount(video.commentCount, video.upvoteNum);
		}
		
		if (sendView != null) {
			sendView.resetInput();
		}
		onRefresh();
	}

	public void setSnap(Snap snap) {
		// Snaps are matched by qudianId, so a blank id or the same id as the current snap does
		// nothing.
		if (snap == null || StringUtils.isBlank(snap.qudianId) || (this.snap != null && snap.qudianId.equals(this.snap.qudianId))) {
			return;
		}
		this.snap = snap;
		if(adapter != null){
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		if (entranceView != null) {
			entranceView.setCommentHintMode(true);
			entranceView.setRecordVideoVisible(this.snap.isAllowReCr);
			entranceView.setLocateButtonVisible(false);
			entranceView.setPraiseCount(snap.commentCount, snap.upvoteNum);
		}
		
		if (sendView != null) {
			sendView.resetInput();
		}
		onRefresh();
	}

	/**
	 * fromRefresh is false when the load result itself calls this, which stops the header update
	 * from starting another refresh.
	 */
	public void setDynamic(DynamicInfo dynamicInfo, boolean fromRefresh) {
		if (dynamicInfo == null) {
			return;
		}

		this.dynamicInfo = dynamicInfo;
		
		if(adapter != null){
			adapter.setEditable(true);
		}
		
		int commentCount = 0;
		int applaudCount = 0;
		if (this.dynamicInfo.tuwen != null) {
			// The header is shown only when the post has tuwen content; without it both counts
			// stay 0.
			dynamicTextView.setVisibility(View.VISIBLE);
			commentCount = this.dynamicInfo.tuwen.commentCount;
			applaudCount = this.dynamicInfo.tuwen.likeCount;
		}
		dynamicTextView.setDynamicValue(this.dynamicInfo);
		if (entranceView != null) {
			entranceView.setCommentHintMode(false);
			entranceView.setRecordVideoVisible(false);
			entranceView.setLocateButtonVisible(false);
			entranceView.setPraiseCount(commentCount, applaudCount);
		}
		
		if (sendView != null) {
			sendView.resetInput();
		}
		
		if (fromRefresh) {
			onRefresh();
		}
	}

	/**
	 * Unlike the other setters this does not call onRefresh, and it hides the list header.
	 */
	public void setArticle(Article article) {
		if (article == null || StringUtils.isBlank(article.articleId)) {
			return;
		}
		this.article = article;
		listView.setHideHeader();
		if(adapter != null){
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		
		dismissCommentMenu();
		
		if(entranceView != null){
			entranceView.setCommentHintMode(true);
			entranceView.setRecordVideoVisible(false);
			entranceView.setLocateButtonVisible(false);
			entranceView.setPraiseCount(article.commentCount, article.upvoteNum);
		}
		
		if (sendView != null) {
			sendView.resetInput();
		}
	}

	public void setCommentAndLoadData(Comment comment) {
		// Threads are matched by comment id, so reopening the same comment keeps the loaded
		// replies.
		if (comment == null || (this.comment != null && this.comment.id.equals(comment.id))) {
			return;
		}

		this.comment = comment;
		if (adapter != null) {
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		
		if(entranceView != null){
			entranceView.setRecordVideoVisible(false);
			entranceView.setCommentHintMode(false);
			entranceView.setLocateButtonVisible(false);
		}
		
		if (sendView != null) {
			sendView.resetInput();
		}
		onRefresh();
	}

	public Video getVideo() {
		return video;
	}

	public Snap getSnap() {
		return snap;
	}

	public DynamicInfo getDynamicInfo() {
		return dynamicInfo;
	}

	public Comment getComment() {
		return comment;
	}
	
	public Article getArticle() {
		return article;
	}

	/**
	 * A View can have only one parent, so it is detached from any current parent before being
	 * added as a list header.
	 */
	public void addHeaderView2(View headerView) {
		if (headerView != null) {
			if (headerView.getParent() != null) {
				((ViewGroup) headerView.getParent()).removeView(headerView);
			}
			listView.addHeaderView(headerView);
		}
	}

	/**
	 * The cards list is kept so onCommentActionResult can rebuild the top of the list after a
	 * comment that is not held for review; the adapter must already exist.
	 */
	public void addCards(int location,List<Card> cards) {
        this.cards = cards;

		// An empty wid is passed when no video is held.
		if("video".equals(commentType)){
			adapter.setReferWid(this.video == null ? "":this.video.wid);
		}
		adapter.addAll(location,cards);
		adapter.notifyDataSetChanged();
	}
	
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnCommentViewListener(OnCommentViewListener listener) {
		viewListener = listener;
	}

	public void setOnGetCommentSucListener(OnCommentDataListener listener) {
		commentDataListener = listener;
	}

	/**
	 * A true result from loginIfNeeded stops here, so the bar is not opened.
	 */
	public void showSendView() {
		if(loginIfNeeded()) {return;}
		if (activity instanceof PlayActivity) {
			((PlayActivity) activity).refreshRelateFragment();
		}
		if (sendView != null) {
			sendView.setVisibility(View.VISIBLE);
		}
	}

	public void hideSendView() {
		if (sendView != null) {
			sendView.resetInput();
			sendView.setVisibility(View.GONE);
		}
	}

    /**
     * Runs the same login check as showSendView without opening anything.
     */
    public void checkLogin(){
        if(loginIfNeeded()){
            return;
        }
    }


    /**
     * Scrolls between the top and the first comment card. List positions count header rows, so
     * position p maps to card p - 1 with a single header. A position past adapter.getCount() means
     * the footer is in view, and then the last card is used unless the empty view shows. If the
     * card in view is not a comment, the list jumps to the first "comment" card plus the header
     * count: with cards [v, v, comment] and one header that is setSelection(3). If no comment card
     * exists, the index becomes the list size, which lands on the footer. If a comment is already
     * in view, it scrolls to the top.
     */
    public void scrollToFirstComment() {
		int index = -1;
		if (adapter == null || ListUtils.isEmpty(adapter.getList()) || "article".equals(commentType)) {
			return;
		}
		Card card = null;
		if (listView.getFirstVisiblePosition() > adapter.getCount()) {
			if (!emptyView.isEmptyVisible()) {
				card = adapter.getList().get(adapter.getList().size() - 1);
			}
		} else if (listView.getFirstVisiblePosition() == 0) {
			card = adapter.getList().get(0);
		} else {
			card = adapter.getList().get(listView.getFirstVisiblePosition() - 1);
		}

		if (card != null && !"comment".equals(card.ct)) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				Card c = adapter.getList().get(i);
				if ("comment".equals(c.ct)) {
					index = i;
					break;
				}
			}

			index = index < 0 ? adapter.getList().size() : index;
			listView.setSelection(index + listView.getHeaderViewsCount());
		} else {
			listView.setSelection(0);
		}
	}

	/**
	 * Finds the first card whose comment has isLast set, which handleHotNormalResult puts on every
	 * normal card of page 1, so this lands on the start of the latest-comments block. With none
	 * found it selects the footer position.
	 */
	public void scrollToLastComment() {
		int index = -1;
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			Card c = adapter.getList().get(i);
			if ("comment".equals(c.ct) && c.comment.isLast) {
				index = i;
				break;
			}
		}
		index = index < 0 ? adapter.getList().size() : index;
		listView.setSelection(index + listView.getHeaderViewsCount());
	}

	public void onPraiseClick() {
		// Video and article praise skip the login check through short-circuiting; every other type
		// must pass loginIfNeeded first.
		if ("video".equals(commentType) || "article".equals(commentType) || (!loginIfNeeded())) {
			if ("qudian".equals(commentType)) {
				// Snaps send the vote through SnapUpvoter, then flip the local state and count
				// themselves. The count never drops below 0.
				new SnapUpvoter().upvote(snap, refer);
				if (snap.isUpvoted) {
					if (snap.upvoteNum > 0) {
						snap.upvoteNum--;
					}
					snap.isUpvoted = false;
				} else {
					snap.upvoteNum++;
					snap.isUpvoted = true;
				}
				entranceView.setPraiseStatus(snap.isUpvoted);
				entranceView.setPraiseCount(snap.commentCount, snap.upvoteNum);
			} else {
				// isPraised() is read before togglePraise flips the state, so the request carries
				// the state from before the click.
				DynamicActionController.getInstance().didDynamicPraise(getContext(), getRequestId(), commentType, isPraised(), refer);
				boolean isPraised = togglePraise();
				entranceView.setPraiseStatus(isPraised);
			}
		}
	}

    //当前是否点赞过
    public boolean isPraised() {
        // Video and article read their models without a null check. Dynamic counts as praised only
        // when tuwen exists and is liked, and any other type is false.
        boolean isPraised = true;
        switch (commentType) {
            case "video":
                isPraised = video.isUpvoted;
                break;
            case "article":
                isPraised = article.isUpvoted;
                break;
            case "dynamic":
                isPraised = dynamicInfo.tuwen == null || !dynamicInfo.tuwen.liked ? false : true;
                break;
            default:
                isPraised = false;
                break;
        }
        return isPraised;
    }

	/**
	 * Returns the new praised state and updates the bar's counts. Removing a praise never takes
	 * the count below 0: upvoteNum 0 with isUpvoted true becomes 0 and false. The detail type and
	 * a dynamic post with no tuwen change nothing and return false.
	 */
	private boolean togglePraise(){
        boolean isPraise = false;
		switch (commentType) {
			case "video":
				if (video.isUpvoted) {
					if (video.upvoteNum > 0) {
						video.upvoteNum--;
					}
					video.isUpvoted = false;
				} else {
					video.isUpvoted = true;
					video.upvoteNum++;
                    isPraise = true;
				}
				entranceView.setPraiseCount(video.commentCount, video.upvoteNum);
				break;
			case "article":
				if (article.isUpvoted) {
					if (article.upvoteNum > 0) {
						article.upvoteNum--;
					}
					article.isUpvoted = false;
				} else {
					article.isUpvoted = true;
					article.upvoteNum++;
                    isPraise = true;
				}
				entranceView.setPraiseCount(article.commentCount, article.upvoteNum);
				break;
			case "dynamic":
				if (dynamicInfo.tuwen != null) {
					if (dynamicInfo.tuwen.liked) {
						if (dynamicInfo.tuwen.likeCount > 0) {
							dynamicInfo.tuwen.likeCount--;
						}
						dynamicInfo.tuwen.liked = false;
					} else {
						dynamicInfo.tuwen.liked = true;
						dynamicInfo.tuwen.likeCount++;
                        isPraise = true;
                    }
					entranceView.setPraiseCount(dynamicInfo.tuwen.commentCount, dynamicInfo.tuwen.likeCount);
				}
				break;
		}
        return isPraise;
	}

	private boolean loginIfNeeded() {
		return LiveUtil.loginAndBindPhone(activity, 0, refer, activity.getString(R.string.login_tip_commmon), "", "play_video");
	}

	/**
	 * The host activity must forward its results here for the send bar to receive them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sendView != null){
			sendView.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 弹出评论菜单
	@Override
	public void onCommentClick(CommentWrapper wrapper, Comment comment) {
		if(comment == null){
			return;
		}
		showCommentMenu(wrapper, comment);
	}

	/**
	 * The menu is built once on first use, then reused; later calls only swap the wrapper and
	 * comment it acts on.
	 */
	private void showCommentMenu(CommentWrapper wrapper, Comment comment){
		if(commentOperationMenu == null){
			commentOperationMenu = new CommentMenu(activity);
			commentOperationMenu.setCommentAdapter(adapter);
			commentOperationMenu.setPageSource(refer);
			commentOperationMenu.setCommentCallback(this);
		}
		commentOperationMenu.setCommentData(wrapper, comment);
		commentOperationMenu.show();
	}
	
	public void dismissCommentMenu(){
		// Does nothing when the activity is finishing or the menu is not showing.
		if(commentOperationMenu != null && !activity.isFinishing() && commentOperationMenu.isShowing()){
			commentOperationMenu.dismiss();
		}
	}

	@Override
	public void onReply(Comment comment) {
		if(comment == null){
			return;
		}
		replyToComment(comment);
	}
	
	/**
	 * A logged-out user is sent to the login screen, and replying to one's own comment shows a
	 * toast instead. Only then does the send bar get the comment as its reply target.
	 */
	private void replyToComment(Comment comment){
		if(comment == null){
			return;
		}
		if(!Session.getInstance().isLogined()){
			LoginControllerActivity.startWithTip(activity, 0, refer, activity.getString(R.string.login_tip_commmon), "");
		}else if(Session.getInstance().isCurrentUser(comment.uid)){
			ListUtils.showToast(activity, "不能回复自己的评论", Toast.LENGTH_SHORT);
		}else{
			if(sendView != null){
				sendView.setReplyComment(comment);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (loading) {
			return;
		}
		
		// Types whose result is appended clear the list up front; dynamic and detail keep old
		// cards until setList or addAll replaces them.
		if(!"dynamic".equals(commentType) && !"detail".equals(commentType)){
			adapter.clean();
			adapter.notifyDataSetChanged();
			listView.setHideFooter();
		}
		
        // The host is told the list was cleared even for dynamic and detail, whose old cards
        // remain until the result arrives.
        if(viewListener != null) {
			viewListener.onCommentsCleared();
        }
        new CommentLoadTask(1, false).start(CommentCardContent.class);
	}

	@Override
	public void onMore() {
		// No request is made before the first response or once last_pos is -1.
		if (cardContent == null || cardContent.last_pos == -1) {
			return;
		}
		new CommentLoadTask(2, false).start(CommentCardContent.class);
	}

	@Override
	public void onError() {
		// Retry from the load-status view reloads page 1 without checking loading.
		new CommentLoadTask(1, false).start(CommentCardContent.class);
	}
	
	@Override
	public void onEmptyError() {
		new CommentLoadTask(1, false).start(CommentCardContent.class);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return closeSendView();
	}

	/**
	 * Picks the id of the model that matches commentType, or an empty string when that model is
	 * null or the type is unknown.
	 */
	private String getRequestId() {
		String request_id = "";
		switch (commentType) {
			case "video":
				request_id = video == null ? "" : video.wid;
				break;
			case "article":
				request_id = article == null ? "" : article.articleId;
				break;
			case "qudian":
				request_id = snap == null ? "" : snap.qudianId;
				break;
			case "dynamic":
				request_id = dynamicInfo == null ? "" : dynamicInfo.trId;
				break;
			case "detail":
				request_id = comment == null ? "" : comment.id;
				break;
		}
		return request_id;
	}

	/**
	 * True for every type but dynamic, and for a dynamic post whose tuwen content has not loaded.
	 */
	private boolean isNoTuwen() {
		return !"dynamic".equals(commentType) || dynamicInfo == null || dynamicInfo.tuwen == null;
	}

	class CommentLoadTask extends ObjectRequest {
		// 1: refresh, 2: load more
		private int pageType;
		/**
		 * True only for the reload after posting a comment, which makes the hot/normal handler
		 * scroll to the latest comments.
		 */
		private boolean isRefresh;

		private CommentLoadTask(int pageType,boolean isRefresh) {
			this.pageType = pageType;
			this.isRefresh = isRefresh;
		}

		/**
		 * On page 1 with no cards and no tuwen header, the status view is set to 0; setEmptyStatus
		 * acts only for dynamic, so other types just hide the empty view and footer.
		 */
		@Override
		protected void onPreExecute() {
			loading = true;
			if (pageType == 1) {
				if (adapter.getCount() == 0 && isNoTuwen()) {
					setEmptyStatus(0, refer);
				}
				emptyView.setEmptyVisible(false);
				listView.setHideFooter();
			}
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			// Pages hold 20 items. Page 1 sends no start; a later page sends the previous
			// response's last_pos, so a last_pos of 20 becomes start=20.
			params.addParam("size", 20);
			if (cardContent != null && pageType != 1) {
				params.addParam("start", cardContent.last_pos);
			}
			// Dynamic posts send trid, and detail threads send the parent comment's type, id and
			// building. All other types send rid and their own commentType, so the endpoint
			// differs per case.
			if ("dynamic".equals(commentType)) {
				params.addParam("trid", dynamicInfo == null ? "" : dynamicInfo.trId);
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().tuwenDetailUrl);
			} else {
				params.addParam("rid", getRequestId());
				if ("detail".equals(commentType)) {
					params.addParam("type", comment.type);
					params.addParam("mid", comment.id);
					params.addParam("building", comment.building);
					return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().opinionInfoUrl);
				} else {
					params.addParam("type", commentType);
					return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().newOpinionUrl);
				}
			}
		}

		@Override
		protected void onAuthFailure(int errorCode) {

		}

		@Override
		protected void onSuccess(Object cardObject) {
			onContentLoaded((CommentCardContent) cardObject);
		}

		@Override
		protected void onError(int code, VolleyError error) {
			// Any error first sets the dynamic status view to 3. If page 1 failed with an empty
			// list, that is replaced with 1 or 2 depending on network connectivity.
			listView.resetPullLater();
			listView.showLoadMoreHint();
			setEmptyStatus(3, refer);
			loading = false;
			listView.setHideFooter();
			if (pageType == 1 && adapter.getCount() == 0) {
				setEmptyStatus(NetworkUtils.isNetworkConnected(activity) ? 1 : 2, "");
			}
		}

		protected void onContentLoaded(CommentCardContent content) {
			loading = false;
			// Stored before the handlers run, because they and updateFooter read cardContent
			// rather than the argument.
			cardContent = content;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			if (pageType == 1) {
				setEmptyStatus(3, refer);
			}
			if ("dynamic".equals(commentType)) {
				handleDynamicResult();
			} else if ("detail".equals(commentType)) {
				handleDetailResult();
			} else {
				handleHotNormalResult();
			}
			updateFooter();
		}

		/**
		 * A page-1 response carrying trend refreshes the header without another load. A failed
		 * response with a message shows it and finishes the activity. Page 1 replaces the cards
		 * and later pages append them.
		 */
		private void handleDynamicResult() {
			if (pageType == 1 && cardContent != null) {
				if (cardContent.trend != null) {
					setDynamic(cardContent.trend, false);
				}
				if (!cardContent.success && StringUtils.isNotBlank(cardContent.msg)) {
					ListUtils.showToast(cardContent.msg);
					activity.finish();
					return;
				}
			}
			if (cardContent == null || !cardContent.success || ListUtils.isEmpty(cardContent.commentInfoList)) {
				listView.setHideFooter();
				if (pageType == 1) {
					emptyView.setEmptyVisible(true);
				}
				return;
			}
			if (1 == pageType) {
				adapter.setList(cardContent.commentInfoList);
			} else {
				adapter.addAll(cardContent.commentInfoList);
			}

			adapter.notifyDataSetChanged();
		}

		private void handleHotNormalResult() {
			// The list was cleared in onRefresh, so cards are always appended here.
			if (cardContent == null || (ListUtils.isEmpty(cardContent.hot) && ListUtils.isEmpty(cardContent.normal))) {
				listView.setHideFooter();
				if (pageType == 1) {
					emptyView.setEmptyVisible(true);
				}
				return;
			}

			List<Card> cardList = new ArrayList<Card>();
			// Page 1 marks each hot card as hot and only the first one as the label holder. Normal
			// cards get isLast and isLastLabel the same way, so 3 hot and 20 normal cards give 23
			// cards, hot first. Later pages append unmarked cards.
			if(!ListUtils.isEmpty(cardContent.hot)){
				if (1 == pageType) {
					Card card;
					int size = cardContent.hot.size();
					for(int i = 0; i < size; i++){
						card = cardContent.hot.get(i);
						card.comment.isHot = true;
						if(i == 0){
							card.comment.isHotLabel = true;
						}
					}
				}
				cardList.addAll(cardContent.hot);
			}
			
			if (!ListUtils.isEmpty(cardContent.normal)) {
				if (1 == pageType) {
					Card card;
					int size = cardContent.normal.size();
					for(int i = 0; i < size; i++){
						card = cardContent.normal.get(i);
						card.comment.isLast = true;
						if(i == 0){
							card.comment.isLastLabel = true;
						}
					}
				}
				cardList.addAll(cardContent.normal);
			}

			adapter.addAll(cardList);
			if("video".equals(commentType)){
				// Reads video.wid directly, so a video must be held for the video type.
				adapter.setReferWid(video.wid);
			}
			adapter.notifyDataSetChanged();
			if (isRefresh) {
				scrollToLastComment();
			}
		}

		/**
		 * Page 1 passes the whole response to the data listener when it holds the parent comment,
		 * then replaces the list; later pages append.
		 */
		private void handleDetailResult() {
			if (cardContent == null || !cardContent.success || ListUtils.isEmpty(cardContent.commentInfoList)) {
				listView.setHideFooter();
				if (pageType == 1) {
					emptyView.setEmptyVisible(true);
				}
				return;
			}
			if (1 == pageType) {
				if (cardContent.commentInfo != null && commentDataListener != null) {
					commentDataListener.onCommentData(cardContent);
				}
				adapter.setList(cardContent.commentInfoList);
			} else {
				adapter.addAll(cardContent.commentInfoList);
			}

			adapter.notifyDataSetChanged();
		}

		private void updateFooter(){
			// The load-more footer stays only while the server reports a further page.
			if (cardContent != null && cardContent.last_pos != -1) {
				listView.setShowFooter();
			} else {
				listView.setHideFooter();
			}
		}
	}

	/**
	 * Acts only for "v" cards with a video inside PlayActivity, and never for the video already
	 * playing. With an audio service present, playback goes through the controller; otherwise the
	 * current play is reported before switching. Any exception is logged and ignored.
	 */
	@Override
	public void onCardClick(int position, Card card) {
		if (!(activity instanceof PlayActivity) || card == null || !("v".equals(card.ct)) || card.video == null) {
			return;
		}
		PlayActivity playActivity = (PlayActivity) activity;
		try {
			if (!playActivity.isCurrentVideo(card.video)) {
				if (AudioServiceHolder.getAudioService() != null) {
					if (playActivity.playControlHelper.getController() != null) {
						playActivity.playControlHelper.getController().playVideoFromAudio(card.video, position, "pplays", "flag_from_relate_video");
					}
				} else {
					playActivity.playControlHelper.reportPlay(false, true);
					playActivity.changeVideo(card.video, position, "pplays", "flag_from_relate_video");
				}
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * A no-op for every type except dynamic.
	 */
	public void setEmptyStatus(int status, String pageSource) {
		if (!"dynamic".equals(commentType)) {
			return;
		}
		loadStatusView.setStatus(status, pageSource);
	}

	@Override
	public void onCommentActionResult(boolean isAudit) {
		// A comment held for review (isAudit true) skips the reload, though the input is still
		// reset and the count still raised below.
		if (!isAudit) {
			if (loading) {
				return;
			}
			if("video".equals(commentType) || "article".equals(commentType) || "qudian".equals(commentType)){
				// cards stays null until addCards runs (the related videos failed to load, or an
				// article). Incrementing tempInt on the entrance card changes its content, so the
				// adapter redraws it.
				adapter.clean();
				if(cards != null){
					for(Card card : cards){
						if("comment_entrance".equals(card.ct)){
							card.tempInt++;
							break;
						}
					}
					adapter.addAll(0,cards);
				}
				adapter.notifyDataSetChanged();
				listView.setHideFooter();
			}
			// Page 1 reload with isRefresh true, so the handler scrolls to the latest comments
			// after appending.
			new CommentLoadTask(1, true).start(CommentCardContent.class);
		}
		if(sendView != null){
			sendView.resetInput();
		}
		updateCommentCount();
	}

	// 更新评论数量到页面
	private void updateCommentCount() {
		// Adds one to the held model's stored comment count and shows it, so 7 becomes 8 both in
		// the model and on the bar. The detail type returns before touching the bar, and a null
		// model shows zeros.
		int commentCount = 0, upvoteCount = 0;
		switch (commentType) {
			case "video":
				if (video != null) {
					commentCount = video.commentCount += 1;
					upvoteCount = video.upvoteNum;
				}
				break;
			case "article":
				if (article != null) {
					commentCount = article.commentCount += 1;
					upvoteCount = article.upvoteNum;
				}
				break;
			case "qudian":
				if (snap != null) {
					commentCount = snap.commentCount += 1;
					upvoteCount = snap.upvoteNum;
				}
				break;
			case "dynamic":
				if (dynamicInfo != null && dynamicInfo.tuwen != null) {
					commentCount = dynamicInfo.tuwen.commentCount += 1;
					upvoteCount = dynamicInfo.tuwen.likeCount;
				}
				break;
			case "detail":
				return;
		}
		if(entranceView != null){
			entranceView.setPraiseCount(commentCount, upvoteCount);
		}
	}

	@Override
	public void dynamicSendComment(DynamicInfo dynamicInfo, int position) {
		
	}

	@Override
	public void dynamicDeleteSuccess(String trId) {
		onRefresh();
	}
}
