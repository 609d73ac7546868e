/*
 * Fills a header row for a player with a title, an optional topic prefix, a play count and praise,
 * favorite, keep, share, comment and listen controls. It has two forms: setVideo stores the video
 * and shows the full action row, while setSnap shows only the title, the play count and a relative
 * update time. Every click reaches onClick, which tells the controls apart by view identity and
 * acts on the stored video and host activity. The favor icon is redrawn through the FavorCallback
 * methods and through matching broadcasts, which the inner receiver gets only while the view is
 * attached.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.player.mc.PlayController;
import com.telvotra.android.vertical_s_henanyuju.snap.content.MediaInfoContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.TopicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioServiceHolder;
import unnamed.AppVariantUtil;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.KeepVideoHelper;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.TopicAdapter;
import unnamed.VideoFavorHelper;

/**
 * 话题、 点赞、 播放量等信息的view
 */
public class MediaInfoHeaderView extends LinearLayout implements VideoFavorHelper.FavorCallback, View.OnClickListener,
        LinearListView.OnItemClickListener {

    /**
     * Set only by setVideo. Favor, keep and share clicks use it without a null check, so they
     * assume setVideo has run, and praise and favor changes are written into this same object.
     */
    private Video video;
    /**
     * Read only by the source-row click, which dereferences mediaInfo without checking it, so
     * setMediaInfo must have been called before that row can be clicked.
     */
    private MediaInfoContent mediaInfo;
    /**
     * Cast during field initialization, after the super constructor has set the context, so the
     * view must be built with a BaseActivity context or construction throws ClassCastException.
     * Share, comment and audio features also require a PlayActivity.
     */
    private BaseActivity activity = (BaseActivity) getContext();

    private LinearLayout headerLayout;

    private LinearLayout titleLayout;
    private LinearListView topicsView;
    private TextView titleView;
    private ImageView audioIcon;

    private ImageButton commentButton;
    private ImageButton praiseButton;
    private TextView praiseCountView;
    private LinearLayout actionLayout;
    private TextView playCountView;
    private ImageButton favorButton;
    private ImageButton keepButton;
    private ImageButton shareButton;

    private RelativeLayout sourceLayout;
    private TextView updateTimeView;

    private TopicAdapter topicAdapter;
    private FavorChangeReceiver favorReceiver;

    /**
     * Inflates the shared layout into this view, looks up the children used here and wires clicks.
     * It hides the header, so nothing shows until setVideo or setSnap is called. The share button
     * is hidden when AppVariantUtil.isWeixinConfigured() returns false. The other two constructors
     * repeat these steps.
     */
    public MediaInfoHeaderView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_video_info_view, this);
        headerLayout = (LinearLayout) findViewById(R.id.llayout_video_info_header);
        titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title);
        topicsView = (LinearListView) findViewById(R.id.llv_topics);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        audioIcon = (ImageView) findViewById(R.id.iv_play_audio);

        commentButton = (ImageButton) findViewById(R.id.imgbtn_show_comment);
        praiseButton = (ImageButton) findViewById(R.id.imgbtn_praise_comment);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);

        actionLayout = (LinearLayout) findViewById(R.id.llayout_voide_action);

        playCountView = (TextView) findViewById(R.id.tv_play_count);
        favorButton = (ImageButton) findViewById(R.id.btn_favor);
        keepButton = (ImageButton) findViewById(R.id.btn_keep);
        shareButton = (ImageButton) findViewById(R.id.btn_share);

        sourceLayout = (RelativeLayout) findViewById(R.id.rlayout_snap_source);
        updateTimeView = (TextView) findViewById(R.id.v_snap_update_time);

        topicAdapter = new TopicAdapter(getContext());
        setListeners();
        headerLayout.setVisibility(GONE);
        // Created here but registered only in onAttachedToWindow, so broadcasts sent while the
        // view is detached are not seen.
        favorReceiver = new FavorChangeReceiver();
        if (!AppVariantUtil.isWeixinConfigured()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the one-argument constructor, for inflation from XML.
     */
    public MediaInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_video_info_view, this);
        headerLayout = (LinearLayout) findViewById(R.id.llayout_video_info_header);
        titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title);
        topicsView = (LinearListView) findViewById(R.id.llv_topics);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        audioIcon = (ImageView) findViewById(R.id.iv_play_audio);

        commentButton = (ImageButton) findViewById(R.id.imgbtn_show_comment);
        praiseButton = (ImageButton) findViewById(R.id.imgbtn_praise_comment);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);

        actionLayout = (LinearLayout) findViewById(R.id.llayout_voide_action);

        playCountView = (TextView) findViewById(R.id.tv_play_count);
        favorButton = (ImageButton) findViewById(R.id.btn_favor);
        keepButton = (ImageButton) findViewById(R.id.btn_keep);
        shareButton = (ImageButton) findViewById(R.id.btn_share);

        sourceLayout = (RelativeLayout) findViewById(R.id.rlayout_snap_source);
        updateTimeView = (TextView) findViewById(R.id.v_snap_update_time);

        topicAdapter = new TopicAdapter(getContext());
        setListeners();
        headerLayout.setVisibility(GONE);
        favorReceiver = new FavorChangeReceiver();
        if (!AppVariantUtil.isWeixinConfigured()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MediaInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_video_info_view, this);
        headerLayout = (LinearLayout) findViewById(R.id.llayout_video_info_header);
        titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title);
        topicsView = (LinearListView) findViewById(R.id.llv_topics);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        audioIcon = (ImageView) findViewById(R.id.iv_play_audio);

        commentButton = (ImageButton) findViewById(R.id.imgbtn_show_comment);
        praiseButton = (ImageButton) findViewById(R.id.imgbtn_praise_comment);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);

        actionLayout = (LinearLayout) findViewById(R.id.llayout_voide_action);

        playCountView = (TextView) findViewById(R.id.tv_play_count);
        favorButton = (ImageButton) findViewById(R.id.btn_favor);
        keepButton = (ImageButton) findViewById(R.id.btn_keep);
        shareButton = (ImageButton) findViewById(R.id.btn_share);

        sourceLayout = (RelativeLayout) findViewById(R.id.rlayout_snap_source);
        updateTimeView = (TextView) findViewById(R.id.v_snap_update_time);

        topicAdapter = new TopicAdapter(getContext());
        setListeners();
        headerLayout.setVisibility(GONE);
        favorReceiver = new FavorChangeReceiver();
        if (!AppVariantUtil.isWeixinConfigured()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * The icon shows the mode the user can switch to: ic_watch while an audio service exists,
     * ic_listen otherwise. Outside audio mode it is hidden.
     */
    private void updateAudioIcon() {
        if (isAudioMode()) {
            if (AudioServiceHolder.getAudioService() != null) {
                audioIcon.setImageResource(R.drawable.ic_watch);
            } else {
                audioIcon.setImageResource(R.drawable.ic_listen);
            }
            audioIcon.setVisibility(VISIBLE);
        } else {
            audioIcon.setVisibility(GONE);
        }
    }

    /**
     * True only inside a PlayActivity, with a stored video whose audio field equals 1. The icon
     * refresh and the audio click both depend on this test.
     */
    private boolean isAudioMode() {
        return activity != null && activity instanceof PlayActivity && video != null
                && video.audio == 1;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for "action_video_fav_change" on attach, paired with the unregister in
        // onDetachedFromWindow.
        super.onAttachedToWindow();
        if (favorReceiver != null) {
            getContext().registerReceiver(favorReceiver, new IntentFilter(
                    "action_video_fav_change"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (favorReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when detach runs without a matching attach. That case is
            // logged instead of crashing.
            try {
                getContext().unregisterReceiver(favorReceiver);
            } catch (IllegalArgumentException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * One listener handles seven controls, and onClick tells them apart by identity. Topic taps go
     * to onItemClick instead.
     */
    private void setListeners() {
        commentButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        keepButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topicsView.setOnItemClickListener(this);
        audioIcon.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
    }

    /**
     * A null argument is ignored and leaves the previous display. Otherwise this shows the video
     * form: comment locator, header and action row visible, update time and source row hidden.
     */
    public void setVideo(Video v) {
        if (v != null) {
            video = v;
            findViewById(R.id.layout_comment_locate).setVisibility(View.VISIBLE);
            headerLayout.setVisibility(VISIBLE);
            actionLayout.setVisibility(VISIBLE);
            updateTimeView.setVisibility(GONE);
            sourceLayout.setVisibility(GONE);

            titleLayout.setVisibility(VISIBLE);
            // The plain title is set first. setTopics may then replace it with a topic-prefixed
            // version through showTopic.
            titleView.setText(video.title);
            updateAudioIcon();

            // Only the video's single topic is shown, wrapped in a one-element list for the
            // adapter. With no topic, the topic list is hidden.
            if (video.getTopic() != null) {
                List<Topic> topics = new ArrayList<Topic>();
                topics.add(video.getTopic());
                setTopics(topics);
            } else {
                topicsView.setVisibility(View.GONE);
            }
            // watchCount is cast to long for ListUtils.formatCount. The praise and favor views are
            // then drawn from the stored video.
            playCountView.setText(ListUtils.formatCount((long) video.watchCount));
            refreshFavorState();
            refreshPraiseState();
        }
    }

    /**
     * Null is ignored. Otherwise this shows the snap form: comment locator, action row and topics
     * hidden, update time shown. The snap is not stored, and the video field is left as it was.
     */
    public void setSnap(Snap sp) {
        if (sp != null) {
            findViewById(R.id.layout_comment_locate).setVisibility(View.GONE);
            headerLayout.setVisibility(VISIBLE);
            titleLayout.setVisibility(VISIBLE);
            updateTimeView.setVisibility(VISIBLE);
            actionLayout.setVisibility(GONE);
            topicsView.setVisibility(GONE);

            titleView.setText(sp.title);
            playCountView.setText(ListUtils.formatCount(sp.watchNum));

            // created is turned into a string and formatted as a relative time by TimeFormatter.
            // The "%1$s更新" pattern then puts that text before 更新.
            updateTimeView
                    .setText(String.format("%1$s更新",
                            TimeFormatter.formatRelativeTimeAgo(String.valueOf(sp.created))));
        }
    }

    /**
     * Null is ignored, so earlier media info stays in place.
     */
    public void setMediaInfo(MediaInfoContent mi) {
        if (mi != null) {
            mediaInfo = mi;
        }
    }

    /**
     * A null or empty list does nothing. Otherwise the first topic goes into the title, and the
     * whole list feeds the adapter behind topicsView.
     */
    private void setTopics(List<Topic> topics) {
        if (!ListUtils.isEmpty(topics)) {
            showTopic(topics.get(0));
            topicAdapter.setList(topics);
            topicsView.setAdapter(topicAdapter);
        }
    }

    private void showTopic(Topic topic) {
        // Needs the stored video for its title and a topic with a non-blank name. Otherwise the
        // plain title stays.
        if (video != null && topic != null && !StringUtils.isBlank(topic.name)) {
            // Example: topic name 美食 and title Soup give 美食   Soup, with three spaces. Both spans
            // then cover characters 0 to 2, which is the topic name only.
            SpannableStringBuilder builder = new SpannableStringBuilder(topic.name + "   "
                    + video.title);
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would join the span,
            // but text inserted at its start would not.
            builder.setSpan(new ForegroundColorSpan(0x0000000), 0, topic.name.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The topic name is drawn at 15dp, converted to pixels for the activity's screen
            // density.
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(activity, 15.0F)), 0,
                    topic.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        // Favor or unfavor is chosen by video.saved. This view is passed as the FavorCallback, and
        // its onAdded and onRemoved redraw the icon.
        if (v == favorButton) {
            if (video.saved) {
                VideoFavorHelper.unfavorVideo(activity, video, activity.getRefer(), true, this);
            } else {
                VideoFavorHelper.favorVideo(activity, video, activity.getRefer(), true, this);
            }
        } else if (v == keepButton) {
            // Keep passes no callback, so this view redraws nothing afterwards.
            KeepVideoHelper.keepVideoAndPlay((Context) activity, video, activity.getRefer(), (VideoFavorHelper.FavorCallback) null);
        } else if (v == shareButton) {
            // Sharing only happens from a PlayActivity, whose current play mode is forwarded to
            // the share screen.
            if (activity instanceof PlayActivity) {
                BlutoothShareActivity.startForVideoWithScreenMode(activity, video,
                        activity.getRefer(), "", 1, ((PlayActivity) activity).getPlayMode());
            }
        } else if (v == sourceLayout) {
            // Opens the source video in PlayActivity with the current refer. Nothing happens when
            // mediaInfo has no source video.
            if (mediaInfo.sourceVideo != null) {
                PlayActivity.startWithVideoRefer(getContext(), mediaInfo.sourceVideo.video, -1,
                        activity.getRefer());
            }
        } else if (v == audioIcon) {
            // Outside audio mode, the icon is just hidden. In audio mode the switch needs the
            // PlayActivity's helper and controller, and the click does nothing if either is null.
            if (!isAudioMode()) {
                audioIcon.setVisibility(View.GONE);
            } else {
                if (((PlayActivity) activity).playControlHelper != null
                        && ((PlayActivity) activity).playControlHelper.getController() != null) {
                    PlayController controller = ((PlayActivity) activity).playControlHelper.getController();
                    // A present but gone audio play view leads to audio mode. Otherwise, including
                    // when that view is null, playback returns to video. Either way the icon flips
                    // to the other mode and a click event is logged.
                    if (controller.getAudioPlayView() != null
                            && controller.getAudioPlayView().getVisibility() == View.GONE) {
                        // 播放音频
                        controller.showAudioMode(((PlayActivity) activity).getCurrentVideo());
                        audioIcon.setImageResource(R.drawable.ic_watch);
                        EventLogger.getInstance().logEvent("btncli", "type:listen_video");
                    } else {
                        // 播放视频
                        controller.playVideoFromAudio(((PlayActivity) activity).getCurrentVideo(), 0,
                                ((PlayActivity) activity).referSource, ((PlayActivity) activity).fromFlag);
                        audioIcon.setImageResource(R.drawable.ic_listen);
                        EventLogger.getInstance().logEvent("btncli", "type:watch_video");
                    }
                }
            }
        } else if (v == praiseButton) {
            // Praise is skipped until a video is set.
            if (video != null) {
                togglePraise();
            }
        } else if (v == commentButton) {
            // The comment button only scrolls, and only inside a PlayActivity.
            if (activity instanceof PlayActivity) {
                ((PlayActivity) activity).scrollToFirstComment();
            }
        }
    }

    // 点赞或取消点赞
    private void togglePraise() {
        // The current isUpvoted is sent before it is flipped. Example: isUpvoted true with
        // upvoteNum 3 sends true, then becomes false with 2. The count never drops below 0 on
        // unpraise.
        DynamicActionController.getInstance().didDynamicPraise(getContext(), video.wid, "video", video.isUpvoted, activity.getRefer());
        if (video.isUpvoted) {
            if (video.upvoteNum > 0) {
                video.upvoteNum--;
            }
            video.isUpvoted = false;
        } else {
            video.isUpvoted = true;
            video.upvoteNum++;
        }
        refreshPraiseState();
    }

    // 点赞图标状态刷新
    private void refreshPraiseState() {
        // A count of zero or less hides the number. The text colour and icon still follow
        // isUpvoted: normal_red and the orange icon when praised, the black ones otherwise.
        if (video.upvoteNum <= 0) {
            praiseCountView.setVisibility(View.GONE);
        } else {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(video.upvoteNum));
        }
        if (video.isUpvoted) {
            praiseCountView.setTextColor(getResources().getColor(R.color.normal_red));
            praiseButton.setImageResource(R.drawable.ic_praise_orange);
        } else {
            praiseCountView.setTextColor(getResources().getColor(R.color.text_color_main_black));
            praiseButton.setImageResource(R.drawable.ic_praise_black);
        }
    }

    /**
     * position indexes the adapter list set in setTopics. Any failure, such as an index out of
     * range or an item that is not a Topic, is logged and the tap is ignored.
     */
    @Override
    public void onItemClick(View parent, final View view, int position) {
        Topic topic;

        try {
            topic = (Topic) topicAdapter.getList().get(position);
            TopicDetailActivity.start(getContext(), topic, activity.getRefer(),
                    "", position);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Both FavorCallback methods redraw the favor icon from video.saved.
     */
    @Override
    public void onAdded() {
        refreshFavorState();
    }

    @Override
    public void onRemoved() {
        refreshFavorState();
    }

    /**
     * Does nothing before setVideo. Otherwise it picks the selected or normal small favorite icon
     * from video.saved.
     */
    public void refreshFavorState() {
        if (favorButton != null && video != null) {
            favorButton.setImageResource(video.saved ? R.drawable.ic_favorite_sel_small
                    : R.drawable.ic_favorite_nor_small);
        }
    }

    /**
     * Handles action_video_fav_change broadcasts that carry a Video in the extra_video extra.
     */
    class FavorChangeReceiver extends BroadcastReceiver {
        private FavorChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final Video v = (Video) intent.getSerializableExtra("extra_video");
            if (v != null) {
                // The match goes by Video.equals, not identity. Only the saved flag is copied onto
                // the stored video, and its other fields stay.
                if (v.equals(video)) {
                    video.saved = v.saved;
                    refreshFavorState();
                }
            }
        }
    }
}
