/*
 * Personal-page variant of the big play-list card: it keeps the parent's card binding and adds a
 * top margin and a scan report for the card's playlist.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbsCardBigPlayListView;

public class PersonalBigPlayListView extends AbsCardBigPlayListView {

	public PersonalBigPlayListView(Context context, String refer) {
		super(context, refer);
	}

	public PersonalBigPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalBigPlayListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs the parent binding first. It then sets a global_padding top margin on
	 * mCardBigPlayListLayout, whose layout params must be LinearLayout.LayoutParams or the cast
	 * throws. Last, it reports mCard.playlist with the card refer and mPosition.
	 */
	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup rootView) {
		super.setCardContent(card, position, rootView);
		((LinearLayout.LayoutParams)mCardBigPlayListLayout.getLayoutParams()).setMargins(0, getResources().getDimensionPixelSize(R.dimen.global_padding), 0, 0);
		analyticsScanedPlids(mCard.playlist, getCardRefer(), mPosition);
	}
}
