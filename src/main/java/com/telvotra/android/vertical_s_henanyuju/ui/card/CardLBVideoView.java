/*
 * Video card on a playback page. It shows the thumbnail, title and duration and marks the card
 * that matches the currently playing video. setCardContent stores the card, rebinds it and records
 * an exposure through analyticsScanedWids.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;

import unnamed.ImageLoaderHelper;
import unnamed.ReferEventCardAdapter;
import unnamed.StringUtils;

/**
 * 落地页视频卡片.
 */
public class CardLBVideoView extends AbstractCard<CardContent.Card> {
	private ImageView thumbnail;
	private TextView durationView;
	private TextView titleView;
	/**
	 * Optional. When it is null, or its currentVideo is null, no card is shown as playing.
	 */
	private ReferEventCardAdapter playState;//为当前播放数据状态

	public CardLBVideoView(Context context, String refer) {
		super(context, refer);
		initViews();
	}
	
	public CardLBVideoView(Context context, String refer, ReferEventCardAdapter playState) {
		super(context, refer);
		this.playState = playState;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.list_item_play_header, this);
		thumbnail = (ImageView) findViewById(R.id.sdv_video_list_thumbnail);
		durationView = (TextView) findViewById(R.id.tv_duration);
		titleView = (TextView) findViewById(R.id.tv_video_title);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// Cards without a video are ignored, with no rebind and no exposure.
		if (card != null && card.video != null) {
			this.mCard = card;
			updateVideoInfo();
			// A video with no topic is reported with an empty cid.
			analyticsScanedWids(mCard.video, mCard.video.getTopic() == null ? "" : mCard.video.getTopic().cid, getCardRefer(), position);
		}
	}

	/**
	 * 更新视频.
	 */
	private void updateVideoInfo() {
		ImageLoaderHelper.displayImage2(mCard.video.imgUrl, thumbnail);
		titleView.setText(mCard.video.title);
		// Matching uses Video.equals. The playing card gets a red title and the "正在播放" label
		// instead of its duration.
		if (playState != null && playState.currentVideo != null && playState.currentVideo.equals(mCard.video)) {
			titleView.setTextColor(mContext.getResources().getColor(R.color.normal_red));
			durationView.setText("正在播放");
		} else {
			// The black title and the formatted duration are set explicitly, so a card that was
			// previously marked as playing is reset.
			titleView.setTextColor(mContext.getResources().getColor(R.color.black));
			durationView.setText(StringUtils.formatDuration(mCard.video.duration * 1000));
		}
		
	}
}
