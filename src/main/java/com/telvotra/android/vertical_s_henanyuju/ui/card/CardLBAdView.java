/*
 * Ad card that inflates its layout and fills the view fields inherited from AbstractAdCard.
 * setCardContent stores the card and position and calls setAdInfo, which renders the ad. The whole
 * card is registered as its own click listener.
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

import unnamed.OnAddGetListener;

public class CardLBAdView extends AbstractAdCard<CardContent.Card> {

	public CardLBAdView(Context context, String refer) {
		super(context, refer);
		initViews();
	}
	
	public CardLBAdView(Context context, String refer, OnAddGetListener adLoader) {
		super(context, refer);
		// Assigned after the super constructor has run.
		this.adLoader = adLoader;
		initViews();
	}

	public CardLBAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card is ignored, and the previous ad stays bound.
		if (card != null) {
			this.mCard = card;
			this.adPosition = position;
			setAdInfo();
		}
	}

	private void initViews() {
		// attach layout to view
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_lb_ad, this);
		adMediaLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		adImage = (ImageView) findViewById(R.id.ad_main_pic_iv);
		adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
		adTagImage = (ImageView) findViewById(R.id.iv_ad_flag);
		adTitle = (TextView) findViewById(R.id.ad_title_tv);
		adLayout = (LinearLayout) findViewById(R.id.ad_empty_layout);
		// The click is handled by the inherited listener implementation, since this class defines
		// no onClick of its own.
		setOnClickListener(this);
	}
}
