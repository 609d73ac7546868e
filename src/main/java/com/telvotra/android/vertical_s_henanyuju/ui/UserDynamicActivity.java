/*
 * Shows a paged feed of dynamic cards for the signed-in user or for another user, with a follow
 * button, an inline comment bar and a flow for posting a new picture. CardListTask fetches pages.
 * The cardContent field keeps the latest page, and its last_pos gives the start of the next page.
 * isSelf decides whether the send button shows, whether a user id is sent with the request and
 * whether pending uploads are merged in. isPostingDynamicPic decides whether camera and crop
 * results go to the posting flow or to the comment view. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy refreshes the list as uploads start, succeed or fail.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.comment.view.CommentSendView;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.DynamicMessageListActivity;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.UploadDynamicActivity;
import com.telvotra.android.vertical_s_henanyuju.dynamic.view.DynamicMsgTipView;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.widget.CustomRelativeLayout;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.io.File;
import java.util.List;

import unnamed.EventLogger;
import unnamed.ObjectRequest;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.ApiParams;
import unnamed.UrlConfig;
import unnamed.TopicSaver;
import unnamed.AlbumMenu;
import unnamed.UserDynamicCameraListener;
import unnamed.CommentAdapter;
import com.android.volley.VolleyError;

/**
 * 个人中心：动态
 */
