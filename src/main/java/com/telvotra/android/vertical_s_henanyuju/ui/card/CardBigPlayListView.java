/*
 * A big playlist card that keeps its parent's layout and binding and adds a playlist impression
 * log after each bind.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

public class CardBigPlayListView extends AbsCardBigPlayListView implements View.OnClickListener{

    public CardBigPlayListView(Context context,String refer) {
        super(context,refer);
    }

    public CardBigPlayListView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // Parent binding runs first; the impression then reads mCard.playlist and mPosition.
        super.setCardContent(card, position, parent);
        analyticsScanedPlids(mCard.playlist, getCardRefer(), mPosition);
    }

}
