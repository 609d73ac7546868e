/*
 * Renders a live playback entry as a card: cover, title, duration, anchor avatar and name, date,
 * viewer count and two income counts. All of these come from the card's trend live and video data.
 * Tapping the avatar opens the anchor's personal center and tapping the card starts playback. The
 * delete icon opens a confirmation dialog that hands deletion to DynamicActionController.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.CommonDialog;
import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

/**
 * 直播回放
 */
public class CardPlaybackItemView extends AbstractCard<CardContent.Card> implements View.OnClickListener {
	private int mPosition;
	private RelativeLayout mVideoCoverRl;
	private ImageView mVideoCoverIv;
	private ImageView mVideoDelIv;
	private CircleImageView mUserPortraitIv;
	private TextView mVideoIntroTv;
	private TextView mUserNameTv;
	private TextView mVideoDateTv;
	private TextView mVideoViewerNumTv;
	private TextView mVideoDurationTv;
	private TextView mVideoCoinIncomeTv;
	private TextView mVideoDiamondIncomeTv;
	private DynamicActionListener mDynamicActionListener;
	/**
	 * Created on the first delete and reused after that. Its buttons are rebound in every
	 * preDelete so they act on the card currently bound.
	 */
	private CommonDialog mDeleteDialog;

	public CardPlaybackItemView(Context context, String refer, DynamicActionListener listener) {
		super(context, refer);
		this.mDynamicActionListener = listener;
		init();
	}

