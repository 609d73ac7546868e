/*
 * Shows one picture-and-text dynamic item as a card by delegating to an inflated
 * DynamicPicTextView. setCardContent stores the card and position and pushes the refer, position,
 * adapter and trend into that inner view. It then records an analytics view event for the trend.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.view.DynamicPicTextView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

/**
 * 动态-图文视图
 */
public class CardDynamicPicView extends AbstractCard<CardContent.Card> {
	private int mPosition;
	private DynamicPicTextView mDynamicView;
	private DynamicActionListener mDynamicActionListener;

	/**
	 * Instantiates a new card view.
	 *
	 * @param context the context
	 */
	public CardDynamicPicView(Context context, String refer, DynamicActionListener listener) {
		super(context, refer);
		// This must be assigned before initView, which hands the listener to the inner view. The
		// AttributeSet constructor leaves it null.
		this.mDynamicActionListener = listener;
		initView();
	}

	/**
	 * Instantiates a new card view.
	 *
	 * @param context the context
	 * @param set     the set
	 */
	public CardDynamicPicView(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A card with no trend is ignored. The previous content stays in place and no analytics
		// event is sent.
		if (card == null || card.trend == null) {
			return;
		}
		this.mCard = card;
		this.mPosition = position;
		setDynamicInfo();
		analyticsScanedDynamics(card.trend, getCardRefer(), mPosition);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layer_item_dynamic_pic, this);
		mDynamicView = (DynamicPicTextView) findViewById(R.id.view_dynamic_pic);
		mDynamicView.setDynamicActionListener(mDynamicActionListener);
	}

	/**
	 * 设置动态信息
	 */
	private void setDynamicInfo() {
		if (mCard != null && mCard.trend != null) {
			mDynamicView.setRefer(getCardRefer());
			mDynamicView.setPosition(mPosition);
			// mAdapter is read at bind time, so the inner view gets whatever adapter the card
			// holds at that moment.
			mDynamicView.setAdapter(mAdapter);
			mDynamicView.setDynamicValue(mCard.trend);
		}
	}
}
