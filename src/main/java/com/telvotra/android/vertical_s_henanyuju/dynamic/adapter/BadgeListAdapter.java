/*
 * Adapts a list of Badge items to cards. It reports a single card type and builds a
 * BadgeListItemView for every position, copying the adapter's refer ids onto each card.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.dynamic.view.BadgeListItemView;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

import unnamed.CardAdapter;

/**
 * 勋章适配器
 */
public class BadgeListAdapter extends CardAdapter<Badge> {

	/**
	 * Instantiates a new card adapter.
	 *
	 * @param context
	 * @param refer
	 */
	public BadgeListAdapter(Context context, String refer) {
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
	public AbstractCard<Badge> onCreateItemCard(ViewGroup parent, int position, int viewType) {
		// Every position gets the same view class because getItemCardType always returns 0.
		AbstractCard<Badge> card = new BadgeListItemView(mContext, mRefer);
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
}
