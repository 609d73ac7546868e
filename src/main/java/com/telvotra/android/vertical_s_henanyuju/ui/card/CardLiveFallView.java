/*
 * Grid cell for a live stream that shows the anchor's portrait and nickname, the stream title, a
 * cover image and the online count. setCardContent binds only cards that carry a live object.
 * Clicks on the portrait or the nickname open the anchor's PersonalCenterActivity with this card's
 * refer.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class CardLiveFallView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private TextView liveTitle;
    private CircleImageView portrait;
    private TextView anchorName;
    private ImageView fullLiveImage;
    private TextView onlineCountView;

    private int position;


    public CardLiveFallView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_fall_live_view, this);
        portrait = (CircleImageView) findViewById(R.id.iv_portrait);
        liveTitle = (TextView) findViewById(R.id.tv_live_title);
        anchorName = (TextView) findViewById(R.id.tv_anchor_name);
        fullLiveImage = (ImageView) findViewById(R.id.iv_full_live);
        onlineCountView = (TextView) findViewById(R.id.tv_online_count);
        // The cover, portrait, name, count and the root all share this listener.
        fullLiveImage.setOnClickListener(this);
        portrait.setOnClickListener(this);
        anchorName.setOnClickListener(this);
        onlineCountView.setOnClickListener(this);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Navigation requires a bound card with a live object and an anchor.
        if (v == portrait || v == anchorName) {
        	 if (mCard != null && mCard.live != null && mCard.live.anchor != null) {
                PersonalCenterActivity.invoke(mContext, mCard.live.anchor, mRefer, "");
             }
        }else {
            if (mCard != null && mCard.live != null) {
            }
        }
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // The position is stored even when the card is rejected below.
        this.position = position;
        // Cards without a live object are ignored, so the previous binding stays.
        if (card != null && card.live != null) {
            this.mCard = card;
            bindData();
        }
    }

    private void bindData() {
        // 头像昵称等
        if (mCard.live.anchor != null && StringUtils.isNotBlank(mCard.live.anchor.picAddress)) {
            ImageLoaderHelper.displayImage2(mCard.live.anchor.picAddress, portrait);
        }
        if (mCard.live.anchor != null) {
            // A blank nickname shows an empty string. A missing anchor leaves the name untouched.
            anchorName.setText(StringUtils.isNotBlank(mCard.live.anchor.nickName)?mCard.live.anchor.nickName:"");
        }

        if (StringUtils.isNotBlank(mCard.live.name)) {
            liveTitle.setVisibility(View.VISIBLE);
            liveTitle.setText(mCard.live.name);
        }else{
            liveTitle.setVisibility(View.GONE);
        }
        
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Square cover of half the screen width minus 1 dp. On a 1080 px screen where 1 dp is 3
        // px, both sides are 537 px.
        bottomParams.width = (DensityUtils.getScreenWidth(mContext) / 2) - DensityUtils.dip2px(mContext,1);
        bottomParams.height = (DensityUtils.getScreenWidth(mContext) / 2) - DensityUtils.dip2px(mContext,1);
        fullLiveImage.setLayoutParams(bottomParams);
        
        //直播信息
        onlineCountView.setText(String.valueOf(mCard.live.onlineCount));
        // A blank image URL leaves the cover as it was.
        if (StringUtils.isNotBlank(mCard.live.imageUrl)) {
            ImageLoaderHelper.displayImage2(mCard.live.imageUrl, fullLiveImage);
        }
    }
}
