/*
 * Shows one playlist's detail screen: a header with counts and follow/pin state, a strip of
 * related topics, and a paged list of video cards that CardLoadTask fetches from the server.
 * onCreate reads the intent and starts a LOAD_INIT request. Pulling down uses startPos to fetch
 * the page before the loaded window, and reaching the end uses lastPos to fetch the next one.
 * applyContent merges server playlist fields into playList and hands cards to AdManager, which
 * mixes in ads that are cached by position in adMap. Follow and pin changes go through manager
 * callbacks and a broadcast receiver, and a last-watched banner can slide in over the content for
 * four seconds.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ad.IBaseAd;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.FadingActionBar;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.List;

import unnamed.DaoProvider;
import unnamed.EventLogger;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.TopicSaver;
import unnamed.PlaylistSettings;
import unnamed.PlaylistLikeManager;
import unnamed.TopicAdapter;
import unnamed.VideoDeleter;
import unnamed.CommentAdapter;
import unnamed.AttentionPlaylistDialog;
import unnamed.OnAddGetListener;
import unnamed.AdManager;
import unnamed.AppVariantUtil;
import com.android.volley.VolleyError;

/**
 * 视频合集详情
 */
public class PlayListDetailActivity extends BaseAdActivity implements View.OnClickListener,
		PlaylistSettings.SettingCallback, PlaylistLikeManager.LikeStateListener, VideoDeleter.VideoDeleteListener<Video>, 
		OnAddGetListener, LinearListView.OnItemClickListener, LoadStatusView.LoadErrorListener, 
		ScrollOverListView.ListViewScrollListener, ScrollOverListView.PullDownListener {
	/**
	 * The load type picks the start and size parameters in generalUrl and decides how applyContent
	 * merges a response into the list.
	 */
	private static final int LOAD_INIT = 1;
	private static final int LOAD_REFRESH = 2;
	private static final int LOAD_MORE = 3;
	
	private FadingActionBar actionBar;
	private LoadStatusView loadStatusView;
	private ScrollOverListView listView;
	private CommentAdapter adapter;
	private LinearListView topicListView;
	private TopicAdapter topicAdapter;
	private TextView nameText;
	private TextView attendCountText;
	private TextView videoCountText;
	private TextView playCountText;
	private ImageButton pinButton;
	private TextView attendButton;
	
	/**
	 * Server positions that bound the loaded window. startPos <= 0 means no earlier page is left,
	 * and lastPos of -1 or equal to the playlist total means no later page is left.
	 */
	private int startPos;
	private int lastPos;
	
	/**
	 * Must be non-null once onCreate passes its check. The first successful load either replaces
	 * it or copies fields into it.
	 */
	private PlayList playList;
	/**
	 * Set only when the screen is opened through startWithVideo. Its only use here is adding the
	 * wid to the page event in onResume.
	 */
	private Video video;
	
	/**
	 * Banner overlay attached to the window content root. It is non-null only while shown, and a
	 * back press removes it before anything else.
	 */
	private View lastWatchView;

	private TextView footerText;
	
	private String source;
	private String sourceInfo;
	private String sourcePos;
	
	private AttentionChangeReceiver receiver;
	private CardContent content;
	
	/**
	 * Set on any follow or unfollow click, so leaving with back reports RESULT_OK to the caller.
	 */
	private boolean resultChanged;
	
	/**
	 * The playlist carries only the id. If its name is blank, the first load replaces the whole
	 * object with the server's copy.
	 */
	public static void startWithId(Context context, String pid, String source) {
		Intent intent = new Intent(context, PlayListDetailActivity.class);
		PlayList playlist = new PlayList(pid);
		intent.putExtra("extra_playlist", playlist);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}
	
	/**
	 * The video extra is used only for the onResume event. The first load still runs without a
	 * wid.
	 */
	public static void startWithVideo(Context context, PlayList playList, Video video, String source, String sourceInfo, String sourcePos) {
		Intent intent = new Intent(context, PlayListDetailActivity.class);
		intent.putExtra("extra_playlist", playList);
		intent.putExtra("extra_video", video);
		intent.putExtra("source", source);
		intent.putExtra("sinfo", sourceInfo);
		intent.putExtra("spos", sourcePos);
		context.startActivity(intent);
	}
	
	public static void start(Context context, PlayList playList,String source, String sourceInfo, String sourcePos) {
		Intent intent = new Intent(context, PlayListDetailActivity.class);
		intent.putExtra("extra_playlist", playList);
		intent.putExtra("source", source);
		intent.putExtra("sinfo", sourceInfo);
		intent.putExtra("spos", sourcePos);
		context.startActivity(intent);
	}
	
	@Override
	public String getRefer() {
		return "pqudan";
	}
	
	/**
	 * Logs a page event on every resume, including a return from another screen. ptype is 1 when
	 * followed and 0 otherwise. Blank ctag or sinfo become empty strings, while a null sourcePos
	 * is concatenated as the text null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(video != null) {
			EventLogger.getInstance().logEvent(new String[]{
					"refer:" + getRefer(),
					"ptype:" + (playList.liked ? 1 : 0),
					"ctag:" + (StringUtils.isBlank(playList.ctag) ? "" : playList.ctag), 
					"rseq:" + getReferSeq(),
					"info:" + playList.id,
					"source:" + source,
					"sinfo:" + (StringUtils.isBlank(sourceInfo) ? "" : sourceInfo),
					"spos:" + sourcePos,
					"wid:" + video.wid
			});
		} else {
			EventLogger.getInstance().logEvent(new String[]{
					"refer:" + getRefer(),
					"ptype:" + (playList.liked ? 1 : 0),
					"ctag:" + (StringUtils.isBlank(playList.ctag) ? "" : playList.ctag), 
					"rseq:" + getReferSeq(),
					"info:" + playList.id,
					"source:" + source,
					"sinfo:" + (StringUtils.isBlank(sourceInfo) ? "" : sourceInfo),
					"spos:" + sourcePos
			});
		}
	}


	/**
	 * The flags are set before setContentView. Without a playlist extra the activity finishes at
	 * once and registers no receiver. Views are initialised before listeners are bound because
	 * bindListeners dereferences them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar = false;
		enableAnalytics(false);
		setContentView(R.layout.layer_play_list_detail);
		readIntent();
		if (playList == null) {
			finish();
		} else {
			initViews();
			bindListeners();
			new CardLoadTask(LOAD_INIT, "").start(CardContent.class);
			registerAttendReceiver();
			// 请求广告
			AdManager.getInstance().requestAdsOnEvent(getRefer());
		}
	}
	
	/**
	 * The extra keys match those written by the three static start helpers.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		sourceInfo = intent.getStringExtra("sinfo");
		sourcePos = intent.getStringExtra("spos");
		playList = (PlayList) intent.getSerializableExtra("extra_playlist");
		video = (Video)intent.getSerializableExtra("extra_video");
	}


	/**
	 * Fills the header from the intent's playlist right away, so names and counts show before any
	 * network data arrives.
	 */
	private void initViews() {
		actionBar = (FadingActionBar) findViewById(R.id.fad_action_bar);
		loadStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) findViewById(R.id.slv_playlist_detail);
		adapter = new CommentAdapter(PlayListDetailActivity.this, getRefer(), this);
		addSearchFooter();
		listView.setAdapter(adapter);
		
		actionBar.firstActionButton.setVisibility(View.VISIBLE);
		actionBar.secondActionButton.setVisibility(View.VISIBLE);
		
		
		nameText = (TextView) findViewById(R.id.tv_playlist_name);
		attendCountText = (TextView) findViewById(R.id.tv_attend_count);
		videoCountText = (TextView) findViewById(R.id.tv_video_count);
		playCountText = (TextView) findViewById(R.id.tv_play_count);
		pinButton = (ImageButton) findViewById(R.id.ib_pl_pinned);
		attendButton = (TextView) findViewById(R.id.tv_attend_btn);
		topicListView = (LinearListView) findViewById(R.id.ll_pl_topics);
		topicAdapter = new TopicAdapter(this);
		refreshHeader();
		updateShareVisibility();
	}
	
	
	public PlayList getPlayList() {
		return playList;
	}


	/**
	 * Called after the first load and after follow and unfollow results. The action bar back text
	 * repeats the follow count.
	 */
	private void refreshHeader() {
		if(playList!=null){
			updateAttendState(playList.liked);
			nameText.setText(playList.name);
			attendCountText.setText(ListUtils.formatCount(playList.favCount));
			videoCountText.setText(ListUtils.formatCount(playList.total));
			playCountText.setText(ListUtils.formatCount(playList.watchCount));
			actionBar.backView.setText(String.format("%1$s关注", ListUtils.formatCount(playList.favCount)));
		}
	}


	/**
	 * Only playlists of type 7 get this footer, and only when the playlist is known at view
	 * creation time. Tapping it goes to openSearchResult.
	 */
	private void addSearchFooter() {
		if (playList!=null &&7 == playList.type) {
			RelativeLayout footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.playlist_search_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
			footerView.setOnClickListener(view -> openSearchResult(view));
			listView.addFooterView(footerView);
		}
	}

	/**
	 * Opens search only once the list has no later page, using the same end test as onMore.
	 * Otherwise a tap does nothing.
	 */
	private void openSearchResult(View view) {
		if (7 == playList.type 
				&& (content==null || content.qudan==null
				|| lastPos == content.qudan.total || lastPos == -1)) {
			SearchResultActivity.launch(mContext, playList.query, 
					getRefer(), 9);
		}
	}


	/**
	 * The pin bell shows only while followed, with its icon chosen by isPinned. Both the header
	 * button and the action bar's third view are restyled together, and the third view is
	 * null-checked.
	 */
	private void updateAttendState(boolean attend) {
		if (attend) {
			pinButton.setVisibility(View.VISIBLE);
			if (playList.isPinned) {
				pinButton.setImageResource(R.drawable.ic_bell_sel);
			} else {
				pinButton.setImageResource(R.drawable.ic_bell_nor);
			}
			if(actionBar!=null&&actionBar.thirdActionView!=null){
				actionBar.thirdActionView.setText(R.string.app_btn_attended);
				actionBar.thirdActionView.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
				actionBar.thirdActionView.setBackgroundResource(R.drawable.bg_white_gray_stroke_20);
			}
			attendButton.setText(R.string.app_btn_attended);
			attendButton.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
			attendButton.setBackgroundResource(R.drawable.bg_attention_btn_sel);
		} else {
			pinButton.setVisibility(View.GONE);
			if(actionBar!=null&&actionBar.thirdActionView!=null){
				actionBar.thirdActionView.setText(R.string.app_btn_attend);
				actionBar.thirdActionView.setBackgroundResource(R.drawable.bg_white_blue_stroke_20);
				actionBar.thirdActionView.setTextColor(getResources().getColor(R.color.normal_red));
			}
			attendButton.setText(R.string.app_btn_attend);
			attendButton.setTextColor(getResources().getColor(R.color.normal_red));
			attendButton.setBackgroundResource(R.drawable.bg_attention_btn);
		}
	}


	/**
	 * Every view used here was assigned in initViews, so this must run after it.
	 */
	private void bindListeners() {
		listView.setOnPullDownListener(this);
		listView.setOnListViewScrollListener(this);
		loadStatusView.setLoadErrorListener(this);
		actionBar.firstActionButton.setOnClickListener(this);
		actionBar.secondActionButton.setOnClickListener(this);
		actionBar.thirdActionView.setOnClickListener(this);
		attendButton.setOnClickListener(this);
		pinButton.setOnClickListener(this);
		adapter.setVideoDeleteListener(this);
		topicListView.setOnItemClickListener(this);
	}

	/**
	 * The batch action screen gets the loaded window bounds and request code 120. A result for
	 * that code is handled in onActivityResult. Sharing passes the playlist topic's cid, or an
	 * empty string when there is no topic.
	 */
	@Override
	public void onClick(View v) {
		if (v == actionBar.firstActionButton) {
			if(playList!=null){
				PlaylistBatchActionActivity.launch(this, playList, startPos, lastPos, 120);
			}
		} else if (v == actionBar.secondActionButton) {
			if(playList!=null){
				Topic topic = playList.getTopic();
				BlutoothShareActivity.startForPlaylist(this, playList, getRefer(), topic == null ? "" : topic.cid, 2);
			}
		} else if (v == attendButton || v == actionBar.thirdActionView) {
			onAttendClick();
		} else if (v == pinButton) {
			toggleNotify(true);
		}
	}
	
	/**
	 * Flips the pin state based on the current isPinned and logs which way it went. The outcome
	 * arrives through onEnabled or onDisabled, since this activity is passed as the callback.
	 * showTip is forwarded only when pinning.
	 */
	private void toggleNotify(boolean showTip) {
		if (playList != null) {
			if (playList.isPinned) {
				PlaylistSettings.unpinPlaylist(this, playList, this);
				EventLogger.getInstance().logEvent("btncli",
						new String[] { "refer:" + getRefer(),"qdid:" + playList.id, "type:qd_tip_off" });
			} else {
				PlaylistSettings.pinPlaylist(this, playList, this, showTip);
				EventLogger.getInstance().logEvent("btncli",
						new String[] { "refer:" + getRefer(),"qdid:" + playList.id, "type:qd_tip_on" });
			}
		}
	}
	
	/**
	 * resultChanged is set before the request outcome is known. The result arrives in onLiked or
	 * onUnliked.
	 */
	private void onAttendClick() {
		if (playList!=null) {
			resultChanged = true;
			if (playList.liked) {
				PlaylistLikeManager.unlikePlaylist(this, playList,getRefer(), this,"");
			} else {
				PlaylistLikeManager.likePlaylist(this, playList,getRefer(), this,"");
			}
		}
	}

	//设定加载状态，UI组件的样式
	private void setLoadStatus(int status, String refer) {
		// Status codes are passed straight to LoadStatusView, together with the refer tag.
		loadStatusView.setStatus(status, refer);
	}
	
	/**
	 * When the window already starts at the first item, the pull header is hidden and reset, and a
	 * toast says this is the first page. No request is sent.
	 */
	@Override
	public void onRefresh() {
		if (startPos <= 0) {
			listView.setHideHeader();
			listView.resetPullLater();
			ListUtils.showToast(PlayListDetailActivity.this, "已经是第一页了", 0);
		} else {
			new CardLoadTask(LOAD_REFRESH, "").start(CardContent.class);
		}
	}
	
	/**
	 * The end test uses the latest response, whichever load produced it. At the end, the footer
	 * flashes the load-more hint and hides. Otherwise the next page is requested.
	 */
	@Override
	public void onMore() {
		listView.setShowFooter();
		if (content==null || content.qudan==null || lastPos == content.qudan.total || lastPos == -1) {
			listView.showLoadMoreHint();
			listView.setHideFooter();
		} else {
			new CardLoadTask(LOAD_MORE, "").start(CardContent.class);
		}
	}
	
	/**
	 * Measures how far the header has scrolled off screen. Example: header 600 px, action bar 150
	 * px, child top -300: 300 + 150 = 450 < 600, so 300 is passed. At top -460, 610 >= 600 and the
	 * full header height is passed. Once another row is first, the header is treated as gone.
	 */
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		View c = view.getChildAt(0);
		if(c == null) {
			updateTitleAlpha(0);
		} else if(c == listView.getSuperHeader()) {
			if(-c.getTop() + actionBar.getHeight() >= listView.getSuperHeader().getHeight()) {
				updateTitleAlpha(listView.getSuperHeader().getHeight());
			} else {
				updateTitleAlpha(-c.getTop());
			}
		} else {
			updateTitleAlpha(listView.getSuperHeader().getHeight());
		}
	}
	
	/**
	 * scroll is the header height minus the title bar height. y is clamped to 0..scroll and scaled
	 * to 0..255, and only a full 255 collapses the bar. Example: header 600, title 150 gives
	 * scroll 450; y 300 gives 170 and the bar stays expanded, while y 600 clamps to 450 and gives
	 * 255.
	 */
	private void updateTitleAlpha(int y) {
		final int scroll = (listView.getSuperHeader() == null ? 0 : listView.getSuperHeader().getHeight()) - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		if(((int)((float)Math.min(Math.max(y, 0), scroll) / scroll * 255)) == 255) {
			setTitleBarState(false);
		} else {
			setTitleBarState(true);
		}
	}
	
	/**
	 * The expanded state shows the batch and share buttons. The collapsed state shows the follow
	 * button and the follow count text. The share rule is re-applied last so it overrides the
	 * VISIBLE set just above.
	 */
	private void setTitleBarState(boolean scroll) {
		if(scroll) {
			actionBar.firstActionButton.setVisibility(View.VISIBLE);
			actionBar.secondActionButton.setVisibility(View.VISIBLE);
			actionBar.thirdActionView.setVisibility(View.GONE);
			actionBar.backView.setText("");
		} else {
			actionBar.firstActionButton.setVisibility(View.GONE);
			actionBar.secondActionButton.setVisibility(View.GONE);
			actionBar.thirdActionView.setVisibility(View.VISIBLE);
			actionBar.backView.setText(String.format("%1$s关注", ListUtils.formatCount(playList.favCount)));
		}
		updateShareVisibility();
	}


	/**
	 * Share is shown only when AppVariantUtil reports Weixin as configured.
	 */
	private void updateShareVisibility() {
		if (AppVariantUtil.isWeixinConfigured()) {
			actionBar.secondActionButton.setVisibility(View.VISIBLE);
		} else {
			actionBar.secondActionButton.setVisibility(View.GONE);
		}
	}


	/**
	 * Retrying from the error view restarts a full initial load, not the page that failed.
	 */
	@Override
	public void onError() {
		new CardLoadTask(LOAD_INIT, "").start(CardContent.class);
	}


	/**
	 * An empty-result retry also restarts a full initial load.
	 */
	@Override
	public void onEmptyError() {
		new CardLoadTask(LOAD_INIT, "").start(CardContent.class);
	}


	/**
	 * Pin callbacks only swap the bell icon.
	 */
	@Override
	public void onEnabled() {
		pinButton.setImageResource(R.drawable.ic_bell_sel);
	}


	/**
	 * Shows the unpinned bell icon.
	 */
	@Override
	public void onDisabled() {
		pinButton.setImageResource(R.drawable.ic_bell_nor);
	}

	/**
	 * Removes the first card whose video wid matches. The loop breaks right after remove, because
	 * continuing a for-each over a list just modified throws ConcurrentModificationException.
	 * Below 20 cards, ads included, it asks for the next page, and onMore still applies its end
	 * test.
	 */
	@Override
	public void deleteVideoSuccess(Video v) {
		if(adapter != null) {
			List<CardContent.Card> tmps = adapter.getList();
			if(!ListUtils.isEmpty(tmps)) {
				for(CardContent.Card card : tmps) {
					if(card.video != null && card.video.wid.equals(v.wid)) {
						tmps.remove(card);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				if(tmps.size() < 20) {
					onMore();
				}
			}
		}
	}
	
	/**
	 * The cast or index lookup can throw, and any exception is only logged.
	 */
	@Override
	public void onItemClick(View view, View ownerView, int position) {
		try {
			TopicDetailActivity.start(this, (Topic) topicAdapter.getList().get(position),  getRefer(), "", position);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * One server request for a page of cards. A non-blank videoWid sets posByHistory and makes the
	 * initial load scroll to the last-watched card instead of showing the banner.
	 */
	public class CardLoadTask extends ObjectRequest {		
		
		private int loadType;
		private String videoWid;
		
		private CardLoadTask(int type, String videoWid) {
			this.loadType = type;
			this.videoWid = videoWid;
		}

		@Override
		protected void onPreExecute() {
			// Only the initial load switches the status view to its loading state. Refresh and
			// paging keep the current list on screen.
			if (loadType == LOAD_INIT) {// 初次加载
				setLoadStatus(0, getRefer());
			}
		}

		@Override
		protected String generalUrl() {
			ApiParams params = new ApiParams();
			params.addParam("qdid", playList.id);
			params.addParam("fTitle", "true");
			params.addParam("size", loadType == LOAD_REFRESH ? Math.min(20, startPos) : 20);
			if (loadType == LOAD_INIT) {
				params.addParam("start", "");
			} else if (loadType == LOAD_REFRESH) {
				params.addParam("start", Math.max(0, startPos - 20));
			} else {
				params.addParam("start", lastPos==0?20:lastPos);
			}
			params.addParam("posByHistory", StringUtils.isBlank(videoWid) ? "false" : "true");
			params.addParam("ignoreMakeQudan", "true");
			return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().qudanVideoCardsUrl);
		}

		@Override
		protected void onAuthFailure(int errorType) {
		}

		@Override
		protected void onSuccess(Object response) {
			applyContent((CardContent)response);
		}

		@Override
		protected void onError(int errorType, VolleyError error) {
			// A failed refresh must reset the pull header or it stays open. Failed paging only
			// hides the footer, while a failed initial load shows the error state.
			if (loadType == LOAD_REFRESH) {
				listView.resetPullLater();
			}
			listView.showLoadMoreHint();
			showEmptyState();
		}

		protected void applyContent(CardContent response) {
			// content is replaced on every load type, so later end tests read this latest
			// response.
			content = response;
			if(content != null) {
				TopicSaver.saveTopics(content.topics,false);
			}
			if(loadType == LOAD_INIT) {
				if(content != null && !ListUtils.isEmpty(content.topics)) {
					topicAdapter.setList(content.topics);
					topicListView.setAdapter(topicAdapter);
					topicListView.setVisibility(View.VISIBLE);
				} else {
					topicListView.setVisibility(View.GONE);
				}
				setLoadStatus(3,getRefer());
				if(content != null && content.qudan != null) {
					// A playlist with a blank name, such as one made from an id only, is swapped
					// for the server copy. Otherwise only state fields are copied, and pgc is
					// filled only when missing locally.
					if(StringUtils.isBlank(playList.name)) {
						playList = content.qudan;
					} else {
						playList.liked = content.qudan.liked;
						playList.isPinned = content.qudan.isPinned;
						playList.inSubFlow = content.qudan.inSubFlow;
						playList.topicids = content.qudan.topicids;
						if(playList.pgc == null && content.qudan.pgc != null) {
							playList.pgc = content.qudan.pgc;
						}
						playList.anchor = content.qudan.anchor;
					}
					refreshHeader();
				}
			} else if(loadType == LOAD_REFRESH) {
				listView.resetPullLater();
			}
			// The hint runs whether or not cards came back.
			listView.showLoadMoreHint();
			if (content != null && !ListUtils.isEmpty(content.cards)) {
				applyCards();
				insertLastWatch();
				updateFooter();
			} else {
				showEmptyState();
			}
			
			// hasAd keeps the ad content from being set more than once per screen.
			if (content != null && !hasAd && content.adContent!=null) {//设置广告
				setAd(content.adContent);
			}
		}

		/**
		 * Runs only for the initial load. It marks the last-watched card in the adapter. The
		 * banner appears only for a normal load, since a locate request (videoWid set) scrolls
		 * instead. Any exception is logged.
		 */
		private void insertLastWatch() {
			try {
				if (loadType == LOAD_INIT) {//置标
					if (StringUtils.isNotBlank(content.last_watch_wid)) {
						ScanVideo video = new ScanVideo(content.last_watch_wid);
						adapter.setVideo(video);
						adapter.notifyDataSetChanged();
					}
					//最新的播放到何处
					if (content.lastWatchVideo != null && StringUtils.isBlank(videoWid)) {
						content.lastWatchVideo.playlist = playList.id;
						showLastWatch(content.lastWatchVideo);
					} else if (StringUtils.isNotBlank(videoWid)) {
						scrollToLastWatch();
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		/**
		 * A refresh clears adMap, prepends cards with ads, and selects past the new items so the
		 * list stays where the user was. Bounds update as follows: a refresh keeps the lower
		 * startPos; paging keeps the higher lastPos, but -1 sticks once received (40 and 60 give
		 * 60, 40 and -1 give -1); an initial load takes both values as sent.
		 */
		private void applyCards() {
			if (loadType == LOAD_REFRESH) {
				adMap.clear();
				List<CardContent.Card> cs = AdManager.getInstance().insertAdsIntoAdapter(content.cards, true, 
						adapter, adMap.size(), content.flowPage);
				adapter.getList().addAll(0, cs);
				adapter.notifyDataSetChanged();
				listView.setSelection(cs.size());
			} else if (loadType == LOAD_INIT) {
				adapter.setList(AdManager.getInstance().insertAdsIntoAdapter(content.cards, 
						loadType == LOAD_INIT, adapter, adMap.size(), content.flowPage));
				adapter.notifyDataSetChanged();
			} else {
				adapter.getList().addAll(AdManager.getInstance().insertAdsIntoAdapter(content.cards, 
						loadType == LOAD_INIT, adapter, adMap.size(), content.flowPage));
				adapter.notifyDataSetChanged();
			}
			if (loadType == LOAD_REFRESH) {
				startPos = Math.min(startPos, content.start_pos);
			} else if (loadType == LOAD_MORE) {
				lastPos = content.last_pos == -1 ? -1 : Math
						.max(lastPos, content.last_pos);
			} else {
				startPos = content.start_pos;
				lastPos = content.last_pos;
			}
		}

		private void showEmptyState() {
			// The initial load shows status 4 when the network is connected and 2 when not, and
			// empties the list. Paging hides the footer, and refresh changes nothing here.
			if (loadType == LOAD_INIT) {// 初次加载
				loadStatusView.setStatus(NetworkUtils
						.isNetworkConnected(mContext) ? 4
						: 2, getRefer());
				adapter.clean();
				adapter.notifyDataSetChanged();
			} else if(loadType == LOAD_MORE) { // 分页加载
				listView.setHideFooter();
			}
		}

		private void scrollToLastWatch() {
			// The target comes from findLastWatchPosition, which reads the response's
			// last_watch_wid. Positions 0 to 4 are left unscrolled. The row lands just below the
			// action bar, and after 400 ms the next page loads if the footer is showing.
			if (loadType == LOAD_INIT) {// 置标到指定视频
				if (StringUtils.isNotBlank(videoWid) || StringUtils.isNotBlank(content.last_watch_wid)) {
					int pos = findLastWatchPosition();
					if (pos>4) {
						listView.setSelectionFromTop(pos, actionBar.getHeight());
					}
					listView.postDelayed(() -> loadMoreIfNeeded(), 400);
				}
			}
		}

		private void loadMoreIfNeeded() {
			if (listView.isFooterShown()) {
				onMore();
			}
		}

		/**
		 * The pull header shows only when the response's start_pos is non-negative. The footer
		 * shows while the response's last_pos is neither -1 nor the total. For type 7, the search
		 * text is visible only when no page remains.
		 */
		private void updateFooter() {
			if (content.start_pos<0) {
				listView.setHideHeader();
			} else {
				listView.setShowHeader();
			}
			if (7 == playList.type) {//更新搜索页脚
				if (content.qudan != null && content.last_pos != content.qudan.total && content.last_pos != -1) {
					listView.setShowFooter();
					if (footerText != null) {
						footerText.setVisibility(View.GONE);
					}
				} else {
					listView.setHideFooter();
					if (footerText != null) {
						footerText.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (content.qudan != null && content.last_pos != content.qudan.total && content.last_pos != -1) {
					listView.setShowFooter();
				} else {
					listView.setHideFooter();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// receiver stays null when onCreate finished early, so it is unregistered only if it was
		// registered.
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/******************************处理置标信息START****************************************/
	
	/**
	 * 显示置标信息
	 */
	private void showLastWatch(final Video video) {
		// Any banner already shown is removed first, so at most one exists. The resume time comes
		// from the stored history entry when its msec is positive; otherwise the text says play
		// from the start. The banner is attached to the window content root, dismissed after 4000
		// ms, and logged as an impression.
		if (video == null || isFinishing()) {
			return;
		}
		
		if (lastWatchView != null) {
			removeLastWatchView();
		}
		RelativeLayout rootView = null;
		lastWatchView = LayoutInflater.from(mContext).inflate(R.layout.include_last_watch_video_view, null);
		rootView = (RelativeLayout)lastWatchView.findViewById(R.id.rlayout_locate_video);
		ImageView thumbView = (ImageView) lastWatchView.findViewById(R.id.sdv_img_video);
		TextView timeView = (TextView) lastWatchView.findViewById(R.id.tv_history_time);
		TextView titleView = (TextView) lastWatchView.findViewById(R.id.tv_video_title);
		TextView locateView = (TextView) lastWatchView.findViewById(R.id.imb_locate_video);
		//加载缩略图
		ImageLoaderHelper.displayImage2(video.imgUrl, thumbView);
		HisVideoDao hisVideoDao = DaoProvider.getDao(HisVideoDao.class);
		HisVideo hv = hisVideoDao.load(video.wid);
		if(hv != null && hv.msec > 0) {
			timeView.setText(String.format("从%1$s开始", StringUtils.formatDuration(hv.msec)));
		} else {
			timeView.setText("从头开始播放");
		}
		titleView.setText(video.title);
		ViewGroup rv = (ViewGroup) getWindow().findViewById(android.R.id.content);
		rv.addView(lastWatchView);

		Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_bottom);
		lastWatchView.clearAnimation();
		lastWatchView.startAnimation(anim);
		locateView.setOnClickListener(v -> onLocateVideoClick(video, v));
		rootView.setOnClickListener(v -> onPlayLocatedVideo(video, v));
		lastWatchView.postDelayed(() -> dismissLastWatch(), 4000);
		
		EventLogger.getInstance().logEvent("chipps", new String[] {
				"refer:v_locate", 
				"otherinfo:" + video.wid,
				"infoid:" + (playList == null ? "" : playList.id),
				"rseq:" + getReferSeq()
		});
	}

	/**
	 * Starts a fresh initial load carrying the video's wid, so that response scrolls to the card
	 * and does not show a new banner. The current banner stays until its timer ends.
	 */
	private void onLocateVideoClick(Video video, View v) {
		EventLogger.getInstance().logEvent("btncli", new String[] {
				"refer:v_locate", 
				"type:locate"
		});
		new CardLoadTask(LOAD_INIT, video.wid).start(CardContent.class);
	}

	/**
	 * Tapping the banner body plays the video directly, tagged with the v_locate refer.
	 */
	private void onPlayLocatedVideo(Video video, View v) {
		PlayActivity.startWithVideoRefer(mContext, video, 0, "v_locate");
	}

	/**
	 * The delayed dismiss can fire after a back press or a newer banner already removed it, hence
	 * the null check.
	 */
	private void dismissLastWatch() {
		if (lastWatchView != null) {
			removeLastWatchView();
		}
	}

	/**
	 * Clearing the field marks the banner as gone for onBackPressed and showLastWatch.
	 */
	private void removeLastWatchView() {
		ViewGroup rv = (ViewGroup) getWindow().findViewById(android.R.id.content);
		rv.removeView(lastWatchView);
		lastWatchView = null;
	}

	/**
	 * Returns the list position, header views included, of the first video card ("v") with the
	 * last-watched wid. Example: one header and a match at index 6 give 7. With no wid or no match
	 * it returns the header count.
	 */
	private int findLastWatchPosition() {
		if (content == null || StringUtils.isBlank(content.last_watch_wid)) {
			return listView.getHeaderViewsCount();
		}
		int count = adapter.getList().size();
		for (int i = 0; i < count; i++) {
			CardContent.Card it = (CardContent.Card) adapter.getList().get(i);
			if ("v".equals(it.ct) && it.video.wid.equals(content.last_watch_wid)) {
				return listView.getHeaderViewsCount() + i;
			}
		}
		return listView.getHeaderViewsCount();
	}
	
	/******************************处理置标信息END****************************************/
	
	/****************************广告START***************************************/
	private ArrayMap<Integer,IBaseAd> adMap = new ArrayMap<Integer,IBaseAd>();

	@Override
	public void setNativeResponseByPosition(int adPos, IBaseAd ad) {
		// Ads delivered after finishing are dropped. A null map is recreated before storing.
		if(isFinishing()) {
			return;
		}
		if(adMap == null) {
			adMap = new ArrayMap<Integer,IBaseAd>();
		}
		adMap.put(adPos, ad);
	}

	@Override
	public IBaseAd getNativeResponseByPosition(int adPos) {
		// Returns null for any position without a cached ad.
		if(adMap == null || adMap.isEmpty() || !adMap.containsKey(adPos)) {
			return null;
		}
		return adMap.get(adPos);
	}
	
	/****************************广告END***************************************/

	@Override
	public void onLiked() {
		// After a follow succeeds, the header is refreshed and a dialog asks about update
		// notifications.
		refreshHeader();
		showAttendSuccessDialog();		
	}

	/**
	 * Unfollowing only refreshes the header.
	 */
	@Override
	public void onUnliked() {
		refreshHeader();
	}
	
	/**
	 * The positive button calls toggleNotify without a tip, and the negative button just closes
	 * the dialog. Nothing is shown once the activity is finishing.
	 */
	private void showAttendSuccessDialog() {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("关注成功,需要更新时推送通知吗?");
			builder.setPositiveButton("需要", (dialog, which) -> onNotifyConfirm(dialog, which));
			builder.setNegativeButton("不需要", null);
			builder.show();
		}
	}
	
	private void onNotifyConfirm(DialogInterface dialog, int which) {
		toggleNotify(false);
	}
	
	/**
	 * The receiver is unregistered in onDestroy.
	 */
	private void registerAttendReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_pl_attention_change");
		receiver = new AttentionChangeReceiver();
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only closes a showing banner. The result is set before the default
		// back handling finishes the activity.
		if (lastWatchView != null) {
			removeLastWatchView();
		} else {
			if (resultChanged) {
				setResult(Activity.RESULT_OK);
			}
			super.onBackPressed();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 120 with a non-null data intent is handled, and the attention dialog
		// appears only while the playlist is not followed.
		if (data != null) {
			if (requestCode == 120) {
				if (playList != null && !playList.liked) {
					new AttentionPlaylistDialog(this).showAttention(playList, getRefer());
				} 
			}
		}
	}

	/**
	 * Copies liked, pinned and subscription state from a broadcast playlist and restyles the
	 * buttons. Counts in the header are not refreshed.
	 */
	class AttentionChangeReceiver extends BroadcastReceiver {
		private AttentionChangeReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_pl_attention_change".equals(intent.getAction())) {
				PlayList tmp = (PlayList) intent.getSerializableExtra("extra_playlist");
				if(playList != null) {
					playList.liked = tmp.liked;
					playList.isPinned = tmp.isPinned;
					playList.inSubFlow = tmp.inSubFlow;
					updateAttendState(tmp.liked);
				}
			}
		}
	}
}
