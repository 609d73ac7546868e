/*
 * Shows one topic as a list card with its icon, name, follower count and a follow button, and lets
 * the user follow it, unfollow it or open it. setCardContent stores the card and position, then
 * bindTopic fills the views. updateAttentionButton styles the button from mCard.topic.status,
 * where 1 shows the followed look. onClick sends button taps to TopicHelper, whose callbacks
 * restyle the button, and every other registered click opens TopicDetailActivity with the stored
 * position.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import java.util.List;

import unnamed.UrlConfig;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.TopicCallback;
import unnamed.TopicHelper;

/**
 * 通用专题card.
 */
public class CardCommonTopicView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private TextView titleView;

    private TextView attendCountView;

    private TextView attentionButton;

    private CircleImageView topicPic;

    /**
     * Adapter position from the last accepted setCardContent call, passed on to
     * TopicDetailActivity when the card is clicked.
     */
    private int position;

    public CardCommonTopicView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardCommonTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // Both constructors inflate and wire the views here, so the button and the card itself
        // already route clicks to onClick before any data is bound.
        inflate(getContext(), R.layout.include_card_topic_view, this);
        topicPic = (CircleImageView) findViewById(R.id.iv_topic_pic);
        titleView = (TextView) findViewById(R.id.tv_topic_title);
        attendCountView = (TextView) findViewById(R.id.tv_topic_attend_count);
        attentionButton = (TextView) findViewById(R.id.tv_action_attention);
        attentionButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card mCard, int position, ViewGroup viewGroup) {
        // A null card, or a card without a topic, is ignored, so the view keeps its previous
        // binding and no exposure is reported.
        if (mCard != null && mCard.topic != null) {
            this.mCard = mCard;
            this.position = position;
            bindTopic();
            analyticsScanedCids(this.mCard.topic, getCardRefer());
        }
    }

    /**
     * 绑定数据.
     */
    private void bindTopic() {
        titleView.setText(StringUtils.isBlank(mCard.topic.name) ? "" : mCard.topic.name);
        // The count and label are joined directly; for example, likeCount 120 gives "120  关注" with
        // two spaces.
        attendCountView.setText(mCard.topic.likeCount + "  关注");
        // topicIconUrl is used as a format template with the topic cid as its argument, and
        // R.drawable.topic_default is the fallback image.
        ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl,
                mCard.topic.cid), topicPic, R.drawable.topic_default);
        updateAttentionButton();
        // Registering this view means a tap on the count text falls into onClick's else branch and
        // opens the topic detail, just as a tap on the card does.
        attendCountView.setOnClickListener(this);
    }

    /**
     * 更新关注按钮.
     */
    private void updateAttentionButton() {
        // Only status 1 counts as followed; any other value, including 0 or an unknown code, shows
        // the follow style.
        boolean isAttention = mCard.topic.status == 1;
        if (isAttention) {
            attentionButton.setText(R.string.app_btn_attended);
            attentionButton.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
            attentionButton.setBackgroundResource(R.drawable.bg_attention_btn_sel);
        } else {
            attentionButton.setText(R.string.app_btn_attend);
            attentionButton.setTextColor(getResources().getColor(R.color.normal_red));
            attentionButton.setBackgroundResource(R.drawable.bg_attention_btn);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == attentionButton) {
            //订阅或取消订阅
            if (mCard.topic.status != 1) {
                TopicHelper.likeTopic(mCard.topic, true, true, new TopicCallback() {
                    @Override
                    public void onTopicSelected(Topic topic, List<Topic> list) {
                        // Restyling re-reads mCard.topic.status, so the button changes only if
                        // that status has been updated by the time this callback runs.
                        updateAttentionButton();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, getCardRefer(), mReferCid, true);
            } else {
                TopicHelper.unlikeTopic(mCard.topic, true, true, new TopicCallback() {
                    @Override
                    public void onTopicSelected(Topic topic, List<Topic> list) {
                    }

                    @Override
                    public void onDismiss() {
                        // In the unfollow path the button is restyled from onDismiss, and
                        // onTopicSelected is left empty.
                        updateAttentionButton();
                    }
                }, getCardRefer(), mReferCid);
            }

        } else {
            // Reached for taps on the card itself and on the count text; position is the one saved
            // by setCardContent.
            TopicDetailActivity.start(mContext, this.mCard.topic, getCardRefer(), mReferCid, this.position);
        }
    }

}
