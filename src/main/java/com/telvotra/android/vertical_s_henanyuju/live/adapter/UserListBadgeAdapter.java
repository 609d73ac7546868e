/*
 * Lists Badges one per row, showing each badge's large picture or a transparent image when bigPic
 * is blank. The chat badge label shows only on the first row, and only when that badge has a
 * non-blank badgeId.
 */
package com.telvotra.android.vertical_s_henanyuju.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.BaseListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class UserListBadgeAdapter extends BaseListAdapter<Badge> {

    public UserListBadgeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView == null){
            //下面是当前已有的徽章
            convertView = View.inflate(mContext, R.layout.list_item_badge, null);
        }

        // No holder is cached, so both views are looked up again on every call, recycled or not.
        ImageView badgeImage = (ImageView) convertView.findViewById(R.id.cir_user_badge);
        TextView chatBadgeText = (TextView) convertView.findViewById(R.id.tv_chat_badge);

        Badge badge = getList().get(position);

        if (StringUtils.isNotBlank(badge.bigPic)) {
            ImageLoaderHelper.displayImageWithDefaults(badge.bigPic, badgeImage, R.drawable.transparent);
        } else {
            // Cleared on purpose, so that a recycled row does not keep the picture of an earlier
            // badge.
            badgeImage.setImageResource(R.drawable.transparent);
        }

        // Hidden first and then shown only for row 0, so recycled rows never keep the label.
        chatBadgeText.setVisibility(View.GONE);
        if (position == 0 && StringUtils.isNotBlank(badge.badgeId)) {
            chatBadgeText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
