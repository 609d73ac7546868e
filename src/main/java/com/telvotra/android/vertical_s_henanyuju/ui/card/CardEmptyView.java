/*
 * Placeholder card that inflates list_item_card_empty in every constructor and ignores the data
 * given to setCardContent, so its look comes only from that layout.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

/**
 * 空白卡片.
 */
public class CardEmptyView extends AbstractCard<CardContent.Card> {

    public CardEmptyView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public CardEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.list_item_card_empty, this);
    }

    /**
     * Binding does nothing: the card, position and parent are not stored, so the view never
     * changes after inflation.
     */
    @Override
    public void setCardContent(CardContent.Card mCard, int pos, ViewGroup parent) {

    }


}
