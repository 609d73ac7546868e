/*
 * Shows a bag of LiveGift items two to a row in a list, so row p shows items 2p and 2p+1. The
 * row's six child views are looked up once and kept in a ViewHolder set as the view's tag, so
 * recycled rows skip the lookups. When the item count is odd, the last row hides its second cell.
 */
package com.telvotra.android.vertical_s_henanyuju.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.model.LiveGift;

import unnamed.ImageLoaderHelper;

/**
 * 礼物背包列表，每行显示两个礼物
 */
public class LiveGiftBagAdapter extends ListViewGridAdapter<LiveGift> {

    public LiveGiftBagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gift_bag_view, null);

            holder.mFirstGiftLayout = (LinearLayout) convertView.findViewById(R.id.llayout_first_gift);
            holder.mFirstGiftImg = (ImageView) convertView.findViewById(R.id.img_first_gift_pic);
            holder.mFirstGiftNumTv = (TextView) convertView.findViewById(R.id.tv_first_gift_num);
            holder.mSecondGiftLayout = (LinearLayout) convertView.findViewById(R.id.llayout_second_gift);
            holder.mSecondGiftImg = (ImageView) convertView.findViewById(R.id.img_second_gift_pic);
            holder.mSecondGiftNumTv = (TextView) convertView.findViewById(R.id.tv_second_gift_num);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row p always fills its first cell from item 2p, so row 3 shows items 6 and 7; this needs
        // position*2 to be a valid list index.
        LiveGift liveGift = getList().get(position * 2);
        holder.mFirstGiftLayout.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage2(liveGift.pic, holder.mFirstGiftImg);
        // Prefixes the count with an asterisk, so a num of 3 shows as "*3".
        holder.mFirstGiftNumTv.setText(String.format("*%1$s", liveGift.num));

        // With 5 items, row 2 gets item 4 and then checks 2*2+1=5 against size 5, which fails, so
        // the second cell is hidden.
        if (position * 2 + 1 < getList().size()) {
            liveGift = getList().get(position * 2 + 1);
            // Set again on each bind because a recycled row may have had its second cell hidden.
            holder.mSecondGiftLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage2(liveGift.pic, holder.mSecondGiftImg);
            holder.mSecondGiftNumTv.setText(String.format("*%1$s", liveGift.num));
        } else {
            // INVISIBLE rather than GONE keeps the cell's space in the row, so the lone first cell
            // keeps its width and position.
            holder.mSecondGiftLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the views of both cells of one row so that getView can rebind them without calling
     * findViewById.
     */
    class ViewHolder {

        private LinearLayout mFirstGiftLayout;

        private ImageView mFirstGiftImg;

        private TextView mFirstGiftNumTv;

        private LinearLayout mSecondGiftLayout;

        private ImageView mSecondGiftImg;

        private TextView mSecondGiftNumTv;

    }
}
