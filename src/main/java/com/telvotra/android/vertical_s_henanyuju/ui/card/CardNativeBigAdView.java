/*
 * Builds the large variant of the native ad card: the same inherited ad fields plus adMediaLayout,
 * whose height is set to half the screen width. A listener given at construction goes into
 * adLoader before inflation. setCardContent stores the card and position and calls setAdInfo to
 * fill the views.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.OnAddGetListener;

/**
 * 百度原生广告
 */
public class CardNativeBigAdView extends AbstractAdCard<CardContent.Card> {

    public CardNativeBigAdView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    public CardNativeBigAdView(Context context, String refer, OnAddGetListener listener) {
        super(context, refer);
        this.adLoader = listener;
        initView();
    }

    public CardNativeBigAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // A null card returns early, leaving the previous card and position in place.
        if (card == null) {
            return;
        }
        this.mCard = card;
        this.adPosition = position;
        setAdInfo();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_native_big_ad, this);
        adTitle = (TextView) findViewById(R.id.ad_title_tv);
        adDesc = (TextView) findViewById(R.id.ad_des_tv);
        adMediaLayout = (RelativeLayout) findViewById(R.id.rl_main_pic_iv);
        adImage = (ImageView) findViewById(R.id.ad_main_pic_iv);
        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
        adTagImage = (ImageView) findViewById(R.id.iv_ad_flag);
        adLayout = (LinearLayout) findViewById(R.id.ad_empty_layout);
        // This list matches the "phome" and "pvideo" prefixes and four exact topic refers;
        // "plike_qu" is not among them here, so that refer keeps the layout's own bottom margin.
        // Matching refers get a 10 dp bottom margin, other margins unchanged.
        if(StringUtils.isNotBlank(mRefer) && (mRefer.startsWith("phome") || mRefer.startsWith("pvideo")
                || "ptopic_h".equals(mRefer) || "ptopic_vi".equals(mRefer)
                || "ptopic_qd".equals(mRefer) || "ptopic_article".equals(mRefer))) {
            View view = findViewById(R.id.ad_content_view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if(params != null) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtils.dip2px(mContext, 10));
            }
        }
        // The media area height is half the screen width for every refer; a 1080 px wide screen
        // gives 540 px.
        adMediaLayout.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) / 2;
        setOnClickListener(this);
    }
}
