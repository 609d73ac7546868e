/*
 * A card that shows recommended topics to a new user in one of two layouts, chosen by displayMode
 * in bindCard. List mode fills contentLayout with TopicView rows, dividers and an "all" entry;
 * grid mode hands the topics to CardIncludeTopicsView. setCardContent stores the card and binds
 * it. Tapping the switch area requests a fresh group of topics while the switch icon spins, then
 * replaces the card's topics and title, redraws, and advances page for the next request. Topic
 * taps from the grid view open TopicDetailActivity with the card's position.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Category;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.TopicContent;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserRecommendActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserVideoActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.TopicView;

import java.util.List;

import unnamed.ApiParams;
import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.TopicBarItem;
import unnamed.UrlConfig;

/**
 * 新用户冷启动首页分类话题展示
 */
public class CardRecommTopicsForNewUserView extends AbstractCard<CardContent.Card> implements View.OnClickListener, CardIncludeTopicsView.OnTopicItemClickListener {
	/**
	 * Tags compared against displayMode in bindCard to pick grid or list layout.
	 */
	private static final String LIST_MODE_TAG = "list_mode";
	private static final String GRID_MODE_TAG = "grid_mode";
	
	private TextView titleView;
	private LinearLayout switchLayout;
	private CardIncludeTopicsView topicsView;
	private LinearLayout contentLayout;
	private ImageView switchIcon;
	private TextView switchTitleView;
	private int padding;
	private TopicBarItem allButton;
	private int cardPosition;
	
	/**
	 * Sent as the "group" parameter of the refresh request; starts at 1 and is replaced by the
	 * server's last_pos after each successful load.
	 */
	private int page = 1;
	private String displayMode = LIST_MODE_TAG;//默认列表模式

	@TargetApi(11)
	public CardRecommTopicsForNewUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CardRecommTopicsForNewUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardRecommTopicsForNewUserView(Context context, String referId) {
		super(context, referId);
		initViews();
	}

	private void initViews() {
		// Inflation must come first, because every findViewById below looks inside the inflated
		// layout.
		LayoutInflater.from(mContext).inflate(R.layout.list_item_card_recomm_topic_newuser, this);
		switchLayout = (LinearLayout) findViewById(R.id.ll_recomm_switch);
		contentLayout = (LinearLayout) findViewById(R.id.ll_context);
		titleView = (TextView) findViewById(R.id.profile_title);
		switchIcon = (ImageView) findViewById(R.id.iv_switch_topic);
		switchTitleView = (TextView) findViewById(R.id.profile_title_switch);
		topicsView = (CardIncludeTopicsView) findViewById(R.id.v_topics_context);
		// Created in code rather than in the layout; its TextView is appended as the last row in
		// list mode.
		allButton = new TopicBarItem(mContext);
		allButton.getTextView().setText(R.string.app_all);
		// Used as the left and right margin of each divider in list mode.
		padding = (int) getContext().getResources().getDimension(R.dimen.global_padding);
		switchLayout.setOnClickListener(this);
		switchTitleView.setOnClickListener(this);
		allButton.setOnClickListener(this);
		topicsView.setOnTopicItemClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card obj, int position, ViewGroup viewGroup) {
		if (null != obj) {
			mCard = obj;
			cardPosition = position;
			bindCard();
			topicsView.setRefer(getCardRefer());
			// Counts every stored topic row in TopicDao; at 3 or more the switch title turns gray,
			// otherwise it gets the highlight color, e.g. 2 stored topics give the highlight
			// color.
			int subNum = DaoProvider.getDao(TopicDao.class).getAll().size();
			switchTitleView.setTextColor(subNum >= 3 ? Color.GRAY : Color.parseColor("#2aa7e7"));
			// Exposure is reported with mReferCid when it is not blank, otherwise with
			// getOtherId().
			analyticsScanedLcws(position, StringUtils.isNotBlank(mReferCid) ? mReferCid : getOtherId());
		}
	}

	private void bindCard() {
		// The title is set before the empty check, so a card with no topics still updates its
		// title but keeps whatever rows were shown before.
		List<Topic> topics = mCard.getCardTopicsByTc(mCard.topics);
		titleView.setText(mCard.title);
		if (ListUtils.isEmpty(topics)) {
			return;
		}
		if(GRID_MODE_TAG.equals(displayMode)){
			showGridMode(topics);
		}else{
			showListMode(topics);
		}
	}

	/**
	 * 展示列表模式
	 */
	private void showListMode(List<Topic> topics) {
		topicsView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		switchTitleView.setVisibility(View.GONE);
		// Clearing prevents duplicate rows on rebind and also detaches allButton's TextView, which
		// must have no parent before it is added again at the end.
		contentLayout.removeAllViews();
		for(Topic topic : topics) {
			TopicView view = new TopicView(mContext);
			view.setTopic(topic);
			view.setRefer(getCardRefer());
			view.setSourceRefer(getCardRefer());
			contentLayout.addView(view);
			// Each topic is followed by a divider, so 3 topics give topic, divider three times
			// over, then the all entry: 7 children.
			contentLayout.addView(createDivider(padding, 0, padding, 0));
			// Topic exposure is logged on every bind, including rebinds after a refresh.
			analyticsScanedCids(topic, getCardRefer());
		}
		contentLayout.addView(allButton.getTextView());
	}
	
