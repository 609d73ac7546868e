/*
 * Ad card for a waterfall list that only binds views and leaves rendering to AbstractAdCard.
 * initViews looks up the ad views into fields declared in the base class and sizes the media area.
 * setCardContent stores the card and ad position and calls the inherited setAdInfo. The
 * constructor that takes an OnAddGetListener stores it as adLoader.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.Logger;
import unnamed.OnAddGetListener;
import unnamed.DensityUtils;

/**
 * 瀑布流广告卡片View
 */
public class CardFallAdView extends AbstractAdCard<CardContent.Card> {

    public CardFallAdView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardFallAdView(Context context, String refer, OnAddGetListener onAddGetListener) {
        super(context, refer);
        this.adLoader = onAddGetListener;
        initViews();
    }

    public CardFallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setCardContent(CardContent.Card mCard, int adPosition, ViewGroup parent) {
        // A null card is ignored, keeping the previous ad and position.
        if (mCard != null) {
            this.mCard = mCard;
            this.adPosition = adPosition;
            setAdInfo();
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_fall_ad, this);
        adTitle = (TextView) findViewById(R.id.ad_title_tv);
        adDesc = (TextView) findViewById(R.id.ad_des_tv);
        adImage = (ImageView) findViewById(R.id.ad_main_pic_iv);
        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
        adTagImage = (ImageView) findViewById(R.id.iv_ad_flag);
        adIcon = (CircleImageView) findViewById(R.id.iv_ad_icon);
        adLayout = (LinearLayout) findViewById(R.id.ad_empty_layout);
        adMediaLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        // The media height is half the screen width minus 2 pixels, so a 1080-pixel screen gives
        // 538.
        adMediaLayout.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) / 2 - 2;
        // This class declares no onClick, so the card's click handling is the one AbstractAdCard
        // provides.
        setOnClickListener(this);
    }
}
