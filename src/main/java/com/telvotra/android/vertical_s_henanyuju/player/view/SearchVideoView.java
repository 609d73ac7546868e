/*
 * Lists the videos from a search for query, built on AbstractPlayHeaderView, which supplies
 * titleView, likeView, adapter, videoList, nativeAds, playVideo and activity. bindContent takes
 * PlaylistVideosContent pages whose loadType decides how cards merge: 1 replaces, 2 prepends and 3
 * appends, with ads inserted first when nativeAds exists. The follow button follows or unfollows
 * the query through VideoFollowHelper, and its callbacks update isLike and the button style.
 * Tapping a card plays it through the audio service when it is an audio video, and otherwise
 * switches the player to it.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.AbstractPlayCardContent;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractAdCard;

import unnamed.AdManager;
import unnamed.AudioServiceHolder;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.VideoFollowHelper;

public class SearchVideoView extends AbstractPlayHeaderView implements  VideoFollowHelper.FollowListener {

	/**
	 * The latest bound page, which also holds the like state. It is null until the first
	 * bindContent call.
	 */
	private PlaylistVideosContent playlistContent;

	public SearchVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchVideoView(Context context, String query) {
		super(context, query);
	}

	@Override
	protected String getRefer() {
		return "pplay_search";
	}

	@Override
	public void setQuery(String query) {
		super.setQuery(query);
		// Redraws the title and the like button for the new query.
		onLiked();
	}

	public void onLiked() {
		// For example, the query "abc" gives "abc搜索的结果".
		titleView.setText(String.format("%1$s搜索的结果", query));
		if (playlistContent != null) {
			likeView.setVisibility(playlistContent.isLikeAble?View.VISIBLE:View.GONE);
			setLikeState(playlistContent.isLike);
		}else{
			likeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindContent(AbstractPlayCardContent content) {
		// Content that is not a PlaylistVideosContent is ignored.
		if (content == null || !(content instanceof PlaylistVideosContent))
			return;

		playlistContent = (PlaylistVideosContent) content;
		// Only a first page refreshes the title and the like header.
		if (playlistContent.loadType == 1) {
			onLiked();
		}
		if (playlistContent == null || ListUtils.isEmpty(playlistContent.cards)) {
			clearList();
		} else {

			if(nativeAds != null) {
				// On a first page the ad list is cleared and true is passed to the ad manager;
				// later pages pass false and keep the existing ads.
				if(playlistContent.loadType == 1){
					nativeAds.clear();
					playlistContent.cards = AdManager.getInstance().insertAdsIntoRecycler(playlistContent.cards, true,adapter,nativeAds == null?0:nativeAds.size(),playlistContent.flowPage);
				}else{
					playlistContent.cards = AdManager.getInstance().insertAdsIntoRecycler(playlistContent.cards, false,adapter,nativeAds == null?0:nativeAds.size(),playlistContent.flowPage);
				}
			}
			updateList();
			locateCurrent();
			adapter.setCurrentVideo(playVideo);
		}
	}

	private void updateList() {
		adapter.setReferWid(playVideo.wid);
		if (playlistContent.loadType == 2) {
			// Scrolls to the number of prepended cards, which is where the former first item ends
			// up (10 new cards gives position 10).
			videoList.scrollToPosition(playlistContent.cards.size());
			adapter.getList().addAll(0, playlistContent.cards);
			adapter.notifyDataSetChanged();
		} else if (playlistContent.loadType == 3) {
			// lastCount is where the new cards begin, so with 20 existing cards the list scrolls
			// to 20.
			int lastCount = adapter.getList().size();
			adapter.getList().addAll(playlistContent.cards);
			adapter.notifyDataSetChanged();
			videoList.scrollToPosition(lastCount);
		} else {
			// A first load (type 1) takes the place of the list shown.
			if (playlistContent.loadType == 1) {
				adapter.clean();
			}
			adapter.getList().addAll(playlistContent.cards);
			adapter.notifyDataSetChanged();
		}
	}

	private void locateCurrent() {
		if (playlistContent.needLocate) {
			// The 500 ms delay lets the list lay out the new items before scrolling to the current
			// video.
			videoList.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoList.scrollToPosition(getCurVideoPos());
				}
			}, 500);
		}
	}

	private void clearList() {
		// Only an empty first page clears the list; an empty later page keeps what is shown. The
		// count is taken before cleaning so the removal notice covers every old item.
		if (playlistContent.loadType == 1) {
			int count = adapter.getList().size();
			adapter.clean();
			adapter.notifyItemRangeRemoved(0, count);
		}
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when the content is likeable, and isLike chooses unfollow or
		// follow.
		if (v == likeView && playlistContent!=null && playlistContent.isLikeAble) {
			if (playlistContent.isLike) {
				new VideoFollowHelper().unfollowSearchVideos(activity, query,getRefer(),this);
			}else{
				new VideoFollowHelper().followSearchVideos(activity, query,getRefer(),this);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		try {
			// An ad card handles its own click.
			if (v instanceof AbstractAdCard) {
				((AbstractAdCard)v).onClick(v);
				return;
			}
			CardContent.Card card = (CardContent.Card) adapter.getList().get(position);
	        Video video = card.video;
			// Tapping the video that is already playing does nothing.
			if (activity.isCurrentVideo(video)) return;
			fromFlag = "flag_from_search_video";
			// The audio path needs a running audio service and a video with audio==1. Otherwise
			// the current play is reported and the controller switches video.
			if (AudioServiceHolder.getAudioService() != null && video.audio==1) {
				video.mParseSource = "audio/";
				AudioServiceHolder.getAudioService().playVideo(video);
				if (activity.playControlHelper != null && activity.playControlHelper.getController() != null && activity.playControlHelper.getController().getAudioPlayView() != null) {
					activity.playControlHelper.getController().getAudioPlayView().showVideo(video);
				}
				reportVideoStat(video,position);
			} else {
				activity.playControlHelper.reportPlay(false, true);
				if (activity.playControlHelper.getController() != null) {
					activity.playControlHelper.getController().playVideoFromAudio(video, position, getRefer(), fromFlag);
				}
			}
		} catch (Exception e) {
			// Any exception in a tap is logged and swallowed.
			Logger.logException(e);
		}
	}

	@Override
	public void onFollowed() {
		if (playlistContent != null) {
			// The cached flag is updated so the next click toggles the other way.
			playlistContent.isLike = true;
		}
		setLikeState(true);
	}

	@Override
	public void onUnfollowed() {
		if (playlistContent != null) {
			playlistContent.isLike = false;
		}
		setLikeState(false);
	}

	private void setLikeState(boolean isLike) {
		if (isLike) {
			likeView.setText(R.string.app_btn_attended);
			likeView.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
			likeView.setBackgroundResource(R.drawable.bg_attention_btn_sel);
		} else {
			likeView.setText(R.string.app_btn_attend);
			likeView.setTextColor(getResources().getColor(R.color.normal_red));
			likeView.setBackgroundResource(R.drawable.bg_attention_btn);
		}
	}
}
