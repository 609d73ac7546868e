/*
 * Shows a playlist's header (title and follow button) above the list of its videos on the play
 * screen. bindContent accepts only PlaylistVideosContent pages: loadType 1 refreshes the header
 * and replaces the rows, loadType 2 adds rows at the top, and any other type adds them at the end,
 * with ads mixed in through AdManager when nativeAds is set. A row click hands ad cards their own
 * click; for other rows it plays the video through the audio service or through the activity's
 * play controller. The follow button calls PlaylistLikeManager with this view as listener, and
 * onLiked or onUnliked then redraws the button, with onLiked also offering to switch the
 * playlist's pin.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.PlayList;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.AbstractPlayCardContent;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.PlaylistVideosContent;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayListDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractAdCard;

import unnamed.AdManager;
import unnamed.AudioServiceHolder;
import unnamed.EventLogger;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PlaylistLikeManager;
import unnamed.PlaylistSettings;
import unnamed.StringUtils;

/**
 * 用于显示播单视频详情
 *
 */
public class PlayListHeaderView extends AbstractPlayHeaderView implements PlaylistLikeManager.LikeStateListener {

    /**
     * The last page given to bindContent; addCardsToAdapter, scheduleLocate and clearList read its
     * loadType, cards and needLocate, so they only run after it is set.
     */
    protected PlaylistVideosContent videosContent;

    public PlayListHeaderView(Context context, String refer) {
        super(context, refer);
    }

    public PlayListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置播单信息
     * */
    private void updatePlaylist(PlayList playlist) {
        // A null playlist leaves the title and button as they were.
        if (playlist == null)
            return;
        this.playList = playlist;
        titleView.setText(playList.name);
        // The follow button is hidden when makeQudan is true and shown otherwise.
        if (this.playList.makeQudan) {//是我做的qudan
            likeView.setVisibility(View.GONE);
        } else {
            likeView.setVisibility(View.VISIBLE);
        }
        onFollowed();
    }

    /**
     * 用户关注播单后，更新页面状态
     */
    private void onFollowed() {
        setAttendButton(playList.liked);
    }

    /**
     * Liked shows the attended text in dark text on the selected background; not liked shows the
     * attend text in red on the plain background.
     */
    private void setAttendButton(boolean liked) {
        if (liked) {
            likeView.setText(R.string.app_btn_attended);
            likeView.setTextColor(getResources().getColor(R.color.text_color_main_dark_black));
            likeView.setBackgroundResource(R.drawable.bg_attention_btn_sel);
        } else {
            likeView.setText(R.string.app_btn_attend);
            likeView.setTextColor(getResources().getColor(R.color.normal_red));
            likeView.setBackgroundResource(R.drawable.bg_attention_btn);
        }
    }

    /**
     * 设置播单
     */
    @Override
    public void setPlayList(PlayList playlist) {
        // Merges only when the incoming playlist has the same non-blank id as the one held, and
        // then copies just liked, isPinned and inSubFlow onto the held object. A playlist with
        // another id is ignored, because only a loadType 1 page in bindContent replaces the held
        // playlist.
        if (playList != null && playlist != null && StringUtils.isNotBlank(playList.id)
                && playList.id.equals(playlist.id)) {
            playList.liked = playlist.liked;
            playList.isPinned = playlist.isPinned;
            playList.inSubFlow = playlist.inSubFlow;
            updatePlaylist(playList);
        }
    }

