/*
 * A search-results card listing related topics as TopicView rows separated by dividers. Until the
 * host SearchResultActivity reports the result as changed, only the first 3 topics are shown,
 * followed by an expand button; tapping it sets that flag and rebinds to show them all. The card
 * registers itself as each row's TopicCallback, so topic feedback marks the activity's topic as
 * changed and can show recommended topics there.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.TopicView;

import java.util.List;

import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.DensityUtils;
import unnamed.TopicBarItem;
import unnamed.TopicCallback;

public class CardSearchHomeTopicView extends AbstractCard<CardContent.Card> implements View.OnClickListener, TopicCallback {

	private TopicView topicView;
	private TopicBarItem expandButton;
	private LinearLayout contentLayout;
	private int padding;
	private boolean expanded;
	private RelativeLayout titleLayout;
	private SearchResultActivity activity;

	public CardSearchHomeTopicView(Context context, String referId) {
		super(context, referId);
		initViews();
	}

	public CardSearchHomeTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public void setCardContent(CardContent.Card obj,int position,ViewGroup viewGroup) {
		if (null != obj){
			mCard = obj;
			bindTopics();
		}
	}

	private void initViews() {
		// The host must be a SearchResultActivity; any other context fails this cast during
		// construction.
		activity = (SearchResultActivity)mContext;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_search_topic, this);
		topicView = (TopicView) findViewById(R.id.topicview);
		titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_context);
		expandButton = new TopicBarItem(mContext);
		expandButton.setOnClickListener(this);
		padding = (int) getContext().getResources().getDimension(R.dimen.global_padding);
		// The layout's own TopicView and "all" label are hidden; rows are added to contentLayout
		// instead.
		topicView.setVisibility(View.GONE);
		((TextView)findViewById(R.id.topic_title)).setText(mContext.getString(R.string.relate_topic));
		findViewById(R.id.tv_app_all).setVisibility(View.GONE);
	}

	private void bindTopics() {
		// Rows are cleared before the empty check, so a card without topics shows nothing.
		contentLayout.removeAllViews();
		if (ListUtils.isEmpty(mCard.topics)){
			return;
		}
		List<Topic> topics = mCard.getCardTopicsByTc(mCard.topics);
		// Collapsed, 5 topics give 3 rows; once the activity reports the result changed, all 5 are
		// shown.
		int count = topics.size();
		if(!activity.isResultChanged()){
			count = Math.min(3, count);
		}
		for (int i = 0; i < count; i++){
			Topic topic = topics.get(i);
			TopicView view = new TopicView(mContext);
			view.setTopic(topic);
			contentLayout.addView(view);
			// Dividers go only between rows, none after the last.
			if (i != count - 1){
				contentLayout.addView(createDivider(padding, 0, padding, 0));
			}
			view.setOnTopicLikedFeedbackRecomTopics(this);
			analyticsScanedCids(topic, getCardRefer());
		}
		// The expand button appears only while collapsed and with more than 3 topics; exactly 3
		// shows no button. A divider separates it from the last row.
		if (!activity.isResultChanged()&&topics.size() > 3){
			expandButton.setText(getContext().getString(R.string.expand_data));
			contentLayout.addView(createDivider(padding, 0, padding, 0));
			contentLayout.addView(expandButton.getTextView());
		}
	}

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
	public void onTopicSelected(Topic topic, List<Topic> list) {
		if(topic == null || ListUtils.isEmpty(list))
			return;
			// Both callbacks set the activity's topic-changed flag; a selection also shows the
			// recommended list, but only with a non-null topic and a non-empty list.
			activity.setTopicChanged(true);
			((SearchResultActivity)mContext).showRecomTopics(topic, list);
	}

	@Override
	public void onDismiss() {
		activity.setTopicChanged(true);
	}

	@Override
	public void onClick(View view) {
		if (view == expandButton.getTextView()){
			// The collapsed state is read from the activity, so after this flag is set the rebind
			// below shows every topic.
			activity.setResultChanged(true);
			bindTopics();
			EventLogger.getInstance().logEvent("btncli", new String[] { "refer:" + getCardRefer(), "type:open_t" });
		}
	}

}
