/*
 * Builds a native ad card from its layout, filling the ad view fields inherited from
 * AbstractAdCard and leaving the ad binding itself to setAdInfo. A listener given at construction
 * is stored in adLoader before the layout is inflated. setCardContent stores the card and its
 * position, then calls setAdInfo to fill the views.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.OnAddGetListener;

/**
 * 百度原生广告
 */
public class CardNativeAdView extends AbstractAdCard<CardContent.Card> {

    public CardNativeAdView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    public CardNativeAdView(Context context, String refer, OnAddGetListener listener) {
        super(context, refer);
        this.adLoader = listener;
        initView();
    }

    public CardNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // A null card returns early, so mCard and adPosition keep their previous values.
        if (card == null) {
            return;
        }
        this.mCard = card;
        this.adPosition = position;
        setAdInfo();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_native_ad, this);
        adTitle = (TextView) findViewById(R.id.ad_title_tv);
        adDesc = (TextView) findViewById(R.id.ad_des_tv);
        adImage = (ImageView) findViewById(R.id.ad_main_pic_iv);
        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
        adTagImage = (ImageView) findViewById(R.id.iv_ad_flag);
        adLayout = (LinearLayout) findViewById(R.id.ad_empty_layout);
        // For refers starting with "phome" or "pvideo", or equal to one of the five listed names,
        // the content view gets a 10 dp bottom margin with its other margins kept; a blank or
        // other refer keeps the layout's margin.
        if(StringUtils.isNotBlank(mRefer) && (mRefer.startsWith("phome") || mRefer.startsWith("pvideo")
                || "plike_qu".equals(mRefer) || "ptopic_h".equals(mRefer) || "ptopic_vi".equals(mRefer)
                || "ptopic_qd".equals(mRefer) || "ptopic_article".equals(mRefer))) {
            View view = findViewById(R.id.ad_content_view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if(params != null) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtils.dip2px(mContext, 10));
            }
        }
        // The whole card forwards clicks to the inherited onClick.
        setOnClickListener(this);
    }
}
