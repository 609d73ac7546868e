/*
 * Shows one Badge per grid cell with its large picture, using a transparent drawable as the
 * default. The badge that is currently on is marked by the cell's selected state and a flag icon.
 * Child views are cached in a ViewHolder set as the view's tag, so recycled cells skip the
 * lookups.
 */
package com.telvotra.android.vertical_s_henanyuju.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Badge;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.BaseListAdapter;
import unnamed.ImageLoaderHelper;

public class UserGridBadgeAdapter extends BaseListAdapter<Badge> {

    public UserGridBadgeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.list_item_grid_badge, null);

            holder = new ViewHolder();
            holder.mBadgeRlayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_badge_bg);
            holder.mBadgeIv = (ImageView) convertView.findViewById(R.id.cir_user_badge);
            holder.mBadgeFlagIv = (ImageView) convertView.findViewById(R.id.img_badge_using_flag);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Badge badge = getList().get(position);

        ImageLoaderHelper.displayImageWithDefaults(badge.bigPic, holder.mBadgeIv, R.drawable.transparent);

        // Both the selected state and the flag are set on every bind, on and off, so a recycled
        // cell never keeps the marking of the badge it showed before.
        holder.mBadgeRlayout.setSelected(badge.isCurrentOn);

        holder.mBadgeFlagIv.setVisibility(badge.isCurrentOn ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder{

        RelativeLayout mBadgeRlayout;

        ImageView mBadgeIv;

        ImageView mBadgeFlagIv;

    }

}
