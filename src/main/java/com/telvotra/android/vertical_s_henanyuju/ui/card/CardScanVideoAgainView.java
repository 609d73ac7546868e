/*
 * A card of previously viewed videos, one CardIncludeScanAgainVideoView per video, plus a "more"
 * button that opens MyHistoryActivity. On rebind, existing child views are reused and only the
 * surplus is removed or the shortfall added. Each bind logs a "chipps" event whose rseq comes from
 * the host BaseActivity, or the current time for other hosts.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.MyHistoryActivity;

import unnamed.EventLogger;
import unnamed.ListUtils;

/**
 * 浏览过的视频组件
 * 
 */

public class CardScanVideoAgainView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private TextView moreButton;
	private LinearLayout videoContainer;
	private int position;

	public CardScanVideoAgainView(Context context, String referId) {
		super(context, referId);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.list_item_scan_video_again, this);
		videoContainer = (LinearLayout) findViewById(R.id.ll_video_container);
		moreButton = (TextView) findViewById(R.id.tv_more_video);
		moreButton.setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card obj, int position, ViewGroup viewGroup) {
		// Null cards or cards without videos are ignored, leaving the previous position and card
		// in place.
		if(obj == null || ListUtils.isEmpty(obj.videos)){
			return;
		}
		this.position = position;
		mCard = obj;
		bindVideos();
		EventLogger.getInstance().logEvent("chipps", new String[]{"refer:"+getCardRefer(), "pos:"+this.position, "rseq:" + (mContext instanceof BaseActivity ? ((BaseActivity)mContext).getReferSeq() : System.currentTimeMillis())});
	}
	
	private void bindVideos() {
		if(ListUtils.isEmpty(mCard.videos)){
			return;
		}
		// First bind: one child view per video.
		if(videoContainer.getChildCount() == 0) {
			for(Video video : mCard.videos) {
				CardIncludeScanAgainVideoView view = new CardIncludeScanAgainVideoView(mContext, getCardRefer(),position, mReferCid,getQuery());
				view.setVideoInfo(video);
				videoContainer.addView(view);
			}
		}else {
			if(videoContainer.getChildCount() > mCard.videos.size()) {
				// The count is captured before the loop because each removal shrinks the
				// container; e.g. 5 children and 3 videos update children 0 to 2, then
				// removeViewAt(3) runs twice.
				int child_count = videoContainer.getChildCount();
				for(int i = 0;i < child_count;i++) {
					if(i < mCard.videos.size()) {
						((CardIncludeScanAgainVideoView)videoContainer.getChildAt(i)).setVideoInfo(mCard.videos.get(i));
					}else {
						// surplus children shift down as they are removed
						videoContainer.removeViewAt(mCard.videos.size());
					}
				}
			}else {
				int mSize = mCard.videos.size();
				// With no more children than videos, existing children are updated in order and a
				// new view is appended for each extra video, e.g. 2 children and 4 videos append 2
				// views.
				for(int i = 0;i < mSize;i++) {
					if(i < videoContainer.getChildCount()) {
						((CardIncludeScanAgainVideoView)videoContainer.getChildAt(i)).setVideoInfo(mCard.videos.get(i));
					}else {
						// New views take the position current at this bind, while reused views
						// keep the values they were built with.
						CardIncludeScanAgainVideoView view = new CardIncludeScanAgainVideoView(mContext, getCardRefer(),position, mReferCid,getQuery());
						view.setVideoInfo(mCard.videos.get(i));
						videoContainer.addView(view);
					}
				}
			}
		}
		for(Video video : mCard.videos){
			// Exposure is logged per video with its topic cid, or an empty cid when the video has
			// no topic.
			analyticsScanedWids(video,video.getTopic() == null ? "" : video.getTopic().cid, getCardRefer(),position);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == moreButton) {
			MyHistoryActivity.start(mContext, getCardRefer());
		}
	}

}