	public CardPlaybackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_playback_video, this);
		mVideoCoverRl = (RelativeLayout) findViewById(R.id.rl_video_cover);
		mVideoCoverIv = (ImageView) findViewById(R.id.iv_video_cover);
		mUserPortraitIv = (CircleImageView) findViewById(R.id.iv_user_portrait);
		mVideoDelIv = (ImageView) findViewById(R.id.iv_video_delete);
		mVideoIntroTv = (TextView) findViewById(R.id.tv_video_intro);
		mUserNameTv = (TextView) findViewById(R.id.tv_user_name);
		mVideoDateTv = (TextView) findViewById(R.id.tv_video_date);
		mVideoViewerNumTv = (TextView) findViewById(R.id.tv_video_viewer);
		mVideoDurationTv = (TextView) findViewById(R.id.tv_video_duration);
		mVideoCoinIncomeTv = (TextView) findViewById(R.id.tv_video_coin_income);
		mVideoDiamondIncomeTv = (TextView) findViewById(R.id.tv_video_diamond_income);
		// The cover height comes from DensityUtils.getVideoHeight. The cast requires the cover's
		// parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoCoverRl.getLayoutParams();
		params.height = DensityUtils.getVideoHeight(mContext);
		mVideoCoverRl.setLayoutParams(params);
		// One listener serves all three click targets, and onClick tells them apart by identity.
		mUserPortraitIv.setOnClickListener(this);
		mVideoDelIv.setOnClickListener(this);
		this.setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (card == null || card.trend == null) {
			return;
		}
		this.mCard = card;
		this.mPosition = position;
		setVideoInfo();
		// The video is recorded as viewed on every bind, including rebinds of a reused view.
		analyticsScanedWids(mCard.trend.video, "", getCardRefer(), mPosition);
	}

	/**
	 * 设置视频信息
	 */
	private void setVideoInfo() {
		// Either field may be null. The video section and the live section below are filled
		// independently.
		Live live = mCard.trend.live;
		Video video = mCard.trend.video;
		if (video != null) {
			// A blank title leaves whatever text the view already had.
			if (StringUtils.isNotBlank(video.title)) {
				mVideoIntroTv.setText(video.title);
			}
			if (null == live) {
				// Without a live record, the duration is video.duration times 1000. For example,
				// 90 is formatted as 90000.
				mVideoDurationTv.setText(StringUtils.formatDuration(video.duration * 1000L));
			} else {
				// With a live record, the duration is endTime minus startTime. If that is zero or
				// negative, now minus startTime is used, clamped at 0. For example, start 1000 and
				// end 61000 give 60000, while end 0 with a start later than now gives 0.
				mVideoDurationTv.setText(StringUtils.formatDuration(live.endTime - live.startTime <= 0 ?
						(System.currentTimeMillis() - live.startTime > 0 ? System.currentTimeMillis() - live.startTime : 0) :
						(live.endTime - live.startTime)));
			}
		} else {
			// Without a video, both the title and duration are cleared.
			mVideoIntroTv.setText("");
			mVideoDurationTv.setText("");
		}
		if (live != null) {
			if (StringUtils.isNotBlank(live.imageUrl)) {
				ImageLoaderHelper.displayImageWithDefaults(live.imageUrl, mVideoCoverIv, R.drawable.transparent);
			}
			// Delete starts hidden. It is shown only for the refers plive_tab_like and
			// puser_dynamic, and only when the anchor uid belongs to the signed-in session user.
			mVideoDelIv.setVisibility(View.GONE);
			mUserNameTv.setText("");
			if (live.anchor != null) {
				if (StringUtils.isNotBlank(live.anchor.picAddress)) {
					ImageLoaderHelper.displayImageWithDefaults(live.anchor.picAddress, mUserPortraitIv, R.drawable.ic_me_user);
				}
				if (StringUtils.isNotBlank(live.anchor.nickName)) {
					mUserNameTv.setText(live.anchor.nickName);
				}
				if (("plive_tab_like".equals(mRefer) || "puser_dynamic".equals(mRefer))
						&& StringUtils.isNotBlank(live.anchor.uid) && Session.getInstance().isCurrentUser(live.anchor.uid)) {
					mVideoDelIv.setVisibility(View.VISIBLE);
				}
			}
			// The date is taken from the trend's createTime, not from the live's start or end
			// time.
			mVideoDateTv.setText(TimeFormatter.formatRelativeTimeAgo(String.valueOf(mCard.trend.createTime)));
			mVideoViewerNumTv.setText(ListUtils.formatCount(live.peopleAmount));
			mVideoCoinIncomeTv.setText(ListUtils.formatCount(live.wacoinAmount));
			mVideoDiamondIncomeTv.setText(ListUtils.formatCount(live.wadiamondAmount));
		}
	}

	/**
	 * Builds or reuses the dialog and rebinds both buttons. It shows the dialog only when mContext
	 * is non-null and not finishing.
	 */
	private void preDelete() {
		if (null == mDeleteDialog) {
			mDeleteDialog = new CommonDialog(mContext);
		}
		mDeleteDialog.setMessageText("确认删除回放视频吗？");
		mDeleteDialog.setSureButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the trend, position, refer, adapter and listener to the controller, then
				// closes the dialog.
				DynamicActionController.getInstance().didDeleteDynamicAction(mContext, mCard.trend, mPosition, mRefer, true, mAdapter, mDynamicActionListener);
				mDeleteDialog.closeIfActive();
			}
		});
		mDeleteDialog.setCancelButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.closeIfActive();
			}
		});
		if (mContext != null && !mContext.isFinishing()) {
			mDeleteDialog.updateAndShow();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click is dropped unless both video and live are present. A card with only a video
		// renders but does not react to taps.
		if (mCard == null || mCard.trend == null || mCard.trend.video == null || mCard.trend.live == null) {
			return;
		}
		if (v == mUserPortraitIv) {
			// The anchor is passed through as is and may be null.
			PersonalCenterActivity.invoke(mContext, mCard.trend.live.anchor, getCardRefer(), "");
		} else if (v == mVideoDelIv) {
			preDelete();
		} else if (v == this) {
			// Uses getCardRefer() rather than the raw mRefer, matching the refer sent with the
			// analytics call.
			PlayActivity.startWithVideo(mContext, mCard.trend.video, mPosition, getCardRefer(), true);
		}
	}
}
