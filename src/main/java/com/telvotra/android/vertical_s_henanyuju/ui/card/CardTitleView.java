/*
 * Shows a single title line for a card: setCardContent writes the card's title, or an empty string
 * when it is blank, and ignores a null card.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.StringUtils;

/**
 * 标题视图。
 */
public class CardTitleView extends AbstractCard<CardContent.Card> {

    private TextView titleText;

    public CardTitleView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout as children so the lookup below
        // finds the text view.
        inflate(getContext(), R.layout.include_card_tip_view, this);
        titleText = (TextView) findViewById(R.id.tv_tip_view);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        if(card != null){
            this.mCard = card;
            // A blank title writes an empty string, so a reused view does not keep the previous
            // card's title.
            titleText.setText(StringUtils.isBlank(mCard.title) ? "" : mCard.title);
        }
    }
}