    /**
     * 更新播单内容
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void bindContent(AbstractPlayCardContent content) {
        // Content of any other type is ignored.
        if (content == null || (!(content instanceof PlaylistVideosContent)))
            return;
        videosContent = (PlaylistVideosContent) content;
        // Only a loadType 1 page refreshes the header from the playlist it carries.
        if (videosContent.loadType == 1) {
            updatePlaylist(videosContent.playlist);
        }
        // An empty page clears rows only when its loadType is 1, so an empty later page leaves the
        // list unchanged.
        if (videosContent == null || ListUtils.isEmpty(videosContent.cards)) {
            clearList();
            return;
        }
        // On loadType 1 the ad list is cleared first, so the count passed to AdManager is 0; other
        // pages pass the current count, for example 3 after three ads.
        if (nativeAds != null) {
            if (videosContent.loadType == 1) {
                nativeAds.clear();
                videosContent.cards = AdManager.getInstance().insertAdsIntoRecycler(videosContent.cards, true, adapter, nativeAds == null ? 0 : nativeAds.size(), videosContent.flowPage);
            } else {
                videosContent.cards = AdManager.getInstance().insertAdsIntoRecycler(videosContent.cards, false, adapter, nativeAds == null ? 0 : nativeAds.size(), videosContent.flowPage);
            }
        }
        // The rows are added first, then the delayed scroll is scheduled, then the adapter is told
        // which video is playing.
        addCardsToAdapter();
        scheduleLocate();
        adapter.setCurrentVideo(playVideo);
    }


    private void addCardsToAdapter() {
        adapter.setReferWid(playVideo.wid);
        // Before the prepend, scrolls to index cards.size(), which afterwards holds the row that
        // was first; with 10 new cards, the old first row moves to index 10.
        if (videosContent.loadType == 2) {//插入到列表的头
            videoList.scrollToPosition(videosContent.cards.size());
            adapter.getList().addAll(0, videosContent.cards);
            adapter.notifyDataSetChanged();
        } else if (videosContent.loadType == 3) {//插入到列表的尾部
            adapter.getList().size();
            adapter.getList().addAll(videosContent.cards);
            adapter.notifyDataSetChanged();
        } else { //插入到列表的尾部; a first load (loadType 1) takes the place of the list shown
            // A first page replaces the shown rows; other load types append.
            if (videosContent.loadType == 1) {
                adapter.clean();
            }
            adapter.getList().addAll(videosContent.cards);
            adapter.notifyDataSetChanged();
        }
    }

    private void scheduleLocate() {
        // Runs only when the page asks for it; the scroll to getCurVideoPos() is posted to run 500
        // ms later instead of now.
        if (videosContent.needLocate) {
            videoList.postDelayed(new Runnable() {

                @Override
                public void run() {
                    videoList.scrollToPosition(getCurVideoPos());
                }
            }, 500L);
        }
    }

    private void clearList() {
        if (videosContent.loadType == 1) {
            // The size is read before clean(), so the removal notice covers the rows that were
            // shown, for example 0 to 25 for 25 rows.
            int previousSize = adapter.getList().size();
            adapter.clean();
            adapter.notifyItemRangeRemoved(0, previousSize);
        }
    }


    /**
     * listview Item点击事件监听接口
     */
    @Override
    public void onItemClick(View view, int position) {
        // Any exception while handling a click is logged and dropped, so a bad position or an
        // absent controller does not end the click handler with an error.
        try {
            // 广告处理(广告牌板对外接口)
            if (view instanceof AbstractAdCard) {
                ((AbstractAdCard) view).onClick(view);
            } else {// 非广告视频数据处理
                // position indexes the adapter's list, which also holds any inserted ad rows.
                CardContent.Card card = (CardContent.Card) adapter.getList().get(position);
                // Clicking the video that is already playing does nothing.
                if (!activity.isCurrentVideo(card.video)) {
                    fromFlag = "flag_from_playlist_video";
                    // The audio path needs both a running audio service and audio == 1; any other
                    // row goes through the video controller.
                    if (AudioServiceHolder.getAudioService() != null && card.video.audio == 1) {
                        // 设置音乐播放URL前缀
                        card.video.mParseSource = "audio/";
                        AudioServiceHolder.getAudioService().playVideo(card.video);
                        if (activity.playControlHelper != null && activity.playControlHelper.getController() != null
                                && activity.playControlHelper.getController().getAudioPlayView() != null) {
                            activity.playControlHelper.getController().getAudioPlayView().showVideo(card.video);
                        }
                        // 上报
                        reportVideoStat(card.video, position);
                    } else {
                        // Reports the current play before the controller switches to the clicked
                        // video.
                        activity.playControlHelper.reportPlay(false, true);
                        if (activity.playControlHelper.getController() != null) {
                            activity.playControlHelper.getController().playVideoFromAudio(card.video, position, getRefer(), fromFlag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 点击头部跳转播单详情,点击关注按钮关注/取消关注
     */
    @Override
    public void onClick(View arg0) {
        // Both clicks need a playlist, which updatePlaylist sets.
        if (playList == null) {
            return;
        }
        if (arg0 == this) {
            PlayListDetailActivity.start(getContext(), playList, getRefer(), "", "");
        } else if (arg0 == likeView) {
            //关注
            if (playList.liked) {
                // Passing this as listener routes the result to onLiked or onUnliked.
                PlaylistLikeManager.unlikePlaylist(getContext(), playList, getRefer(), this, "");
            } else {
                PlaylistLikeManager.likePlaylist(getContext(), playList, getRefer(), this, "");
            }
        }
    }

    /**
     * 关注之后出提示框
     */
    @Override
    public void onLiked() {
        // The button is redrawn from playList.liked, so it changes only if that flag was updated
        // before this callback.
        onFollowed();
        showNotifyDialog();
    }

    /**
     * 播单取消关注
     */
    @Override
    public void onUnliked() {
        onFollowed();
    }

    private void showNotifyDialog() {
        // No dialog is built once the activity is finishing.
        if (activity.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("关注成功,需要更新时推送通知吗?");
        builder.setPositiveButton("需要", (dialog, which) -> handleNotifyChoice(dialog, which));
        // A null listener makes the negative button just close the dialog.
        builder.setNegativeButton("不需要", null);
        builder.show();
    }


    private void handleNotifyChoice(DialogInterface dialog, int which) {
        // Both parameters are ignored; the positive button always passes false to
        // togglePlaylistTip.
        togglePlaylistTip(false);
    }

    /**
     * 打开/关闭播单提示
     */
    private void togglePlaylistTip(boolean b) {
        // Flips the pin: a pinned playlist is unpinned and logged as qd_tip_off, an unpinned one
        // is pinned with flag b and logged as qd_tip_on, each event carrying the refer and
        // playlist id.
        if (playList.isPinned) {
            PlaylistSettings.unpinPlaylist(getContext(), playList, null);
            EventLogger.getInstance().logEvent("btncli", new String[]{"refer:" + getRefer(), "qdid:" + playList.id, "type:qd_tip_off"});
        } else {
            PlaylistSettings.pinPlaylist(getContext(), playList, null, b);
            EventLogger.getInstance().logEvent("btncli", new String[]{"refer:" + getRefer(), "qdid:" + playList.id, "type:qd_tip_on"});
        }
    }

}
