/*
 * Shows an ad with a small picture, a title and a description, taking its data from the card's
 * waquAdvert. setCardContent binds the ad and reports an impression marked with picture style "0".
 * A tap on the card passes to the ad base class's click handling.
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

import unnamed.ImageLoaderHelper;

/***
 * 小图广告卡片
 */
public class CardWaquSmallAdView extends AbstractWaquAdCard<CardContent.Card> implements View.OnClickListener{

	public TextView titleText;
	public TextView desText;
	public ImageView mainPic;
	public ImageView extraPic;
	
	public CardWaquSmallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardWaquSmallAdView(Context context, String refer) {
		super(context, refer);
		initView();
	}
	
	@Override
	public void setCardContent(CardContent.Card mCard, int position, ViewGroup parent) {
		// Both checks must pass before anything is stored. bindAd dereferences waquAdvert without
		// checking it, so it relies on this guard.
		if (null!=mCard && null!=mCard.waquAdvert) {
			this.position = position;
			this.mCard = mCard;
			bindAd();
			// The impression refer is "<screen refer>_<ad source>"; the final "0" matches picStyle
			// 0 set in initView.
			analyticsScanedOtherLads(this.mCard.waquAdvert, mRefer+"_"+this.mCard.waquAdvert.source, this.position, this.mCard.waquAdvert.adid, this.mCard.waquAdvert.title, String.valueOf(this.mCard.waquAdvert.action), String.valueOf(0));
		}
	}
	
	private void initView() {
		// picStyle is 0 here, against 1 in the big-ad card.
		picStyle = 0;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_waqu_small_ad, this);
		titleText = (TextView) findViewById(R.id.ad_title_tv);
		desText = (TextView) findViewById(R.id.ad_des_tv);
		mainPic = (ImageView) findViewById(R.id.ad_main_pic_iv);
		// On these four refer screens the ad content's margins are cleared. A null mRefer matches
		// none of them.
		if ("psresult_v".equals(mRefer) ||
				"psresult_all".equals(mRefer) || 
				"pplays".equals(mRefer) || 
				"pplayb".equals(mRefer)) {
			LinearLayout.LayoutParams adContentLp = (LinearLayout.LayoutParams) findViewById(R.id.ad_content_view).getLayoutParams();
			adContentLp.setMargins(0, 0, 0, 0);
		}
		setOnClickListener(this);
	}
	
	private void bindAd(){
		titleText.setText(mCard.waquAdvert.title);
		// Unlike the big-ad card, a blank description is shown as it is, with no fallback to the
		// title.
		desText.setText(mCard.waquAdvert.desc);
		ImageLoaderHelper.displayImage2(mCard.waquAdvert.imageUrl, mainPic);
	}

	@Override
	public void onClick(View v) {
		if (v == this && null!=mCard && null!=mCard.waquAdvert) {
			handleAdClick();
		}
	}

}
