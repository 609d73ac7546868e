/*
 * Shows an ad with a large picture, a title, a description and an optional download label. The ad
 * data comes from the card's waquAdvert. Binding also reports an ad impression through the ad base
 * class, and a tap is handed to that base class. Cards without ad data are ignored.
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
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/***
 * 大图广告
 */
public class CardWaquBigAdView extends AbstractWaquAdCard<CardContent.Card> implements View.OnClickListener{

	/**
	 * These widget fields are public and assigned once in initView.
	 */
	public TextView titleText;
	public TextView desText;
	public TextView downloadText;
	public ImageView mainPic;
	
	public CardWaquBigAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardWaquBigAdView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	@Override
	public void setCardContent(CardContent.Card mCard, int position, ViewGroup parent) {
		// A card without waquAdvert is skipped entirely: no binding and no impression report.
		if (null!=mCard && null!= mCard.waquAdvert) {
			this.mCard = mCard;
			this.position = position;
			bindAd();
			// The impression refer joins the screen refer and the ad source with "_". The last
			// argument is "1", matching picStyle 1, while the small-ad card passes "0".
			analyticsScanedOtherLads(this.mCard.waquAdvert, mRefer+"_"+this.mCard.waquAdvert.source, this.position, this.mCard.waquAdvert.adid, this.mCard.waquAdvert.title, String.valueOf(this.mCard.waquAdvert.action), String.valueOf(1));
		}
	}
	
	private void initView() {
		// picStyle is set before inflation; the small-ad card uses 0 for the same field.
		picStyle = 1;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_waqu_big_ad, this);
		titleText = (TextView) findViewById(R.id.tv_title_ad);
		desText = (TextView) findViewById(R.id.tv_des_ad);
		downloadText = (TextView) findViewById(R.id.tv_ad_download);
		mainPic = (ImageView) findViewById(R.id.ad_main_pic_iv);
		// The picture is half the screen width high; a 1080-pixel-wide screen gives 540 pixels.
		mainPic.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) / 2;
		// For these four refer values the ad content loses its layout margins. When mRefer is
		// null, as it can be through the XML constructor, every comparison is false and the
		// margins stay.
		if ("psresult_v".equals(mRefer) ||
				"psresult_all".equals(mRefer) || 
				"pplays".equals(mRefer) || 
				"pplayb".equals(mRefer)) {
			LinearLayout.LayoutParams adContentLp = (LinearLayout.LayoutParams) findViewById(R.id.ad_content_view).getLayoutParams();
			adContentLp.setMargins(0, 0, 0, 0);
		}
		setOnClickListener(this);
	}
	
	private void bindAd() {
		if (null != mCard.waquAdvert) {
			// The description line falls back to the title when the description is blank.
			desText.setText(StringUtils.isBlank(mCard.waquAdvert.desc)?mCard.waquAdvert.title:mCard.waquAdvert.desc);
			titleText.setText(mCard.waquAdvert.title);
			// The download label shows only for action 1; every other action hides it.
			if (mCard.waquAdvert.action == 1) {
				downloadText.setVisibility(View.VISIBLE);
			} else {
				downloadText.setVisibility(View.GONE);
			}
			ImageLoaderHelper.displayImage2(mCard.waquAdvert.imageUrl, mainPic);
		}
	}

	@Override
	public void onClick(View v) {
		// The view is not checked because the listener is registered only on the card itself.
		if (null!=mCard && null!=mCard.waquAdvert) {
			handleAdClick();
		}
	}
}
