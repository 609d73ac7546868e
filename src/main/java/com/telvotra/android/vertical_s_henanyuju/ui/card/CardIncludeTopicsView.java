/*
 * Lays out up to eight topic icons as a centred grid with four columns per row. setTopics clears
 * the view and builds one horizontal row layout per group of four, putting a divider between cells
 * and padding the last row with empty placeholders. Each created topic cell loads its icon from a
 * cid-based URL and records an LpwEvent. Icon clicks go to the registered listener: the topic with
 * cid "1" calls onMoreClick, and any other topic calls onTopicClick. likeVisible, refer and the
 * listener are read while cells are built or clicked, so setters must run before setTopics to
 * affect them.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import java.util.List;

import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.UrlConfig;

public class CardIncludeTopicsView extends LinearLayout {

	private static final int COLUMNS = 4;
	/**
	 * Read from styled attribute index 0 only in the two-argument constructor. The other
	 * constructors leave it 0, so dividers have no width unless the field is set directly.
	 */
	public int dividerWidth;
	public List<Topic> topics;
	private LayoutInflater inflater;
	private OnTopicItemClickListener itemClickListener;
	private String refer;
	/**
	 * Read in createTopicView, so changing it affects only cells built by later setTopics calls.
	 */
	public boolean likeVisible;
	public CardIncludeTopicsView(Context context, String refer) {
		super(context);
		this.refer = refer;
		initView();
	}

	public CardIncludeTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.card_topic_view);
		dividerWidth = a.getDimensionPixelSize(0,
				0);
		a.recycle();
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardIncludeTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void setRefer(String refer) {
		this.refer = refer;
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		inflater = LayoutInflater.from(getContext());
	}

	public void setOnTopicItemClickListener(OnTopicItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public List<Topic> getTopics() {
		return topics;
	}
	
	public void setLikeVisible(boolean like){
		this.likeVisible = like;
	}

	public void setTopics(final List<Topic> topicList) {
		// Keeps the full list, not the truncated one shown, so getTopics can return more than
		// eight items.
		this.topics = topicList;
		removeAllViews();
		if (!ListUtils.isEmpty(topicList)) {
			List<Topic> topics = topicList;
			// Caps the display at eight topics, which is at most two rows of four.
			if (topics.size() > 8) {
				topics = topicList.subList(0, 8);
			}
			int size = topics.size();
			// 行
			int rows = size % COLUMNS == 0 ? size / COLUMNS : size / COLUMNS + 1;
			int index = 0;
			for (int i = 0; i < rows; i++) {
				LinearLayout ll = createRowLayout();
				for (int j = 0; j < COLUMNS; j++) {
					// Captured before index is incremented, so it is the topic's index in the
					// displayed list.
					final int position = index;
					View cardTopicView = null;
					if (index < size) {
						final Topic topic = topics.get(index);
						cardTopicView = createTopicView(topic, position);
						index++;
					} else {// 判断topics为空，用占位的view来填充
						cardTopicView = getEmptyItemView();
					}
					// A divider goes before every cell except the first, so each row holds 4 cells
					// and 3 dividers.
					if(j != 0){
						ll.addView(getDividerView());
					}
					ll.addView(cardTopicView);
				}
				addView(ll);
			}
		}
	}

	/**
	 * 创建一个专题 为了可以循环创建列
	 */
	private View createTopicView(final Topic topic, final int position) {
		View view = inflater.inflate(R.layout.include_card_topic, null);
		final TextView topicName = (TextView) view.findViewById(R.id.tv_name);
		CircleImageView topicIcon = (CircleImageView) view.findViewById(R.id.img_share);
		topicIcon.setTag(topic);
		ImageView action = (ImageView) view.findViewById(R.id.tv_action_like);
		topicName.setText(topic.name);
		action.setVisibility(likeVisible ? View.VISIBLE : View.GONE);
		// The topic's cid is substituted into the configured icon URL template, and topic_default
		// is used as the default image.
		ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid), topicIcon, R.drawable.topic_default);
		topicIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The topic with cid "1" reports onMoreClick with its position instead of
					// onTopicClick.
					if ("1".equals(topic.cid)) {
						itemClickListener.onMoreClick(CardIncludeTopicsView.this, position);
					} else {
						// The topic comes back from the icon's tag, which is set to the same topic
						// at creation.
						itemClickListener.onTopicClick(CardIncludeTopicsView.this, v, (Topic)v.getTag());
					}
				}
			}
		});
		
		// An event is recorded when the cell is built, so each setTopics call logs one event per
		// displayed topic.
		reportTopicEvent(topic, refer);
		return view;
	}
	
	private View getEmptyItemView(){
		// Placeholders use the same width as a topic cell, so partial rows keep their column
		// alignment. Their height is 10 dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.topic_item_width), DensityUtils.dip2px(getContext(), 10));
		params.setMargins(0, 0, 0, 0);
		View view = new View(getContext());
		view.setLayoutParams(params);
		return view;
	}
	
	private View getDividerView(){
		// Divider width comes from dividerWidth. Its height is 10 dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dividerWidth, DensityUtils.dip2px(getContext(), 10));
		params.setMargins(0, 0, 0, 0);
		View view = new View(getContext());
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * 创建一个横向排列的容器
	 */
	private LinearLayout createRowLayout() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout ll = new LinearLayout(getContext());
		ll.setLayoutParams(params);
		return ll;
	}

	// 统计
	protected void reportTopicEvent(Topic topic, String refer) {
		LpwEvent event = new LpwEvent(
				topic.cid,
				topic.hashCode(), 
				refer,
				((BaseActivity) getContext()).getReferSeq());
		// A status of 1 produces "#islik!1"; any other status produces "#islik!0".
		event.otherinfo = "#islik!" + (topic.status == 1 ? 1 : 0);
		DaoProvider.getDao(LpwEventDao.class).insertOrUpdate(event);
	}

	public interface OnTopicItemClickListener {
		void onTopicClick(View parent, View view, Topic topic);

		/**
		 * position is the cell's index among the displayed topics.
		 */
		void onMoreClick(View parent, int position);
	}
}
