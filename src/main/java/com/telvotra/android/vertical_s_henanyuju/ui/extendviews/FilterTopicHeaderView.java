/*
 * Heads a topic-filtered list. It holds a horizontal topic strip (HListView fed by a
 * TopicAdapter), a topic view and a download entry row that opens ZeroFlowActivity. setTopics
 * refills the adapter and rebuilds the strip. scrollToTopic and getTopicPosition map a topic id to
 * its index in that adapter so the strip can color the matching item.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.ZeroFlowActivity;

import java.util.List;

import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TopicAdapter;

public class FilterTopicHeaderView extends LinearLayout {

    public HListView topicListView;
    public LinearLayout topicLayout;
    public LinearLayout downloadTitleLayout;
    public TopicAdapter topicAdapter;
    public TopicView topicView;

    private LinearLayout topicsLayout;
    private BaseActivity activity;

    public FilterTopicHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public FilterTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The context is cast to BaseActivity, so this view can only be created inside such an
        // activity.
        activity = (BaseActivity) context;
        LayoutInflater.from(activity).inflate(R.layout.layer_filter_topic_header, this);
        topicsLayout = (LinearLayout) findViewById(R.id.layout_topics);
        topicListView = (HListView) findViewById(R.id.topic_list_view);
        topicLayout = (LinearLayout) findViewById(R.id.llayout_topic);
        downloadTitleLayout = (LinearLayout) findViewById(R.id.layout_down_load_title);
        topicView = (TopicView) findViewById(R.id.v_topic_view);
        // One adapter is kept for the life of the view; setTopics refills it rather than replacing
        // it.
        topicAdapter = new TopicAdapter(activity);

        downloadTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZeroFlowActivity.startZeroFlow(activity);
            }
        });
    }

    public void hideDivider() {
        findViewById(R.id.v_divider).setVisibility(View.GONE);
    }

    /**
     * 设置栏目
     *
     * @param topics
     */
    public void setTopics(List<Topic> topics) {
        showTopicView();
        // The adapter is emptied before the new topics are added, so earlier topics never carry
        // over.
        topicAdapter.clean();
        topicAdapter.addAll(topics);
        //显示容器
        topicsLayout.setVisibility(VISIBLE);
        topicListView.setVisibility(VISIBLE);
        //设置资源
        topicListView.setAdapter(topicAdapter);
    }

    /**
     * 高亮指定栏目
     *
     * @param cid
     */
    public void scrollToTopic(String cid) {
        // Only recolors the matching item; it does not scroll the strip or change its click
        // selection.
        topicListView.highlightItem(getTopicPosition(cid));
    }

    /**
     * 获取栏目位置
     *
     * @param cid
     * @return
     */
    public int getTopicPosition(String cid) {
        int pos = 0;
        List<Topic> topics = topicAdapter.getList();
        // A blank id, the id "1" or an empty list all give position 0, the first item.
        if (!StringUtils.isBlank(cid) && !cid.equals("1") && !ListUtils.isEmpty(topics)) {
            // A new Topic carrying only the id is used as the search key, so the match depends on
            // how Topic compares for equality. An id that is not found also gives 0.
            Topic t = new Topic();
            t.cid = cid;
            if (topics.contains(t)) {
                pos = topics.indexOf(t);
            }
        }

        return pos;
    }

    public void setTopicOnClickListener(HListView.OnItemClickListener itemClickListener) {
        topicListView.setOnItemClickListener(itemClickListener);
    }

    public void hideTopics() {
        topicsLayout.setVisibility(GONE);
    }

    public void hideTopicView() {
        findViewById(R.id.layout_topic_view).setVisibility(GONE);
    }

    public void showTopicView() {
        findViewById(R.id.layout_topic_view).setVisibility(VISIBLE);
    }
}
