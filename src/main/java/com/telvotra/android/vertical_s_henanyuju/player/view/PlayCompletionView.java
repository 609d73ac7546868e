/*
 * Shows the end-of-playback screen: either a next-video card with a circular countdown or a
 * replay-only panel, plus an optional strip of recommended cards. bindVideo picks the panel. For a
 * video, it restarts a Handler loop that advances the progress bar one step every 30 ms until the
 * bar passes its maximum, and then asks the PlayView to play the next item. Every user action that
 * leaves this screen (replay, play next, picking a recommendation) first calls cancelAutoPlay, so
 * the countdown cannot fire afterwards. setPlayView must be called before bindVideo is given a
 * video, because both the recommendations and the end of the countdown go through the PlayView.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleProgressBar;

import unnamed.BaseListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PlayData;

/**
 * 播放完成显示的View
 */
public class PlayCompletionView extends RelativeLayout implements View.OnClickListener, LinearListView.OnItemClickListener {

    /**
     * Single message code that drives the countdown. Each queued copy is one tick, so callers
     * remove pending copies before sending a new one to keep just one chain alive.
     */
    private static final int MSG_PROGRESS = 0x01;

    /**
     * 下一个视频图片
     */
    private ImageView nextVideoPic;

    /**
     * 下一个视频标题
     */
    private TextView nextVideoTitle;

    /**
     * 重播按钮
     */
    private ImageView replayView;

    /**
     * 推荐视频内容布局
     */
    private LinearLayout recommLayout;

    /**
     * 推荐视内容列表
     */
    private LinearListView contentList;

    /**
     * 适配器
     */
    private RecommAdapter adapter;

    /**
     * 下一个视频内容布局
     */
    private RelativeLayout nextVideoLayout;

    /**
     * 播放下一个
     */
    private RelativeLayout playNextLayout;

    /**
     * 圆圈进度条
     */
    private CircleProgressBar progressBar;

    /**
     * 没有视频时显示的重播显示视图
     */
    private RelativeLayout noVideoLayout;

    /**
     * 重播
     */
    private ImageView noVideoReplay;

    /**
     * PlayView
     */
    private PlayView playView;
    /**
     * Created in every constructor. A Handler built with no arguments runs its messages on the
     * looper of the thread that constructed this view.
     */
    private Handler handler;