public class UserDynamicActivity extends BaseActivity implements View.OnClickListener, CommentSendView.CommentActionListener, DynamicActionListener, AttendMediaTask.AttendMediaListener,
		LoadStatusView.LoadErrorListener,ScrollOverListView.MoveTouchListener,ScrollOverListView.PullDownListener,ScrollOverListView.ScrollTopListener {

	/**
	 * Starts as true, so the page acts as the user's own unless initAnchorHeader finds a valid
	 * anchor that belongs to someone else.
	 */
	private boolean isSelf = true;
	/**
	 * Read from the "source_refer" extra: "puser_h" enables the anchor header and "pme" selects
	 * trendsUrl for the feed.
	 */
	private String sourceRefer;
	/**
	 * Holds the latest page returned by the server; its last_pos is the start offset for the next
	 * page, and -1 means there are no more pages.
	 */
	private CardContent cardContent;
	private Anchor anchor;
	/**
	 * Holds the camera output path first, then the cropped image path taken from the crop result.
	 */
	private String tempImagePath;
	/**
	 * Uploads still in progress, captured on each self refresh so that mergeSendingCards can place
	 * them at the top of the list.
	 */
	private List<CardContent.Card> sendingCards;
	private AlbumMenu albumMenu;
	/**
	 * Set by showAlbumMenu and cleared by dynamicSendComment; onActivityResult uses it to route
	 * request codes 130 and 131.
	 */
	private boolean isPostingDynamicPic;
	private DynamicUploadReceiver receiver;

	private ScrollOverListView listView;
	private RelativeLayout sendCommentLayout;
	private CommentSendView commentSendView;
	private LoadStatusView loadStatusView;
	private CommentAdapter adapter;
	private DynamicMsgTipView msgTipView;
	private ImageView sendDynamicButton;
	/**
	 * Row offset passed with dynamicSendComment; the size-change listener uses it to scroll the
	 * commented row above the keyboard.
	 */
	private int commentOffset;
	private CustomRelativeLayout rootLayout;
	
	/**
	 * The anchor extra is only read back when sourceRefer is "puser_h".
	 */
	public static void invoke(Context context, String sourceRefer, Anchor anchor) {
		Intent intent = new Intent(context, UserDynamicActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		intent.putExtra("extra_anchor", anchor);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableAnalytics(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_dynamic_view);
		// initViews must run first because refreshDynamicMsgTip and initListeners use the views it
		// binds; loadData(1) then fetches the first page.
		initViews();
		refreshDynamicMsgTip();
		initListeners();
		loadData(1);
	}

	private void initViews(){
		// Must be set before initAnchorHeader, which compares it.
		sourceRefer = getIntent().getStringExtra("source_refer");
		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.titleText.setVisibility(View.VISIBLE);
		initAnchorHeader();
		mTitleBar.titleText.setText("动态");
		mTitleBar.attentionActionText.setOnClickListener(this);
		loadStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
		listView = (ScrollOverListView) findViewById(R.id.home_list);
		listView.setShowHeader();
		rootLayout = (CustomRelativeLayout) findViewById(R.id.ll_context);
		sendCommentLayout = (RelativeLayout) findViewById(R.id.rlayout_send_comment);
		sendDynamicButton = (ImageView) findViewById(R.id.iv_send_dynamic);
		msgTipView = (DynamicMsgTipView) findViewById(R.id.v_dynamic_tip);
		commentSendView = (CommentSendView) findViewById(R.id.view_comment_send);
		commentSendView.setCommentType("dynamic");
		// The adapter reports delete and comment actions back to this activity through the
		// DynamicActionListener callbacks.
		adapter = new CommentAdapter(mContext, getRefer());
		adapter.setDynamicActionListener(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 初始化头部
	 */
	private void initAnchorHeader() {
		// The anchor is used only when it has both a non-blank uid and a non-blank picAddress;
		// otherwise isSelf stays true and the follow button is left alone.
		if ("puser_h".equals(sourceRefer)) {
			anchor = (Anchor) getIntent().getSerializableExtra("extra_anchor");
			if (anchor != null && StringUtils.isNotBlank(anchor.uid) && StringUtils.isNotBlank(anchor.picAddress)) {
				isSelf = Session.getInstance().isCurrentUser(anchor.uid);
				if (isSelf) {
					mTitleBar.attentionActionText.setVisibility(View.GONE);
				}else {
					mTitleBar.attentionActionText.setVisibility(View.VISIBLE);
					mTitleBar.setCircleImageView(anchor.picAddress);
					refreshAttendButton();
				}
			}
		}
	}
 	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on resume because the soft-input listener may have hidden the send button.
		updateSendDynamicButton();
		EventLogger.getInstance().logEvent(new String[] {"refer:" + getRefer(), "source:" + sourceRefer, "rseq:" + getReferSeq()});
	}

	private void updateSendDynamicButton(){
		if(isSelf){
			sendDynamicButton.setVisibility(View.VISIBLE);
		}else{
			sendDynamicButton.setVisibility(View.GONE);
		}
	}
	
	private void initListeners(){
		// Listens for the three upload actions that DynamicUploadReceiver dispatches; the receiver
		// is unregistered in onDestroy.
		receiver = new DynamicUploadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("start_upload_dynamic_success");
		filter.addAction("upload_dynamic_success");
		filter.addAction("upload_dynamic_fail");
		registerReceiver(receiver, filter);
		listView.setOnScrollTopListener(this);
		listView.setOnMoveTouchListener(this);
		listView.setOnPullDownListener(this);
		loadStatusView.setLoadErrorListener(this);
		sendDynamicButton.setOnClickListener(this);
		msgTipView.setOnClickListener(this);
		sendCommentLayout.setOnClickListener(this);
		commentSendView.setCommentActionListener(this);
		rootLayout.setSoftInputMethodListener(new CustomRelativeLayout.SoftInputMethodListener() {
			@Override
			public void onSoftChange(final boolean visable) {
				// Posting defers the visibility changes until the layout pass triggered by the
				// keyboard change has run.
				sendCommentLayout.post(new Runnable() {
					@Override
					public void run() {
						// When the keyboard opens, the comment bar is revealed if hidden and the
						// send button is hidden; when it closes, the input is reset, the bar is
						// hidden and the send button is restored according to isSelf.
						if (visable) {
							if (sendCommentLayout.getVisibility() == View.GONE) {
								commentSendView.setVisibility(View.VISIBLE);
								sendCommentLayout.setVisibility(View.VISIBLE);
							}
							sendDynamicButton.setVisibility(View.GONE);
						} else {
							if (sendCommentLayout.getVisibility() == View.VISIBLE) {
								commentSendView.resetInput();
								sendCommentLayout.setVisibility(View.GONE);
							}
							updateSendDynamicButton();
						}
					}
				});
			}

		});

		rootLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(final int height) {
				// Scrolls only after a comment was requested. For example, offset 900, height 700,
				// screen width 1080 and 40dp = 120px scroll by 900+700+20-960 = 660px over 200ms.
				if (height > 0 && commentOffset > 0) {
					listView.post(new Runnable() {
						public void run() {
							listView.smoothScrollBy(commentOffset + height + 20 - (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 40.0F)), 200);
						}
					});
				}
			}
		});
	}

	@Override
	public String getRefer() {
		return "puser_dynamic";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Clearing the stored count to 0 before refreshDynamicMsgTip makes that call hide the tip.
		if(v == msgTipView){
			DynamicMessageListActivity.invoke(mContext, getRefer());
			PrefsHelper.putPrefInt("flag_update_dynamic_msg_count", 0);
			refreshDynamicMsgTip();
		}else if(v == sendCommentLayout){
			sendCommentLayout.setVisibility(View.GONE);
			commentSendView.setVisibility(View.GONE);
		}else if (v == mTitleBar.attentionActionText) {
			if (anchor != null) {
				// On success the task calls back onAttendMediaSuccess, which redraws the button
				// from anchor.isFocus.
				new AttendMediaTask().doAction(mContext, anchor, getRefer(), this);
			}
		}else if(v == sendDynamicButton){
			showAlbumMenu();
		}
	}

	/**
	 * 显示本地媒体库菜单
	 */
	private void showAlbumMenu() {
		// The flag is set before the menu opens so that the camera and crop results that follow
		// are treated as a new post.
		isPostingDynamicPic = true;
		// The menu is built once and reused on later taps.
		if(albumMenu == null){
			albumMenu = new AlbumMenu(this);
			albumMenu.setSelectListener(UserDynamicCameraListener.create(this));
		}
		albumMenu.show();
	}

	private void openCamera() {
		// The file name is the current time in milliseconds; the path stays in a field because the
		// handler for request code 130 reads the file from it, not from the result intent.
		tempImagePath = FileUtils2.getPhotoDir() + System.currentTimeMillis() + ".jpg";
		File file = new File(tempImagePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 130);
	}

	private void startCrop(Uri uri, String path) {
		CropActivity.invoke(this, uri, path, false, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or results that arrive while the activity is finishing, are dropped.
		if (isFinishing() || resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// Code 129 delivers a picked image URI and goes to crop with an empty path; a null URI
		// only shows a toast.
		case 129:
			if (data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					ListUtils.showToast("选择图片失败，请重新选择");
				} else {
					startCrop(uri, "");
					Logger.log("choose dynamic pic = " + uri.getPath());
				}				
			}
			break;
		// Code 130 is the camera: when posting, the file must exist before cropping; otherwise the
		// result goes to the comment view.
		case 130:
			if (isPostingDynamicPic) {
				if (StringUtils.isBlank(tempImagePath) || !new File(tempImagePath).exists()) {
					ListUtils.showToast("选择图片失败，请重新选择！");
					break;
				}
				Logger.log("choose dynamic pic = " + tempImagePath);
				startCrop(Uri.fromFile(new File(tempImagePath)),tempImagePath);
			}else {
				if (commentSendView != null) {
					commentSendView.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		// Code 131 is the crop result: when posting, the cropped path from "crop_img_path" opens
		// UploadDynamicActivity; otherwise the result goes to the comment view.
		case 131:
			if (data != null) {
				if (isPostingDynamicPic) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						tempImagePath = bundle.getString("crop_img_path");
						UploadDynamicActivity.invoke(this, tempImagePath, getRefer());
					}
				} else {
					if (commentSendView != null) {
						commentSendView.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAttendMediaSuccess() {
		refreshAttendButton();
	}

	/**
	 * Expects anchor to be non-null; it is called from initAnchorHeader only after the null check
	 * and after a follow succeeds.
	 */
	public void refreshAttendButton() {
		if (anchor.isFocus) {
			mTitleBar.attentionActionText.setText(R.string.app_btn_attended);
			mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
			mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_attention_btn_sel);
		} else {
			mTitleBar.attentionActionText.setText(R.string.app_btn_attend);
			mTitleBar.attentionActionText.setTextColor(getResources().getColor(R.color.normal_red));
			mTitleBar.attentionActionText.setBackgroundResource(R.drawable.bg_attention_btn);
		}
	}

	/**
	 * loadType 1 reloads from offset 0 and replaces the list; any other value fetches from
	 * last_pos and appends.
	 */
	public void loadData(int loadType) {
		(new CardListTask(loadType)).start(CardContent.class);
	}

	/**
	 * Cleared by every CardListTask outcome and checked by onRefresh before a reload starts.
	 */
	public boolean isLoading;
	public long lastLoadTime;

	
	@Override
	public void onScrollTop() {
		// When the user scrolls back to the top, the message tip is rechecked if it is not already
		// showing.
		if(msgTipView != null && msgTipView.getVisibility() != View.VISIBLE){
			refreshDynamicMsgTip();
		}
	}

	@Override
	public void onMoveDown() {
	}

	@Override
	public void onMoveUp() {
		if(msgTipView != null && msgTipView.getVisibility() == View.VISIBLE){
			msgTipView.animHideView();
		}
	}
	
	/**
	 * 列表获取
	 */
	class CardListTask extends ObjectRequest{
		private int loadType = 2;
		public CardListTask(int loadType) {
			this.loadType = loadType;
		}

		@Override
		protected String generalUrl() {
			ApiParams apiParams = new ApiParams();
			// A refresh, or a load made before any page exists, starts at 0; later pages start at
			// the saved last_pos.
			if(cardContent != null && loadType != 1){
				apiParams.addParam("start", cardContent.last_pos);
			}else {
				apiParams.addParam("start", 0);
			}

			// The page size of 20 matches the count of 20 used by showContent and
			// dynamicDeleteSuccess.
			apiParams.addParam("size", 20);
			// Only another user's page sends suid.
			if (!isSelf && anchor != null && StringUtils.isNotBlank(anchor.uid)) {
				apiParams.addParam("suid", anchor.uid);
			}
			String url = null;
			// "pme" uses trendsUrl; every other source uses userTrendsUrl.
			if ("pme".equals(sourceRefer)) {
				url = UrlConfig.getInstance().trendsUrl;
			}else {
				url = UrlConfig.getInstance().userTrendsUrl;
			}
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(), url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A refresh snapshots pending uploads before the response arrives, so
			// mergeSendingCards can use them; the loading status is shown only when the list is
			// empty.
			if (loadType == 1) {
				listView.setHideFooter();
				adapter.notifyDataSetChanged();
				if(isSelf){
					clearDynamicCount();
					loadSendingDynamics();
				}
				if(adapter.getCount() == 0){
					loadStatusView.setStatus(0,getRefer());
				}
			}
		}
		@Override
		protected void onSuccess(Object result) {
			CardContent cardContent = (CardContent) result;
			showContent(cardContent);
		}

		@Override
		protected void onAuthFailure(int authResult) {
			isLoading = false;
		}

		@Override
		protected void onError(int errCode,VolleyError error) {
			isLoading = false;
			listView.setHideFooter();
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// On a refresh with an empty list, status 2 is shown when the device is offline and 1
			// otherwise; failed load-more requests only reset the footer and pull state.
			if(loadType == 1){
				if(adapter.getCount() == 0){
					loadStatusView.setStatus(!NetworkUtils.isNetworkConnected(mContext) ? 2 : 1,getRefer());
				}
			}
		}

		/**
		 * 显示单页卡片
		 * @param newCardContent
		 */
		protected void showContent(CardContent newCardContent) {
			isLoading = false;
			cardContent = newCardContent;
			listView.resetPullLater();
			listView.showLoadMoreHint();
			// Status 3 is set on every refresh response before the empty check, which may replace
			// it with 1.
			if (loadType == 1) {
				loadStatusView.setStatus(3,getRefer());
			}
			// An empty page clears the list only on refresh; a load-more that returns nothing
			// keeps the existing rows and hides the footer.
			if (cardContent == null || ListUtils.isEmpty(cardContent.cards)) {
				listView.setHideFooter();
				if (loadType == 1) {
					adapter.clean();
					adapter.notifyDataSetChanged();
					loadStatusView.setStatus(1,getRefer());
				}
				return;
			}
			if(!ListUtils.isEmpty(cardContent.topics)){
				TopicSaver.saveTopics(cardContent.topics, true);
			}
			// A refresh replaces the list, with pending uploads merged in for the user's own page;
			// load-more appends to the rows already shown.
			if (loadType == 1) {
				adapter.clean();
				if(isSelf){
					mergeSendingCards(cardContent.cards);
				}
				adapter.setList(cardContent.cards);
			} else {
				adapter.addAll(cardContent.cards);
			}
			adapter.notifyDataSetChanged();
			if (loadType == 1) {
				listView.setSelection(0);
			}
			// The footer hides when there are fewer than 20 rows in total or the server sends
			// last_pos -1. For example, 15 rows hide it, and 20 rows with last_pos 20 show it.
			if (adapter.getCount() < 20 || cardContent == null || cardContent.last_pos == -1) {
				listView.setHideFooter();
			} else {
				listView.setShowFooter();
			}
		}
	}
	
	@Override
	public void dynamicDeleteSuccess(String dynamicId) {
		// After a delete, a missing page or an empty list triggers a full reload; under 20 rows,
		// the next page is fetched to fill the gap.
		if (ListUtils.isEmpty(adapter.getList()) || cardContent == null) {
			onRefresh();
		}else {
			if(adapter.getList().size() < 20) {
				onMore();
			}
		}
	}

	@Override
	public void dynamicSendComment(DynamicInfo dynamicInfo, int commentOffset) {
		// Clearing the posting flag sends camera and crop results that arrive during commenting to
		// the comment view.
		isPostingDynamicPic = false;
		this.commentOffset = commentOffset;
		sendCommentLayout.setVisibility(View.VISIBLE);
		if(commentSendView != null){
			commentSendView.setDynamicInfo(dynamicInfo);
			commentSendView.setVisibility(View.VISIBLE);
		}
	}
	
	public void refreshDynamicMsgTip() {
		// Skipped while the activity is stopped or before the views exist.
		if(mContext == null || mContext.isOnStop() || msgTipView == null)
			return;
		
		int dynamicMsgCount = PrefsHelper.getPrefInt("flag_update_dynamic_msg_count", 0);
		// The count comes from preferences; a count above zero shows the tip only while the list
		// is at its first row, with an animation if it was hidden.
		if(dynamicMsgCount <= 0){
			msgTipView.setVisibility(View.GONE);
		}else{
			if(listView.getFirstVisiblePosition() == 0){
				msgTipView.setTipCount(dynamicMsgCount);
				msgTipView.setUserPic(PrefsHelper.getPrefString("flag_update_dynamic_msg_pic", ""));
				if(msgTipView.getVisibility() == View.GONE){
					msgTipView.animShowView();
				}
			}			
		}
	}

	/**
	 * 清空动态提醒数
	 */
	private void clearDynamicCount(){
		// Resets "flag_update_dynamic_count", a different key from the message count, and notifies
		// the application's main handler with message 113 when a handler exists.
		PrefsHelper.putPrefInt("flag_update_dynamic_count", 0);
		if(WaquApplication.getInstance().getMainHandler() != null){
			WaquApplication.getInstance().getMainHandler().sendEmptyMessage(113);
		}
	}

	/**
	 * 加载上传的动态
	 */
	private void loadSendingDynamics(){
		// Pending uploads are only taken while a session is logged in; otherwise the list is
		// cleared so nothing is merged.
		if(Session.getInstance().isLogined()){
			sendingCards = DynamicActionController.getInstance().getSendDynamicList();
		}else{
			sendingCards = null;
		}
	}

	/**
	 * 增加发送中的动态
	 * @param cards
	 */
	private void mergeSendingCards(List<CardContent.Card> cards){
		//为空不显示更新
		if(ListUtils.isEmpty(cards) || ListUtils.isEmpty(sendingCards)){
			return;
		}
		// Each pending card is matched by trId against the server's trend cards. On a match, its
		// stored picture record is saved with publishStatus 0 and the card is not added again.
		// Otherwise it is inserted at index 0, so pending cards A and B that are both missing
		// appear as B, A.
		for(CardContent.Card cache:sendingCards){
			boolean isNeedMerge = true;
			for(CardContent.Card card:cards){
				if("trend".equals(card.ct) && card.trend != null){
					if(card.trend.trId.equals(cache.trend.trId)){
						isNeedMerge = false;
						if(cache.trend != null && cache.trend.tuwen != null){
							cache.trend.tuwen.publishStatus = 0;
							DaoProvider.getDao(DynamicPicDao.class).update(cache.trend.tuwen);
						}
						break;
					}
				}
			}
			if(isNeedMerge){
				cardContent.cards.add(0, cache);
			}
		}
	}
	
	@Override
	public void onCommentActionResult(boolean isAudit) {
		sendCommentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		// Both retry actions from the load status view restart from the first page.
		loadData(1);
	}

	@Override
	public void onEmptyError() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// A reload is skipped while isLoading is set or before the adapter exists.
		if(!isLoading && adapter != null){
			loadData(1);	
		}
	}

	@Override
	public void onMore() {
		// The next page is requested only when a page exists and last_pos is not -1; otherwise the
		// footer is hidden.
		if(cardContent != null){
			if(cardContent.last_pos != -1){
				loadData(2);	
			}else{
				listView.setHideFooter();
			}
		}else{
			listView.setHideFooter();
		}
	}
		
	/**
	 * Upload success and failure broadcasts both just redraw the existing rows, whatever the value
	 * of isSuccess.
	 */
	public void refreshAdapter(boolean isSuccess){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refreshOnStartUpload(){
		EventLogger.getInstance().logEvent("refresh", new String[] {"refer:" + getRefer(), "ntype:" + 2});
		if(adapter != null){
			// With an empty list a full load starts; otherwise the list jumps to the top and runs
			// its own refresh from the top.
			if(adapter.getCount() == 0){
				loadData(1);
			}else{
				listView.setSelection(0);
				listView.refreshFromTop();
			}
		}
	}

	/** 打开摄像库，发布动态类型 */
	public static void openCameraFor(UserDynamicActivity dynamicActivity) {
		// Gives outside code a static entry to the private openCamera, which the album menu flow
		// uses when posting.
		dynamicActivity.openCamera();
	}

	class DynamicUploadReceiver extends BroadcastReceiver {

		private DynamicUploadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts while finishing and intents without an action; the three actions
			// match the filter built in initListeners.
			if(isFinishing() || intent == null || StringUtils.isBlank(intent.getAction()))
				return;
			if("upload_dynamic_success".equals(intent.getAction())){
				refreshAdapter(true);
			}else if("upload_dynamic_fail".equals(intent.getAction())){
				refreshAdapter(false);
			}else if("start_upload_dynamic_success".equals(intent.getAction())){
				refreshOnStartUpload();
			}
		}
	}
}
