/*
 * Renders a large playlist card. On construction it inflates a fixed layout, caches its child
 * views and sizes the picture area from the screen width. setCardContent stores the card and
 * position, then fills the picture, title, video count, optional topic label and a formatted stats
 * line. A click on the whole card opens the playlist detail screen, and a click on the topic label
 * opens the topic screen. setCardContent must run before any click, because onClick reads
 * mCard.playlist.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public abstract class AbsCardBigPlayListView extends AbstractCard<CardContent.Card> implements
		View.OnClickListener {

	protected LinearLayout mCardBigPlayListLayout;
	protected RelativeLayout mVideoPicRlayout;
	protected RelativeLayout mVideoCountRlayout;
	protected ImageView mPlayListPicIv;
	protected TextView mPlaylistTopicTv;
	protected TextView mPlayListSourceTv;
	protected TextView mVideoCountTv;
	protected TextView mPlTitleTv;
	protected ImageView mActionImg;

	protected int mPosition;

	public AbsCardBigPlayListView(Context context, String refer) {
		super(context, refer);
		init();
	}
	public AbsCardBigPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbsCardBigPlayListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from every constructor; inflating into this view itself is what lets the findViewById
	 * calls below find the new children.
	 */
	private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_big_playlist_view, this);
		mCardBigPlayListLayout = (LinearLayout) findViewById(R.id.llayout_card_big_playlist);
		mVideoPicRlayout = (RelativeLayout) findViewById(R.id.rlayout_playlist_pic);
		mVideoCountRlayout = (RelativeLayout) findViewById(R.id.rl_video_count);
		mPlayListPicIv = (ImageView) findViewById(R.id.iv_playlist_pic);
		mPlaylistTopicTv = (TextView) findViewById(R.id.tv_playlist_topic);
		mPlayListSourceTv = (TextView) findViewById(R.id.tv_playlist_source);
		mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
		mPlTitleTv = (TextView) findViewById(R.id.tv_playlist_title);
		mActionImg = (ImageView) findViewById(R.id.img_playlist_action);
		// 16:9 picture area
		mVideoPicRlayout.getLayoutParams().height = (int) (DensityUtils.getScreenWidth(mContext) * 0.5625F);
		mActionImg.setOnClickListener(this);
		setOnClickListener(this);
		
	}
	
	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// On a null card or playlist it returns early and leaves mCard and the shown views as they
		// were, so a reused view keeps its previous content.
		if (card == null || card.playlist == null) {
			return;
		}
		mCard = card;
		mPosition = position;
		setVideoInfo();
	}
	
	/**
	 * 设置视频信息
	 */
	private void setVideoInfo() {
		ImageLoaderHelper.displayImage2(getImageUrl(), mPlayListPicIv);
		mPlTitleTv.setText(StringUtils.isBlank(mCard.playlist.name) ? "" : mCard.playlist.name);
		mVideoCountTv.setText(String.valueOf(mCard.playlist.total));
		Topic topic = mCard.playlist.getTopic();
		// The label is hidden first so that a reused card whose new playlist has no topic does not
		// keep showing the old one; it is shown and made clickable only when a topic exists.
		mPlaylistTopicTv.setVisibility(View.GONE);
		if (topic != null) {
			mPlaylistTopicTv.setVisibility(View.VISIBLE);
			mPlaylistTopicTv.setText(StringUtils.isBlank(topic.name)?"":topic.name);
			mPlaylistTopicTv.setOnClickListener(this);
		}
		// Arguments fill the format string in this order: watch count, favourite count, then the
		// update time shown relative to now.
		mPlayListSourceTv.setText(String.format(mContext.getString(R.string.video_desc_playlist_count_time), 
				ListUtils.formatCount(mCard.playlist.watchCount), ListUtils.formatCount((long) mCard.playlist.favCount), TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.playlist.update))));
	}
	
	/**
	 * Prefers the playlist's own image and falls back to the first video's bigImgUrl; returns an
	 * empty string when both are missing.
	 */
	private String getImageUrl() {
		String imageURl = "";
		if (StringUtils.isNotBlank(mCard.playlist.image)) {
			imageURl = mCard.playlist.image;
		} else if (!ListUtils.isEmpty(mCard.playlist.videos)) {
			imageURl = mCard.playlist.videos.get(0).bigImgUrl;
		}
		return imageURl;
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
	    	// getQuery() returns an empty string when no adapter is set, so the refer cid is used
	    	// both then and when the adapter's query is blank.
	    	String query = StringUtils.isBlank(getQuery()) ? mReferCid : getQuery();
	    	PlayListDetailActivity.start(mContext, mCard.playlist, getCardRefer(), query, "num");
		} else if(v == mPlaylistTopicTv) {
			// Topic clicks pass an empty query and the position stored by setCardContent.
			TopicDetailActivity.start(mContext, mCard.playlist.getTopic(), getCardRefer(), "", mPosition);
		}
	}
	
}
