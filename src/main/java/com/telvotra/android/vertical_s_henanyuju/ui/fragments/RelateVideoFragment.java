/*
 * Fragment shown with PlayActivity that hosts a CommentListView topped by a media-info header and
 * a play-list header, followed by related cards and a comment entrance card. onAttach casts the
 * host to PlayActivity and registers a receiver for play-list attention broadcasts, and onDetach
 * unregisters it. The first onCreateView builds the list and headers and requests like, comment
 * and favourite counts. Related cards load when the comment list requests a refresh or reports
 * cleared or missing comments. updateVideo points the headers and list at the activity's current
 * video, which is read from the activity at each use instead of being kept here.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentListView;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.player.view.RecomLiveHeaderView;
import com.telvotra.android.vertical_s_henanyuju.snap.content.MediaInfoContent;
import com.telvotra.android.vertical_s_henanyuju.snap.view.MediaInfoHeaderView;
import com.telvotra.android.vertical_s_henanyuju.snap.view.RelateSnapHeaderView;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.ApiParams;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import unnamed.PlayHeaderFactory;
import unnamed.PlayHeaderPresenter;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TopicSaver;
import unnamed.UrlConfig;

public class RelateVideoFragment extends BasePlayFragment implements CommentListView.OnCommentViewListener, RelateSnapHeaderView.OnShowRecordSnapListener {

	private PlayActivity activity;
	private CommentListView commentList;
	private MediaInfoHeaderView mediaInfoHeader;
	private RecomLiveHeaderView liveHeader;
	private CardContent relatedContent;
	/**
	 * Read from the arguments in onCreate; logged on resume only when positive.
	 */
	public long rseq;
	/**
	 * Marker card appended after the related cards; its tempInt receives the comment count from
	 * the media-info reply.
	 */
	private CardContent.Card commentEntrance;
	private AttentionReceiver attentionReceiver;
	private PlayHeaderPresenter playListController;

	@Override
	public Video getVideo2() {
		// Uses the presenter's match for the current video first, then the first "v" card with a
		// non-null video from the related cards, and returns null if neither exists.
		Video video = null;
		if(playListController != null){
			video = playListController.findTargetVideo(activity.getCurrentVideo());
		}
		if (video == null && relatedContent != null && !ListUtils.isEmpty(relatedContent.cards)) {
			for(CardContent.Card card : relatedContent.cards){
				if("v".equals(card.ct) && card.video != null){
					video = card.video;
					break;
				}
			}
		}
		return video;
	}

	@Override
	public List<CardContent.Card> getCards() {
		// Takes up to three "v" cards in order; with five video cards only the first three are
		// returned. Returns an empty list, not null, when nothing has loaded.
		List<CardContent.Card> cards = new ArrayList<CardContent.Card>();
		if (relatedContent != null && !ListUtils.isEmpty(relatedContent.cards)) {
			for(CardContent.Card card : relatedContent.cards){
				if ("v".equals(card.ct)) {
					if (cards.size() == 3) {
						break;
					}
					cards.add(card);
				}
			}
		}
		return cards;
	}

	@Override
	public List<Snap> getSnaps() {
		return null;
	}

	public PlayList getPlayList() {
		// playListController is set only in initPlayListController during the first onCreateView,
		// so it is null before then.
		return playListController.getPlayList2();
	}


	public void showCommentList(){
		if(commentList != null){
			commentList.setEmptyStatus(3, "pplays");
		}
	}


	public void hideCommentList() {
		if(commentList != null){
			commentList.showSendView();
		}
	}

	public void scrollToFirstComment() {
		if (commentList != null) {
			commentList.scrollToFirstComment();
		}
	}


	@Override
	public void onFragmentResume() {
		if(rseq > 0){
			EventLogger.getInstance().logEvent(new String[]{"refer:pplays", "rseq:" + rseq});
		}
	}

	@Override
	public boolean onBackPressed() {
		// If closeSendView reports that it closed the send view, this returns false without
		// calling super.
		if(commentList != null && commentList.closeSendView()){
			return false;
		}
		return super.onBackPressed();
	}

	public static RelateVideoFragment newInstance(long rseq) {
		RelateVideoFragment fragment = new RelateVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PlayActivity, or the cast throws ClassCastException. A receiver is
		// registered on every attach.
		this.activity = (PlayActivity)activity;
		registerAttentionReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters from the same activity instance used for registration in onAttach.
		if(attentionReceiver != null){
			activity.unregisterReceiver(attentionReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rseq = getArguments().getLong("rseq");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the list, sets its video and requests media info; later calls
		// reuse the cached view and detach it from any old parent.
		if(adContainerView == null){
			initCommentList();
			commentList.setVideo(activity.getCurrentVideo());
			loadMediaInfo();
		}
		ViewGroup parent = (ViewGroup)adContainerView.getParent();
		if (parent != null) {
			parent.removeView(adContainerView);
		}
		return adContainerView;
	}

	/**
	 * 初始化评论列表及头部
	 */
	private void initCommentList() {
		// The media-info header is added before the play-list header, which sets their order at
		// the top of the list.
		adContainerView = View.inflate(activity, R.layout.layer_relate_video, null);
		commentList = (CommentListView)adContainerView.findViewById(R.id.v_comment_list);
		initMediaInfoHeader();

		initPlayListController();

		setupNoop();

		commentList.setAddGetListener(this);
		commentList.setCommentSource(activity.getRefer(), "video");
		commentList.setOnCommentViewListener(this);

		// One entrance card is created and reused, and each related-cards load appends this same
		// instance.
		commentEntrance = new CardContent.Card();
		commentEntrance.ct = "comment_entrance";
	}

	private void initMediaInfoHeader() {
		mediaInfoHeader = new MediaInfoHeaderView(activity);
		mediaInfoHeader.setVideo(activity.getCurrentVideo());
		commentList.addHeaderView2(mediaInfoHeader);
	}

	private void initLiveHeader() {
		liveHeader = new RecomLiveHeaderView(activity);
		// The live header is shown and refreshed only for a current video with sourceType 2.
		if(activity.getCurrentVideo() != null && activity.getCurrentVideo().sourceType == 2){
			liveHeader.setHeaderVisible(true);
			liveHeader.refresh();
		}else{
			liveHeader.setHeaderVisible(false);
		}
		commentList.addHeaderView2(liveHeader);
	}


	private void initPlayListController() {
		playListController = PlayHeaderFactory.createHeaderPresenter(this, activity, activity.getCurrentVideo(), activity.getFromFlag());
		commentList.addHeaderView2(playListController.getHeaderView());

		// Videos opened from search reload with the activity's start position, filter cid and
		// search query; all others load from the video alone.
		if("flag_from_search_video".equals(activity.getFromFlag())){
			playListController.loadVideoFromRefer(activity.getCurrentVideo(),
					activity.startPosition, activity.filterCid, activity.searchQuery);
		}else{
			playListController.loadVideo(activity.getCurrentVideo());
		}
	}

	private void setupNoop() {
	}

	public void refreshCommentList() {
		if(adContainerView != null && commentList != null){
			commentList.refreshAdapter();
		}
	}

	public void pauseCommentList() {
		if(commentList != null){
			commentList.hideSendView();
		}
	}


	/**
	 *  切换视频
	 */
	public void updateVideo(){
		Video video = activity.getCurrentVideo();
		mediaInfoHeader.setVideo(video);
		// The video is dereferenced without a check, so a current video must exist. liveHeader
		// stays null unless initLiveHeader has run.
		if(video.sourceType == 2 && liveHeader != null){
			liveHeader.refresh();
		}
		// The playlist is reloaded when the header asks for a refresh (the video is missing from
		// the list, or the source flag or playlist changed); the play flag is updated in every case.
		if(playListController.shouldRefresh(video,activity.getFromFlag())){
			playListController.getHeaderView().clearVideos();
			if("flag_from_search_video".equals(activity.getFromFlag())){
				playListController.loadVideoFromRefer(video,
						activity.startPosition, activity.filterCid, activity.searchQuery);
			}else{
				playListController.loadVideo(video);
			}
		}
		playListController.updatePlayFlag(video);
		// The comment list is switched first, and the media info is then fetched for the new video
		// to refresh its counts.
		commentList.setVideo(video);
		loadMediaInfo();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the comment list before the base class sees it.
		if(commentList != null){
			commentList.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestRefresh() {
		loadRelatedCards();
	}

	@Override
	public void onCommentsCleared() {
		// A cleared comment list reloads the play-list header and the related cards, the same as
		// onNoComments.
		if("flag_from_search_video".equals(activity.getFromFlag())){
			playListController.loadVideoFromRefer(activity.getCurrentVideo(),
					activity.startPosition, activity.filterCid, activity.searchQuery);
		}else{
			playListController.loadVideo(activity.getCurrentVideo());
		}
		loadRelatedCards();
	}

	@Override
	public void onNoComments() {
		if("flag_from_search_video".equals(activity.getFromFlag())){
			playListController.loadVideoFromRefer(activity.getCurrentVideo(),
					activity.startPosition, activity.filterCid, activity.searchQuery);
		}else{
			playListController.loadVideo(activity.getCurrentVideo());
		}
		loadRelatedCards();
	}

	/**
	 *  专辑关注状态变化广播
	 */
	class AttentionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra may be absent, in which case null is passed to the header.
			if("action_pl_attention_change".equals(intent.getAction())){
				PlayList pl = (PlayList) intent.getSerializableExtra("extra_playlist");
				if(playListController.getHeaderView() != null){
					playListController.getHeaderView().setPlayList(pl);
				}
			}
		}

	}


	private void registerAttentionReceiver(){
		//注册关注
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pl_attention_change");
		attentionReceiver = new AttentionReceiver();
		// Registered on the activity, so the receiver lives from attach until detach.
		activity.registerReceiver(attentionReceiver, filter);
	}

	@Override
	public void onShowRecordSnap() {
		if(commentList != null){
			commentList.checkLogin();
		}
	}

	/**
	 * 通过接口获取赞、评论、收藏数
	 */
	private void loadMediaInfo() {
		new ObjectRequest(){

			@Override
			protected String generalUrl() {
				ApiParams params = new ApiParams();
				params.addParam("type", "v");
				// With no current video, an empty wid is sent.
				params.addParam("wid", activity.getCurrentVideo() == null ? "" : activity.getCurrentVideo().wid);
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().playInfoUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {

			}

			@Override
			protected void onError(int errorCode, VolleyError error) {
			}

			@Override
			protected void onSuccess(Object object) {
				handleMediaInfo((MediaInfoContent) object);
			}

			protected void handleMediaInfo(MediaInfoContent t) {
				// Only a reply with success set is applied. Its counts are written onto the
				// activity's current video object, so anything else reading that object sees them.
				if(t != null && t.success){
				if(activity.getCurrentVideo() != null && activity.getCurrentVideo().sourceType != 2){
				}

					if(activity.getCurrentVideo() != null){
						if(t.videoInfo != null){
							activity.getCurrentVideo().saved = t.videoInfo.saved;
							activity.getCurrentVideo().upvoteNum = t.videoInfo.upvoteNum;
							activity.getCurrentVideo().commentCount = t.videoInfo.commentCount;

							// The entrance card shows the comment count, and refreshAdapter
							// redraws it.
							commentEntrance.tempInt = t.videoInfo.commentCount;
							commentList.refreshAdapter();
						}
						activity.getCurrentVideo().isUpvoted = t.isUpvoted;
					}
					if(commentList != null){
						commentList.refreshPraiseByType("video");
					}
					if(mediaInfoHeader != null){
						mediaInfoHeader.setMediaInfo(t);
						mediaInfoHeader.refreshFavorState();
					}
				}
			}
		}.start(MediaInfoContent.class);
	}

	/**
	 * 加载相关推荐
	 */
	private void loadRelatedCards() {
		// Related cards load only for a non-live current video. For a live or missing video
		// nothing is requested, and relatedContent keeps its previous value.
		if(activity.getCurrentVideo() != null && activity.getCurrentVideo().sourceType != 2){
			new ObjectRequest() {

				@Override
				protected String generalUrl() {
					ApiParams params = new ApiParams();
					params.addParam("wid", activity.getCurrentVideo() == null ? "" : activity.getCurrentVideo().wid);
					params.addParam("size", "30");
					if(activity.getCurrentVideo() != null){
						Topic topic = activity.getCurrentVideo().getTopic();
						if(topic != null && StringUtils.isNotBlank(topic.cid)){
							params.addParam("cid", topic.cid);
						}
					}
					return UrlConfig.getInstance().buildUrl(params.getParams(),
							UrlConfig.getInstance().vrvCardsUrl);
				}

				@Override
				protected void onAuthFailure(int errorCode) {
					// A failure clears relatedContent, so getVideo2 and getCards stop returning
					// items from an older load.
					relatedContent = null;
				}

				@Override
				protected void onError(int errorCode, VolleyError error) {
					relatedContent = null;
				}

				@Override
				protected void onSuccess(Object object) {
					handleRelatedCards((CardContent) object);
				}


				protected void handleRelatedCards(CardContent t) {
					// Stored even when null, which also empties what getCards returns.
					relatedContent = t;
					if(t != null && !ListUtils.isEmpty(t.topics)){
						TopicSaver.saveTopics(t.topics, false);
					}

					List<CardContent.Card> cards;
					if (t != null && !ListUtils.isEmpty(t.cards)) {
						nativeAds.clear();
						// Ads are inserted with no adapter, and the count starts at zero because
						// nativeAds was just cleared.
						cards = AdManager.getInstance().insertAdsIntoAdapter(t.cards,true,(BaseAdapter) null,nativeAds == null ? 0 : nativeAds.size(),t.flowPage);
					} else {
						cards = new ArrayList<CardContent.Card>();
					}
					// 插入评论入口
					cards.add(commentEntrance);

					// The related cards and the entrance are inserted at position 0 of the comment
					// list.
					commentList.addCards(0, cards);
				}
			}.start(CardContent.class);
		}
	}


}