	/**
	 * 展示网格模式
	 */
	private void showGridMode(List<Topic> topics) {
		contentLayout.setVisibility(View.GONE);
		switchTitleView.setVisibility(View.GONE);
		topicsView.setVisibility(View.VISIBLE);
		// Grid mode hides the like control on each topic.
		topicsView.setLikeVisible(false);
		topicsView.setTopics(topics);
	}

	@Override
	public void onClick(View view) {
		if (view == switchLayout) {//更换一组话题内容
			loadMoreTopics();
			EventLogger.getInstance().logEvent("btncli", new String[] { "refer:" + getCardRefer(), "type:change_topic" });
		} else if (view == switchTitleView) {
			// The subscription count is read again on each tap, so the color follows changes made
			// since the card was bound.
			int subNum = DaoProvider.getDao(TopicDao.class).getAll().size();
			if (subNum >= 3) {
				ListUtils.show(mContext, "请取消关注后再更改", Toast.LENGTH_SHORT);
				switchTitleView.setTextColor(Color.GRAY);
			} else {
				switchTitleView.setTextColor(Color.parseColor("#2aa7e7"));
				EventLogger.getInstance().logEvent("btncli", new String[] { "refer:" + getCardRefer(), "type:change_profile" });
			}
		} else if (view == allButton.getTextView()) {
			if (mContext instanceof UserRecommendActivity) {
				Category cat = ((UserRecommendActivity) mContext).getCurrentCategory();
				Topic topic = new Topic();
				topic.cid = cat.cid;
				topic.name = cat.name;
			}
		}
	}

	private void startLoading() {
		// The rotation uses a linear interpolator so the icon spins at constant speed until
		// stopLoading clears it.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading_animation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		switchIcon.startAnimation(operatingAnim);
	}

	private void stopLoading() {
		switchIcon.setAnimation(null);
	}
	
	/**
	 * 替换一组话题
	 */
	private void loadMoreTopics() {
		// The spinner starts in onPreExecute and is stopped in onError and at the top of
		// handleTopicContent, so it stops on success even when the response is empty.
		new ObjectRequest(){

			@Override
			protected void onSuccess(Object obj) {
				handleTopicContent((TopicContent) obj);
			}

			@Override
			protected void onPreExecute() {
				startLoading();
			}
			@Override
			protected String generalUrl() {
				ApiParams params = new ApiParams();
				// Requests group number page with 3 topics; cid is added only when the host is
				// UserRecommendActivity or UserVideoActivity, otherwise the request has no cid.
				params.addParam("group", page);
				params.addParam("topicSize", 3);
				if(mContext instanceof UserRecommendActivity){
					params.addParam("cid",((UserRecommendActivity) mContext).getCurrentCid());
				}else if(mContext instanceof UserVideoActivity){
					params.addParam("cid",((UserVideoActivity) mContext).getCurrentCid());
				}
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().topicsUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				
			}

			@Override
			protected void onError(int requestType, VolleyError error) {
				stopLoading();
			}
			
			/**
			 * 处理格式化好的话题内容
			 */
			protected void handleTopicContent(TopicContent content){
				stopLoading();
				// A null or empty response leaves the current topics, title and page unchanged.
				if(content == null || ListUtils.isEmpty(content.topics)){
					return;
				}
				if(content != null && !ListUtils.isEmpty(content.topics)){
					mCard.setCardTopics(content.topics);
					mCard.title = content.title;
					bindCard();
					// page is updated after the redraw, so the next tap asks for the group whose
					// number the server returned in last_pos.
					page = content.last_pos;
				}
			}
			
		}.start(TopicContent.class);
	}

	/**
	 * 生成单个话题的分隔线
	 */
	private View createDivider(int leftMargin,int topMargin,int rightMargin,int bottomMargin){
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 0.7f));
		lineParams.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
		View lineView = new View(getContext());
		lineView.setBackgroundResource(R.color.normal_bg);
		lineView.setLayoutParams(lineParams);
		return lineView;
	}

	@Override
	public void onMoreClick(View view, int position) {
		
	}

	@Override
	public void onTopicClick(View view, View view2, Topic topic) {
		// referCid stays empty unless the host is UserRecommendActivity.
		String referCid = "";
		if(mContext instanceof UserRecommendActivity){
			referCid = ((UserRecommendActivity) mContext).getCurrentCid();
		}
		// cardPosition is the position last passed to setCardContent.
		TopicDetailActivity.start(mContext, topic, getCardRefer(), referCid, cardPosition);
	}
}
