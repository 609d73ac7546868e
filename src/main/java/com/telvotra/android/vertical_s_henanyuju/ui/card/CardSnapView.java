/*
 * Renders a large short-video card with the author's avatar and name, title, topic tag, upvote
 * count and a cover whose height follows the video's aspect ratio at half the screen width.
 * setCardContent binds only cards carrying a qudian item and reports the impression after filling
 * the views. onClick routes by the tapped view to the author page, the topic page, an upvote
 * toggle or the player. The upvote toggle first changes the local model and the counter view, then
 * posts the snap id to the praise URL with an ObjectRequest.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.snap.ui.SnapPlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.ObjectRequest;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.CommonParams2;
import unnamed.UrlConfig;
import unnamed.DensityUtils;
import com.android.volley.VolleyError;

/**
 * 大图快点。
 */
public class CardSnapView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

    private CircleImageView avatarImage;//头像
    private TextView titleText;//标题
    private TextView anchorNameText;//主播名称
    private ImageView coverImage;//封面图
    private TextView topicText;//主题标签
    private TextView praiseText;//点赞文案
    /**
     * Set on every setCardContent call, even for a rejected card, and passed to analytics and the
     * topic page.
     */
    private int position;
    /**
     * These four size fields are rewritten in each bindSnap from the item's size and the computed
     * cover params.
     */
    private int snapWidth;//快点的宽度
    private int snapHeight;//快点的高度
    private int coverWidth;//封面图的宽度
    private int coverHeight;//封面图的高度

    public CardSnapView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_snap_view, this);
        avatarImage = (CircleImageView) findViewById(R.id.iv_portrait);
        titleText = (TextView) findViewById(R.id.tv_snap_title);
        anchorNameText = (TextView) findViewById(R.id.tv_anchor_name);
        coverImage = (ImageView) findViewById(R.id.iv_full_snap);
        topicText = (TextView) findViewById(R.id.tv_snap_topic);
        praiseText = (TextView) findViewById(R.id.tv_praise);

        // Each child gets its own routing; taps elsewhere reach onClick as this view and open the
        // player.
        coverImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        anchorNameText.setOnClickListener(this);
        topicText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        // The position is updated before the null check, so a rejected card still changes it.
        this.position = position;
        // A null card or one without qudian data keeps the previous binding and reports no
        // impression.
        if(card != null && card.qudian != null){
            this.mCard = card;
            bindSnap();
            analyticsScanedSnaps(card.qudian, card.qudian.getTopic() == null ? "" : card.qudian.getTopic().cid, getCardRefer(), position);
        }
    }

    /**
     * 初始化快点数据。
     */
    private void bindSnap(){
        // 设置用户图像
        if (null != mCard.qudian.userInfo && StringUtils.isNotBlank(mCard.qudian.userInfo.picAddress)) {
            // The avatar is loaded only when user info and a non-blank picture address exist;
            // otherwise the view keeps its current image.
            ImageLoaderHelper.displayImage2(mCard.qudian.userInfo.picAddress, avatarImage);
        }
        // 设置用户昵称
        if (null != mCard.qudian.userInfo) {
            // The name is left unchanged when the item has no user info at all.
            anchorNameText.setText(StringUtils.isNotBlank(mCard.qudian.userInfo.nickName) ? mCard.qudian.userInfo.nickName : "");
        }
        // 设置快点标题
        titleText.setText(StringUtils.isNotBlank(mCard.qudian.title) ? mCard.qudian.title : "");
        // 设置封面图的高度，根据快点图片的比例显示
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // The cover is half the screen minus 1 dp, e.g. a 1080-pixel screen where 1 dp is 3 px
        // gives 540 - 3 = 537.
        params.width = DensityUtils.getScreenWidth(mContext) / 2 - DensityUtils.dipToPx(mContext, 1.0F);
        if (mCard.qudian.width <= 0) {
            // A width of zero or less gives a height of half the screen and keeps the division
            // below from running.
            params.height = DensityUtils.getScreenWidth(mContext) / 2;
        } else {
            // Height is the item's height-to-width ratio times half the screen, e.g. a 720 by 1280
            // item on a 1080 screen gives 1.777... * 540 = 960; the int cast truncates.
            params.height = (int) ((float) mCard.qudian.height / mCard.qudian.width * (DensityUtils.getScreenWidth(mContext) / 2));
        }
        // Kept from the bound item; a width of zero or less is stored as is.
        snapWidth = mCard.qudian.width;
        snapHeight = mCard.qudian.height;
        coverWidth = params.width;
        coverHeight = params.height;
        // New params replace the cover's layout params, so margins from the layout file are not
        // kept.
        coverImage.setLayoutParams(params);
        //  点赞数量
        updatePraiseView(praiseText);
        // 设置活动话题名称
        if (null != mCard.qudian.getTopic() && StringUtils.isNotBlank(mCard.qudian.getTopic().name)) {
            // Shown only when a topic with a non-blank name exists.
            topicText.setVisibility(VISIBLE);
            topicText.setText(mCard.qudian.getTopic().name);
        } else {
            // Hidden otherwise, so the topic branch of onClick cannot be reached by a tap.
            topicText.setVisibility(GONE);
        }
        // 设置封面图
        ImageLoaderHelper.displayImage2(mCard.qudian.imgUrl, coverImage);
    }


    /**
     * 更新点赞状态。
     * @param textView 点赞按钮。
     */
    private void updatePraiseView(TextView textView) {
        // Shows the raw upvote number from the model.
        textView.setText(String.valueOf(mCard.qudian.upvoteNum));
        // The left drawable reflects isUpvoted; the other sides are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(mCard.qudian.isUpvoted ? R.drawable.ic_praise_sel : R.drawable.ic_praise_nor, 0, 0, 0);
    }

    /**
     * 切换赞的状态。
     * @param textView 点赞按钮。
     */
    private void togglePraise(TextView textView) {
        // 如果已经点赞
        if (mCard.qudian.isUpvoted) {
            // 设置为未点赞
            mCard.qudian.isUpvoted = false;
            // 赞数减一
            if (mCard.qudian.upvoteNum > 0) {
                // Un-liking never drops the count below zero.
                mCard.qudian.upvoteNum--;
            }
        } else {
            // 设置为已点赞
            mCard.qudian.isUpvoted = true;
            // 赞数加一
            mCard.qudian.upvoteNum++;
        }
        // 更新赞的状态
        updatePraiseView(textView);
        // 向后台发送点赞请求
        upvoteSnap(mCard.qudian.qudianId);
    }

    // ============ 点赞 =============

    /**
     * 发送点赞结果。
     * @param snapId 快点id
     */
    public void upvoteSnap(String snapId) {
        // One request is sent per toggle; liking and unliking both add only the same mid parameter
        // here.
        new ObjectRequest() {
            @Override
            protected String generalUrl() {
                // The target URL comes from the UrlConfig singleton's opinionPraiseUrl.
                return UrlConfig.getInstance().opinionPraiseUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                // Starts from the common parameter set and adds the snap id under mid.
                ArrayMap<String, String> params = CommonParams2.createParams();
                params.put("mid", snapId);
                return params;
            }

            @Override
            protected void onSuccess(Object result) {
                // The cast matches the ResultInfoContent class passed to start.
                onResult((ResultInfoContent) result);
            }

            protected void onResult(ResultInfoContent result) {
            }

            @Override
            protected void onError(int errorCode, VolleyError error) {

            }

            @Override
            protected void onAuthFailure(int errorCode) {
            }
        }.start(1, ResultInfoContent.class);
    }

    @Override
    public void onClick(View v) {
        // 用户图像和昵称被点击时进入个人中心页面
        if(v == avatarImage || v == anchorNameText){
            // Opens the author page only when the bound item has user info.
            if (mCard != null && mCard.qudian != null && mCard.qudian.userInfo != null) {
                // 进入个人中心页面
                PersonalCenterActivity.invoke(mContext, mCard.qudian.userInfo, mRefer, "");
            }
        } else if (v == topicText) { // 活动话题按钮
            // Opens the topic page with this card's position when the item has a topic.
            if(null != mCard && null != mCard.qudian && null != mCard.qudian.getTopic()){
                // 进入活动话题页面
                TopicDetailActivity.start(mContext, mCard.qudian.getTopic(), "", mRefer, position);
            }
        } else if (v == praiseText) { // 点赞按钮
            // Requires a bound item, since togglePraise mutates it directly.
            if(null != mCard && null != mCard.qudian){
                // 切换点赞状态
                togglePraise(praiseText);
            }
        }else{
            // Any other tapped view, the cover and the card itself included, opens the player when
            // an item is bound.
            if(null != mCard && null != mCard.qudian){
                // 播放快点
                SnapPlayActivity.startWithSnap(mContext, mCard.qudian, mRefer);
            }
        }
    }

}
