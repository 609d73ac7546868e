/*
 * Shows a titled row of recommended topics with a close control, inside whichever activity hosts
 * it. The host sets refer and otherInfo first and then calls setTopics. setTopics builds a
 * TopicListAdapter tagged with refer plus "_trc", hands it to the LinearListView and logs a
 * "chipps" event. setCurTopic picks the title text. The close control does not hide this view
 * itself; it asks a SearchResultActivity or TopicDetailActivity host to do so.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.TopicListAdapter;

public class HorizontalScrollTopicsView extends RelativeLayout {

    private LinearListView topicsList;
    private TextView titleView;
    private TextView closeView;
    private TopicListAdapter adapter;
    private List<Topic> topics;
    private Topic curTopic;
    private String refer;
    private String otherInfo;

    public HorizontalScrollTopicsView(Context context) {
        super(context);
        initView();

    }

    public HorizontalScrollTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalScrollTopicsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    private void initView() {
        // Inflating with this view as root puts the layout's children directly inside it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.include_horizontalscroll_topics, this);
        titleView = (TextView) findViewById(R.id.tv_like_topic_title);
        closeView = (TextView) findViewById(R.id.tv_like_topic_close);
        topicsList = (LinearListView) findViewById(R.id.ll_recom_topics);
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In any other host activity the close click has no effect.
                if (getContext() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getContext()).hideRecomTopics();
                } else if (getContext() instanceof TopicDetailActivity) {
                    ((TopicDetailActivity) getContext()).dismissRecomTopics();
                }
            }
        });
    }

    /**
     * Each call replaces the adapter and logs again with pos fixed at 0. The log casts the context
     * to BaseActivity, so any other host throws ClassCastException here.
     */
    public void setTopics(List<Topic> topics) {
        this.topics = topics;
        // refer is read here and in the log event, so setRefer must come first; an unset refer
        // becomes the text "null_trc" through string concatenation.
        adapter = new TopicListAdapter(getContext(), this.refer + "_trc");
        adapter.addAll(this.topics);
        topicsList.setAdapter(adapter);
        adapter.setEnableClick(false);
        //log
        EventLogger.getInstance().logEvent("chipps", new String[]{
                "refer:" + this.refer + "_trc",
                "otherinfo:" + this.otherInfo,
                "pos:0",
                "rseq:" + ((BaseActivity) getContext()).getReferSeq()
        });
    }

    public void setCurTopic(Topic curTopic) {
        this.curTopic = curTopic;
        // A null topic selects the generic recommendation title; otherwise the topic's name is
        // substituted into the topic_recomm format string.
        if (this.curTopic == null) {
            titleView.setText(getResources().getString(R.string.app_recom));
        } else {
            titleView.setText(String.format(getContext().getString(R.string.topic_recomm), this.curTopic.name));
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * close control only.
     */
    public void setColseable(int visibility) {
        closeView.setVisibility(visibility);
    }
}
