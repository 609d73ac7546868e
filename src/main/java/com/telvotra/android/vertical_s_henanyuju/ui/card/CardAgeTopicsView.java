/*
 * Card view that shows a card's recommended topics in a grid and turns taps into topic navigation.
 * setCardContent stores the card and calls bindTopics, which logs each topic as seen, appends a
 * trailing "more" entry and refills the adapter. onItemClick reads back from that adapter's list.
 * For the "more" entry it opens the topic list; for any other entry it opens that topic's detail
 * page.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;

import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NavigationTopicAdapter;

public class CardAgeTopicsView extends AbstractCard<CardContent.Card> implements AdapterView.OnItemClickListener {

	/**
	 * cid of the added "more" entry; onItemClick uses it to tell that entry apart from real
	 * topics.
	 */
	public static final String ALL_CID = "all";

	private BaseActivity activity;
	private GridView gridView;
	private NavigationTopicAdapter topicAdapter;
	private CardContent.Card card;
	private int position;

	public CardAgeTopicsView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardAgeTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public CardAgeTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// The cast requires a BaseActivity context; any other context throws ClassCastException
		// during construction.
		activity = (BaseActivity) mContext;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_age_topics, this);
		gridView = (GridView) findViewById(R.id.gv_topics);
		topicAdapter = new NavigationTopicAdapter(mContext);
		gridView.setAdapter(topicAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card or an empty recTopics list returns without clearing anything, so the view
		// keeps its previous binding.
		if (null == card || ListUtils.isEmpty(card.recTopics)) {
			return;
		}
		this.position = position;
		this.card = card;
		bindTopics();
	}

	private void bindTopics() {
		// Topics are logged before the "more" entry is added. On a rebind of the same card,
		// though, the list already holds that entry, so it is passed to analytics too.
		for (Topic topic : card.recTopics) {
			analyticsScanedCids(topic, getCardRefer());
		}

		// 添加更多
		Topic topic = card.recTopics.get(card.recTopics.size() - 1);
		// The "more" entry is appended to card.recTopics itself. On a rebind the last cid is
		// already ALL_CID, so it is not added twice.
		if (topic != null && !ALL_CID.equals(topic.cid)) {
			Topic more = new Topic();
			more.cid = ALL_CID;
			more.name = "更多";
			card.recTopics.add(more);
		}
		// Refilled on every bind, so a recycled view shows this card's topics.
		topicAdapter.clean();
		topicAdapter.addAll(card.recTopics);
		topicAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes the adapter's list, which is what the grid shows. Any
		// exception from the lookup or the navigation is logged and swallowed.
		if (null == topicAdapter || ListUtils.isEmpty(topicAdapter.getList())) {
			return;
		}
		try {
			Topic topic = ((Topic) topicAdapter.getList().get(position));
			if (ALL_CID.equals(topic.cid)) {
				UserTopicActivity.startTopicList(activity, getCardRefer());
			} else {
				TopicDetailActivity.start(mContext, topic, getCardRefer(), mRefer, position);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
