/*
 * Shows one badge as a list card by reusing a message-item layout. The constructor inflates that
 * layout into the card. The portrait, name and message views then show the badge icon, name and
 * remark, and the date and picture views are hidden. setCardContent fills the views on each bind.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

import unnamed.ImageLoaderHelper;

/**
 * 成就列表视图
 */
public class BadgeListItemView extends AbstractCard<Badge> {
    private ImageView mBadgeIconIv;
    private TextView mBadgeNameTv;
    private TextView mBadgeIntroTv;

    public BadgeListItemView(Context context, String refer) {
        super(context, refer);
        init();
    }

    public BadgeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this after super, so the cached views exist before any bind. The
     * view ids come from a message layout and are reused here for badge fields.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.badge_list_item_card, this);
        mBadgeIconIv = (ImageView) findViewById(R.id.iv_sender_portrait);
        mBadgeNameTv = (TextView) findViewById(R.id.tv_sender_name);
        mBadgeIntroTv = (TextView) findViewById(R.id.tv_message_content);
        // The date and picture slots have no badge value, so they are set GONE and take no space
        // in the row.
        findViewById(R.id.tv_send_date).setVisibility(View.GONE);
        findViewById(R.id.img_dynamic_pic).setVisibility(View.GONE);
    }

    @Override
    public void setCardContent(Badge data, int position, ViewGroup parent) {
        // Null data is ignored, so a reused card keeps showing the badge from its previous bind.
        if (data != null) {
            updateValue(data);
        }
    }


    private void updateValue(Badge badge) {
        mBadgeNameTv.setText(badge.name);
        mBadgeIntroTv.setText(badge.remark);
        // The user placeholder drawable is passed as the default image for the badge icon.
        ImageLoaderHelper.displayImageWithDefaults(badge.bigPic, mBadgeIconIv, R.drawable.ic_me_user);
    }
}
