/*
 * Displays a video as a large cover card with its title, duration, topic, counts, age and optional
 * badges. setCardContent stores the card and position and rebinds every view, then logs an
 * impression. Optional badges are reset first so a reused card does not keep stale ones. Clicking
 * the card starts full-screen playback with a liked flag taken from the host or the video, and the
 * topic label opens its detail page. The action icon opens a feedback dialog; a selection there
 * removes this card from the adapter's list.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;

import unnamed.CommentAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.NegativeFeedbackDialog;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class CardBigPicVideoView extends AbstractCard<CardContent.Card> implements NegativeFeedbackDialog.NegativeFeedbackListener, View.OnClickListener {

    /**
     * Position is kept in this field rather than in mPosition; analytics, playback and topic
     * launches all read it.
     */
    private int position;
    private RelativeLayout picContainer;
    private ImageView coverImage;
    private TextView topicView;
    private TextView sourceView;
    private TextView updateFlag;
    private TextView durationView;
    private TextView titleView;
    private TextView statusView;
    private ImageView actionButton;

    private NegativeFeedbackDialog shareMenu;

    public CardBigPicVideoView(Context context,String refer) {
        super(context,refer);
        initViews();
    }

    public CardBigPicVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // Cards without a video are skipped, and the views keep their previous content.
        if(card == null || card.video == null)
            return;

        mCard = card;
        this.position = position;
        bindData();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_big_pic_video, this);
        picContainer = (RelativeLayout)findViewById(R.id.rlayout_video_pic);
        coverImage = (ImageView)findViewById(R.id.iv_video_pic);
        topicView = (TextView)findViewById(R.id.tv_video_topic);
        sourceView = (TextView)findViewById(R.id.tv_video_source);
        updateFlag = (TextView)findViewById(R.id.tv_video_update_flag);
        durationView = (TextView)findViewById(R.id.tv_video_duration);
        titleView = (TextView)findViewById(R.id.tv_video_title);
        statusView = (TextView)findViewById(R.id.tv_video_status);
        actionButton = (ImageView)findViewById(R.id.img_video_action);

        // The cover height is 0.5625 of the screen width; for example, 1080px wide gives 607px,
        // because the int cast truncates 607.5.
        picContainer.getLayoutParams().height = (int)(DensityUtils.getScreenWidth(mContext) * 0.5625f);

        actionButton.setOnClickListener(this);

        setOnClickListener(this);
    }

    private void bindData() {
        ImageLoaderHelper.displayImage2(mCard.video.bigImgUrl, coverImage);
        titleView.setText(mCard.video.title);
        durationView.setText(StringUtils.formatDuration(mCard.video.duration * 1000L));//转换为毫秒

        Topic topic = mCard.video.getTopic();
        // The topic label is hidden first and shown only when a topic exists, so a recycled card
        // never shows another video's topic.
        topicView.setVisibility(View.GONE);
        if (topic != null) {
            topicView.setVisibility(View.VISIBLE);
            topicView.setText(StringUtils.isBlank(topic.name) ? "" : topic.name);
            topicView.setOnClickListener(this);
        }

        statusView.setVisibility(View.GONE);
        // The fixed status label appears only under the pqudan refer, and only when the adapter is
        // a CommentAdapter whose current video equals this card's video.
        if ("pqudan".equals(mRefer) && mAdapter != null && mAdapter instanceof CommentAdapter && (mCard.video.equals(((CommentAdapter)mAdapter).video))) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.drawable.bg_green_solid_corner_5);
            statusView.setText("上次观看");
        }

        showUpdateFlag();
        // For sourceType 2 the upload time is used as the age; for any other value the creation
        // time is used.
        sourceView.setText(String.format(mContext.getString(R.string.video_desc_play_count_time), ListUtils.formatCount(mCard.video.watchCount), ListUtils.formatCount(mCard.video.commentCount),
                TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.video.sourceType == 2 ? mCard.video.getUploadTime() : mCard.video.createTime))));

        // A video without a topic is logged with an empty cid.
        analyticsScanedWids(mCard.video, topic==null?"":topic.cid, getCardRefer(), position);
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            // Liked is resolved in this order: a PlayListDetailActivity host's playlist alone
            // decides, then the video's playlist, then its qudan. For example, in that activity
            // with a null playlist the result is false even if the video's playlist is liked.
            boolean liked = false;
            if (mContext instanceof PlayListDetailActivity) {
                PlayList playList = ((PlayListDetailActivity)mContext).getPlayList();
                liked = playList != null && playList.liked;
            } else if (mCard.video.getPlayList() != null) {
                liked = mCard.video.getPlayList().liked;
            } else if ( (mCard.video.qudan != null) && mCard.video.qudan.liked ) {
                liked = true;
            }
            // The liked flag is passed as the string 1 or 0.
            PlayActivity.startWithVideoFull(mContext, mCard.video, position, getCardRefer(), mReferCid, getQuery(), liked ? "1": "0");
        } else if (view == actionButton) {
            showActionMenu();
        } else if (view == topicView) {
            TopicDetailActivity.start(mContext, mCard.video.getTopic(), getCardRefer(), "", position);
        }
    }

    /**
     * 视频更新
     */
    private void showUpdateFlag() {
        try {
            updateFlag.setVisibility(View.GONE);
            // No flag is shown if either the video time or the stored time of the last home
            // request is blank.
            if (StringUtils.isBlank(mCard.video.createTime) || StringUtils.isBlank(PrefsHelper.getPrefString("flag_last_request_home_data", "")))
                return;

            // Both values are parsed as longs; for example, 2000 against a stored 1500 shows the
            // flag. A non-numeric value throws, is logged, and leaves the flag hidden.
            if (Long.valueOf(mCard.video.createTime) > Long.valueOf(PrefsHelper.getPrefString("flag_last_request_home_data", "")))
                updateFlag.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * 操作菜单
     */
    private void showActionMenu() {
        // Created once per card; each call rebinds it to the current video's topic, the card's ct,
        // the wid and referCid before showing it under the action button.
        if (shareMenu == null) {
            shareMenu = new NegativeFeedbackDialog(mContext, getCardRefer());
            shareMenu.setListener(this);
        }

        shareMenu.bindTopic(mCard.video.getTopic(), mCard.ct, mCard.video.wid, mReferCid);
        shareMenu.showAtView(actionButton);
    }

    @Override
    public void onFeedbackSelected() {
        // The contains check skips removal and refresh when the card is already gone from the
        // list.
        if (mAdapter != null && mAdapter.getList().contains(mCard)) {
            mAdapter.getList().remove(mCard);
            mAdapter.notifyDataSetChanged();
        }
    }
}
