/*
 * Adapts DynamicMessage items to cards with a single card type. It creates a
 * DynamicMessageItemView per position and passes on the adapter's context, refer and refer ids.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.dynamic.content.DynamicMessage;
import com.telvotra.android.vertical_s_henanyuju.dynamic.view.DynamicMessageItemView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

import unnamed.CardAdapter;

/**
 * 动态消息适配器
 */
public class DynamicMessageAdapter extends CardAdapter<DynamicMessage> {

	/**
	 * Instantiates a new card adapter.
	 *
	 * @param context
	 * @param refer
	 */
	public DynamicMessageAdapter(Context context, String refer) {
		super(context, refer);
	}

	@Override
	public int getCardTypeCount() {
		return 1;
	}

	@Override
	public int getItemCardType(int position) {
		return 0;
	}

	@Override
	public AbstractCard<DynamicMessage> onCreateItemCard(ViewGroup parent, int position, int viewType) {
		AbstractCard<DynamicMessage> card = new DynamicMessageItemView(mContext, mRefer);
		// The refer ids are copied when the card is created. A later change to the adapter's
		// fields does not reach cards that already exist.
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
}