    /**
     * All three constructors do the same setup: inflate the shared layout into this view, look up
     * the child views and register this object as the click and item-click listener. The adapter
     * is created here but is attached to the list only when updateRecommendations finds cards.
     */
    public PlayCompletionView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_play_completion_view, this);
        nextVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_next_video);
        nextVideoPic = (ImageView) findViewById(R.id.img_next_video_pic);
        nextVideoTitle = (TextView) findViewById(R.id.tv_next_video_title);
        replayView = (ImageView) findViewById(R.id.img_vertical_replay);
        recommLayout = (LinearLayout) findViewById(R.id.llayout_recomm_video);
        contentList = (LinearListView) findViewById(R.id.llv_content);
        adapter = new RecommAdapter(getContext());
        playNextLayout = (RelativeLayout) findViewById(R.id.flayout_play_next);
        progressBar = (CircleProgressBar) findViewById(R.id.cir_play_next_video);
        noVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_replay_no_video);
        noVideoReplay = (ImageView) findViewById(R.id.img_replay_no_video);

        replayView.setOnClickListener(this);
        contentList.setOnItemClickListener(this);
        playNextLayout.setOnClickListener(this);
        noVideoReplay.setOnClickListener(this);
        // The root also listens for clicks and onClick ignores it, so taps on empty areas are
        // consumed here and do nothing.
        setOnClickListener(this);
        createHandler();
    }

    @TargetApi(11)
    public PlayCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_play_completion_view, this);
        nextVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_next_video);
        nextVideoPic = (ImageView) findViewById(R.id.img_next_video_pic);
        nextVideoTitle = (TextView) findViewById(R.id.tv_next_video_title);
        replayView = (ImageView) findViewById(R.id.img_vertical_replay);
        recommLayout = (LinearLayout) findViewById(R.id.llayout_recomm_video);
        contentList = (LinearListView) findViewById(R.id.llv_content);
        adapter = new RecommAdapter(getContext());
        playNextLayout = (RelativeLayout) findViewById(R.id.flayout_play_next);
        progressBar = (CircleProgressBar) findViewById(R.id.cir_play_next_video);
        noVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_replay_no_video);
        noVideoReplay = (ImageView) findViewById(R.id.img_replay_no_video);

        replayView.setOnClickListener(this);
        contentList.setOnItemClickListener(this);
        playNextLayout.setOnClickListener(this);
        noVideoReplay.setOnClickListener(this);
        setOnClickListener(this);
        createHandler();
    }

    public PlayCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_play_completion_view, this);
        nextVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_next_video);
        nextVideoPic = (ImageView) findViewById(R.id.img_next_video_pic);
        nextVideoTitle = (TextView) findViewById(R.id.tv_next_video_title);
        replayView = (ImageView) findViewById(R.id.img_vertical_replay);
        recommLayout = (LinearLayout) findViewById(R.id.llayout_recomm_video);
        contentList = (LinearListView) findViewById(R.id.llv_content);
        adapter = new RecommAdapter(getContext());
        playNextLayout = (RelativeLayout) findViewById(R.id.flayout_play_next);
        progressBar = (CircleProgressBar) findViewById(R.id.cir_play_next_video);
        noVideoLayout = (RelativeLayout) findViewById(R.id.rlayout_replay_no_video);
        noVideoReplay = (ImageView) findViewById(R.id.img_replay_no_video);

        replayView.setOnClickListener(this);
        contentList.setOnItemClickListener(this);
        playNextLayout.setOnClickListener(this);
        noVideoReplay.setOnClickListener(this);
        setOnClickListener(this);
        createHandler();
    }

    /**
     * 实例化Handler
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        // Each tick adds one to the bar. With a maximum of 100, for example, the
                        // first tick runs at once and 100 more follow 30 ms apart, about 3 s, and
                        // the 101st tick exceeds the maximum and requests the next video.
                        int progrss = progressBar.getProgress();
                        progrss += 1;
                        if (progrss > progressBar.getMaxProgress()) {
                            // Stops further ticks before handing control to the PlayView, so the
                            // next video is requested only once.
                            cancelAutoPlay();
                            playView.requestPlayNext(1);
                        } else {
                            progressBar.setProgress(progrss);
                            sendEmptyMessageDelayed(MSG_PROGRESS, 30);
                        }
                        break;
                }
            }
        };
    }

    /**
     * A null video means there is nothing to play next: the replay panel is shown and any running
     * countdown is stopped. Otherwise the next-video card is filled in and the countdown restarts
     * from zero.
     */
    public void bindVideo(Video video) {
        if (video == null) {
            nextVideoLayout.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_PROGRESS);
        } else {
            nextVideoLayout.setVisibility(View.VISIBLE);
            noVideoLayout.setVisibility(View.GONE);
            updateRecommendations();
            ImageLoaderHelper.displayImageWithDefaults(video.bigImgUrl, nextVideoPic, R.drawable.transparent);
            nextVideoTitle.setText(video.title);
            progressBar.setProgress(0);
            // Removing pending ticks before sending a new one stops two loops from running at once
            // when bindVideo is called again mid-countdown, which would double the speed.
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    /**
     * Removing messages that are not queued has no effect, so this can be called whether or not a
     * countdown is running.
     */
    public void cancelAutoPlay() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    public void setPlayView(PlayView playView) {
        this.playView = playView;
    }

    /**
     * Chooses between a centred play-next control with no recommendations and a play-next control
     * stacked above a recommendation list. The list is shown only when the play mode is not 1, the
     * activity and its next-video provider exist, and the provider's play data holds at least one
     * card. Every other case falls back to the centred layout.
     */
    public void updateRecommendations() {
        if (playView.getPlayMode() == 1) {
            adjustPlayNextLayout(true);
            recommLayout.setVisibility(View.GONE);
        } else if (playView.getActivity() != null && playView.getActivity().nextVideoProvider != null) {
            PlayData playData = playView.getActivity().nextVideoProvider.getPlayData();
            if (playData != null && !ListUtils.isEmpty(playData.cards)) {
                adjustPlayNextLayout(false);
                recommLayout.setVisibility(View.VISIBLE);
                adapter.setList(playData.cards);
                contentList.setAdapter(adapter);
            } else {
                adjustPlayNextLayout(true);
                recommLayout.setVisibility(View.GONE);
            }
        } else {
            adjustPlayNextLayout(true);
            recommLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Edits the play-next control's RelativeLayout rules in place. Passing 0 to addRule clears
     * that rule. Layout params of any other type are left untouched.
     */
    private void adjustPlayNextLayout(boolean center) {
        ViewGroup.LayoutParams params = playNextLayout.getLayoutParams();
        if (params != null && params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            if (center) {
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeParams.addRule(RelativeLayout.ABOVE, 0);
            } else {
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                // Places the control above the recommendation list and centres it horizontally
                // instead of in the middle of the parent.
                relativeParams.addRule(RelativeLayout.ABOVE, R.id.llayout_recomm_video);
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both replay buttons, the one on the next-video card and the one on the no-video panel,
        // lead to the same replay.
        if (v == replayView || v == noVideoReplay) {
            cancelAutoPlay();
            playView.replay();
        } else if (v == playNextLayout) {
            cancelAutoPlay();
            playView.requestPlayNext(1);
        }
    }

    @Override
    public void onItemClick(View parent, View v, int position) {
        // Only cards whose type is "v" carry a video to switch to; other card types are ignored.
        // Picking the video that is already playing returns before the countdown is cancelled, so
        // the countdown keeps running.
        CardContent.Card card = adapter.getList().get(position);
        if ("v".equals(card.ct)) {
            try {
                if (playView.getActivity().isCurrentVideo(card.video)) {
                    return;
                }
                cancelAutoPlay();
                // Reports the current play before switching. Any exception from these activity
                // calls is logged and the tap is dropped.
                playView.getActivity().playControlHelper.reportPlay(false, true);
                playView.getActivity().changeVideo(card.video, position, playView.getActivity().getRefer(), "flag_from_relate_video");
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    }

    /**
     * Binds recommendation cards to list rows. Rows are reused through convertView, so the child
     * views are looked up again on each call.
     */
    class RecommAdapter extends BaseListAdapter<CardContent.Card> {
        public RecommAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_full_screen_recomm_view, null);
            }
            ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
            CardContent.Card card = getList().get(position);
            // Cards of other types leave a reused row's picture and title as they were.
            if ("v".equals(card.ct)) {
                ImageLoaderHelper.displayImage2(card.video.imgUrl, ivPic);
                tvTitle.setText(card.video.title);
            }
            return convertView;
        }
    }

}
