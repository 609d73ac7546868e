/*
 * Displays an entry image for a channel and opens its web page when tapped. The image height is
 * set from the screen width when the view is built. setCardContent stores the card and loads the
 * picture. A tap on the card builds a Message from the card's wap entrance and starts the common
 * web-view activity.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.framework.store.model.Message;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.CommonWebviewActivity;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/**
 * 频道卡片：wap页卡片
 */
public class CardWapEnterView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private ImageView enterPic;

	public CardWapEnterView(Context context, String refer) {
		super(context, refer);
		initView();
	}


	public CardWapEnterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardWapEnterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_enter_view, this);
		enterPic = (ImageView) findViewById(R.id.iv_enter_pic);
		// The entry image is one fifth of the screen width; on a 1080-pixel-wide screen that is
		// 216 pixels.
		enterPic.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) / 5;
		// The listener is on the whole card, so a tap anywhere on it counts.
		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card mCard, int position, ViewGroup parent) {
		if (null != mCard) {
			this.mCard = mCard;
			loadPic();
		}
	}
	
	private void loadPic(){
		// With a blank picture URL no image is loaded, so a reused view keeps the image it showed
		// before.
		if (null!=mCard && null!=mCard.wapEntrance && StringUtils.isNotBlank(mCard.wapEntrance.picurl)) {
			ImageLoaderHelper.displayImage2(mCard.wapEntrance.picurl, enterPic);
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing opens unless the card has a non-blank wap URL.
		if (mCard!=null && null!=mCard.wapEntrance && StringUtils.isNotBlank(mCard.wapEntrance.wapurl)) {
			Message msg = new Message();
			msg.url = mCard.wapEntrance.wapurl;
			// A blank refer is sent as an empty string rather than null.
			msg.refer = StringUtils.isBlank(mCard.wapEntrance.refer) ? "" : mCard.wapEntrance.refer;
			// The source records the card's own refer, so the web page can tell which card opened
			// it.
			msg.source = getCardRefer();
			CommonWebviewActivity.start(mContext, msg);
		}
	}


}
