/*
 * Header for downloaded videos: bindContent shows a fixed title, hides the like button, loads the
 * cards of a PlaylistVideosContent into the adapter, then scrolls to the playing video. Item
 * clicks start the chosen video either through the activity's play controller or through the audio
 * service.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.content.AbstractPlayCardContent;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioServiceHolder;
import unnamed.ListUtils;
import unnamed.Logger;

public class KeptHeaderView extends AbstractPlayHeaderView {
    public KeptHeaderView(Context context, String flag) {
        super(context, flag);
    }

    public KeptHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeptHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void showDownloadHeader() {
        titleView.setText("下载的视频");
        likeView.setVisibility(View.GONE);
    }


    @Override
    public void bindContent(AbstractPlayCardContent playCardContent) {
        // Null and any content type other than PlaylistVideosContent are ignored.
        if (playCardContent == null || !(playCardContent instanceof PlaylistVideosContent)) {
            return;
        }

        showDownloadHeader();

        PlaylistVideosContent playlistVideosContent = (PlaylistVideosContent) playCardContent;
        List<CardContent.Card> cards = new ArrayList<>();
        // 绑定内容
        if (!ListUtils.isEmpty(playlistVideosContent.cards)) {
            // Cards are copied into a fresh list, so the adapter does not hold the content's own
            // list; with no cards the header is still retitled, but the list is left unchanged.
            cards.addAll(playlistVideosContent.cards);
            // playVideo must already be set through setPlayVideo, since its wid is read here.
            adapter.setReferWid(playVideo.wid);
            adapter.setList(cards);
            adapter.setCurrentVideo(playVideo);
            adapter.notifyDataSetChanged();
            // 滚动最中央位置
            videoList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls smoothly 500 ms after binding, unlike setPlayFlag's immediate jump.
                    videoList.smoothScrollToPosition(getCurVideoPos());
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            CardContent.Card card = (CardContent.Card) adapter.getList().get(position);
            Video target = card.video;
            // Clicking the video that is already playing does nothing.
            if (!activity.isCurrentVideo(target)) {
                fromFlag = "flag_from_kept_video";
                // With no audio service, or when target.audio is not 1, the play is reported and
                // the controller plays the video. Otherwise the audio service plays it, the audio
                // view shows it when all of its owners exist, and the click is logged. Any
                // exception is logged and swallowed.
                if (AudioServiceHolder.getAudioService() == null || (target.audio != 1)) {
                    activity.playControlHelper.reportPlay(false, true);
                    if (activity.playControlHelper.getController() != null) {
                        activity.playControlHelper.getController().playVideoFromAudio(target, position, getRefer(), fromFlag);
                    }
                } else {
                    target.mParseSource = "audio/";
                    AudioServiceHolder.getAudioService().playVideo(target);

                    if (activity.playControlHelper != null && activity.playControlHelper.getController() != null
                            && activity.playControlHelper.getController().getAudioPlayView() != null) {
                        activity.playControlHelper.getController().getAudioPlayView().showVideo(target);
                    }
                    reportVideoStat(target, position);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Both edges are overridden as no-ops, so this header never asks its LoadDataListener for more
     * pages, not even through checkLoadMore.
     */
    @Override
    public void onReachStart() {
    }

    @Override
    public void onReachEnd() {
    }

    @Override
    public void onClick(View v) {

    }
}
