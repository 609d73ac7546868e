/*
 * A RecyclerView adapter for a user's posts that shows one cover image per card. Only cards whose
 * ct is "trend" are drawn: picture posts show their first picture, and any other trend type shows
 * its video cover with the play flag visible. Each bind first clears the image and hides the flag,
 * so a recycled holder never keeps the previous card's cover.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent.Card;

import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.RecyclerListAdapter;
import unnamed.VideoViewHolder;

/** 我的个人主页
 * 他的/她的某个动态adapter
 *
 */
public class PersonalDynamicAdapter extends RecyclerListAdapter<Card> {

	public PersonalDynamicAdapter(Context context, String refer) {
		super(context, refer);
	}

	@Override
	protected View inflateView(ViewGroup parent, int viewType) {
		return View.inflate(mContext, R.layout.list_item_relate_snap, null);
	}

	@Override
	protected VideoViewHolder getViewHolder(View v, int position) {
		return new DynamicViewHolder(mContext, v);
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position) {
		// An empty list or a null card leaves the holder exactly as it was bound before.
		if(ListUtils.isEmpty(getList())) {
			return;
		}
		Card card = getList().get(position);
		if(card == null) {
			return;
		}
		DynamicViewHolder dynamicViewHolder = (DynamicViewHolder) holder;
		// Resetting both views here keeps a recycled holder from showing the last card's image or
		// play flag when the current card draws nothing.
		dynamicViewHolder.mPlayFlag.setVisibility(View.GONE);
		dynamicViewHolder.mDynamicPic.setImageDrawable(null);
		if("trend".equals(card.ct) && card.trend != null) {
			if("trend_tuwen".equals(card.trend.type)) {
				// A picture post with no pictures, or a video trend without video data, keeps the
				// cleared image and the hidden flag.
				if(card.trend.tuwen != null && !ListUtils.isEmpty(card.trend.tuwen.picUrls)) {
					dynamicViewHolder.mPlayFlag.setVisibility(View.GONE);
					ImageLoaderHelper.displayImage2(card.trend.tuwen.picUrls.get(0), dynamicViewHolder.mDynamicPic);
				}
			} else {
				// Any trend type other than "trend_tuwen" is treated as a video.
				if(card.trend.video != null) {
					dynamicViewHolder.mPlayFlag.setVisibility(View.VISIBLE);
					ImageLoaderHelper.displayImage2(card.trend.video.imgUrl, dynamicViewHolder.mDynamicPic);
				}
			}
		}
	}

	public class DynamicViewHolder extends VideoViewHolder {
		private ImageView mDynamicPic;// 动态封面
		private ImageView mPlayFlag;

		public DynamicViewHolder(Context context, View v) {
			super(context, v);
		}

		@Override
		protected void initView(View v) {
			// The holder's views are looked up in initView, which the VideoViewHolder base is
			// expected to call from its constructor.
			mDynamicPic = (ImageView) v.findViewById(R.id.img_snap_pic);
			mPlayFlag = (ImageView) v.findViewById(R.id.img_play_flag);
		}
	}
}
