/*
 * Card that lists recommended users vertically, one CardSingleUserView per user, with thin
 * dividers between them. Each setCardContent call with a non-null card rebuilds the container from
 * mCard.users. initViews reads the divider side margin once.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.Logger;
import unnamed.TopicBarItem;
import unnamed.ListUtils;
import unnamed.DensityUtils;

/**
 * CardGroupUserView用于推荐用户
 */
public class CardGroupUserView extends AbstractCard<CardContent.Card> {

    /**
     * Side margin for dividers, read in pixels from R.dimen.global_padding_15 and truncated to
     * int.
     */
    private int padding;

    private LinearLayout container;
    private  TopicBarItem listener;


    public CardGroupUserView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public CardGroupUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setCardContent(CardContent.Card mCard, int position, ViewGroup parent) {
        if (mCard != null) {
            this.mCard = mCard;
            bindUsers();
        }
    }


    /**
     * 初始化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_group_user, this);
        container = (LinearLayout) findViewById(R.id.ll_context);
        padding = (int) getContext().getResources().getDimension(R.dimen.global_padding_15);
    }

    /**
     * 将用户元素数据绑定UI.
     */
    private void bindUsers() {
        // Clearing first stops a reused view from stacking the new rows under the old ones.
        container.removeAllViews();
        Anchor mAnchor;
        if (!ListUtils.isEmpty(mCard.users)) {
            for (int i = 0; i < mCard.users.size(); i++) {
                mAnchor = mCard.users.get(i);
                // A null entry adds no row but still gets a following divider unless it is last,
                // so users [a, null, b] yield a, divider, divider, b.
                if (mAnchor != null) {
                    CardSingleUserView userView = new CardSingleUserView(mContext);
                    userView.setVaule(mAnchor, getCardRefer(), i);
                    container.addView(userView);
                }
                // Dividers go only between entries, so three users give five children: user,
                // divider, user, divider, user.
                if (i != mCard.users.size() - 1) {
                    container.addView(createDivider(padding, 0, padding, 0));
                }
            }
        }
    }


    /**
     * 创建分割线.
     * @return View
     */
    private View createDivider(int left, int top, int right, int bottom) {
        // The height is 0.7 dp converted to pixels and the width matches the parent; the margins
        // come from the caller.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 0.7f));
        layoutParams.setMargins(left, top, right, bottom);
        View view = new View(getContext());
        view.setBackgroundResource(R.color.normal_bg);
        view.setLayoutParams(layoutParams);
        return view;
    }

}
