/*
 * Profile section listing the topics stored in TopicDao. refreshTopics must be called to load
 * data; it shows the empty layout when there are no topics, or otherwise fills the list with at
 * most the first 10. Each row opens TopicDetailActivity with the "plike_qu" referrer, the fixed
 * value "2" and its list index. Both "all topics" links open the full list with the same referrer.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.UserTopicActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.UrlConfig;

/**
 * 个人中心已关注话题显示
 */
public class UserTopicView extends LinearLayout implements View.OnClickListener{

	/**
	 * contentLayout and emptyLayout are shown one at a time; topicListLayout holds the row views.
	 */
	private LinearLayout contentLayout,emptyLayout,topicListLayout;
	private TextView allTopicText,scanAllText;

	public UserTopicView(Context context) {
		super(context);
		init();
	}

	public UserTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public UserTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layer_user_topic_view, this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_topic_view);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_topic);
		topicListLayout = (LinearLayout) findViewById(R.id.ll_topic_list_view);
		allTopicText = (TextView) findViewById(R.id.tv_all_topic);
		scanAllText = (TextView) findViewById(R.id.tv_scan_all_topic);

		allTopicText.setOnClickListener(this);
		scanAllText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == allTopicText || v == scanAllText){
			UserTopicActivity.startTopicList(getContext(), "plike_qu");
		}
	}

	public void refreshTopics() {
		// Reads all stored topics on every call, so the view reflects the DAO at refresh time.
		List<Topic> topics = DaoProvider.getDao(TopicDao.class).getAll();
		if(ListUtils.isEmpty(topics)){
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);;
		}else{
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			fillTopicList(topics);
		}
	}
	/**
	 * 填充已关注话题
	 * @param topics
	 */
	private void fillTopicList(List<Topic> topics){
		if (!ListUtils.isEmpty(topics)) {
			// The list is capped at 10 rows; for example 15 topics give 10 rows and 4 topics give
			// 4.
			int count = topics.size() > 10 ? 10 : topics.size();
			// Old rows are removed first so that repeated refreshes do not stack duplicates.
			topicListLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				topicListLayout.addView(createTopicView(topics.get(i), i));
			}
		}
	}

	/**
	 * 单个话题视图显示
	 * @param topic
	 * @param position
	 */
	private View createTopicView(final Topic topic, final int position) {
		// Inflating with a null parent means the layout params on the XML root are not applied.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layer_singlt_topic_view, null);
		// A null topic still gets a clickable row, but its fields are left at their layout
		// defaults.
		if (topic != null) {
			CircleImageView topicImage = (CircleImageView) view.findViewById(R.id.iv_topic_pic);
			TextView topicName = (TextView) view.findViewById(R.id.tv_topic_name);
			topicName.setText(topic.name);

			ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid),
					topicImage, R.drawable.topic_default);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the topic's index in the DAO list, from 0 to 9.
				TopicDetailActivity.start(getContext(), topic, "plike_qu", "2" ,position);
			}
		});

		return view;
	}

}
