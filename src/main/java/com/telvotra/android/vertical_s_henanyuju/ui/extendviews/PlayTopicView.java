/*
 * Shows an attend bar on the player for either the related playlist or the current video's topic,
 * with an avatar, a name, a follower-count or last-update line and an attend button. setVideo
 * picks the mode: playlist mode when the activity's related playlist exists, has makeQudan false
 * and is not liked, and topic mode otherwise. The button follows that mode, calling the anchor,
 * playlist or topic helpers, and the bar hides itself after a like or attend. Each bind also
 * stores an event row through a dao. setVideo must run before refresh or a click, because both
 * read the playView and video it stores.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.AttendMediaTask;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.PlaylistLikeManager;
import unnamed.TopicHelper;
import unnamed.TimeFormatter;

/**
 * 视频播放器播放信息版
 */
public class PlayTopicView extends RelativeLayout {

    private CircleImageView avatarView;

    /**
     * 用户名称
     */
    private TextView nameView;

    /**
     * 关注信息
     */
    private TextView likeInfoView;

    /**
     * 关注按钮
     */
    private TextView attendButton;

    /**
     * video
     */
    private Video video;

    private PlayView playView;

    /**
     * Set in setVideo from the play mode and passed to every like, attend and event call.
     */
    private String playRefer;

    /**清单模式*/
    private boolean playlistMode;

    public PlayTopicView(Context context) {
        super(context);
        initView();
    }

    public PlayTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PlayTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayTopicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_topicview, this);
        avatarView = (CircleImageView) findViewById(R.id.img_topic);
        nameView = (TextView) findViewById(R.id.tv_topic_name);
        likeInfoView = (TextView) findViewById(R.id.tv_like_info);
        attendButton = (TextView) findViewById(R.id.tv_like);

        // Does nothing until a video is set. In playlist mode the anchor check comes first, so a
        // playlist with an anchor is always handled as an attend, whatever its liked flag.
        attendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(video != null) {
                    if(playlistMode) {
                        PlayList playlist = playView.getActivity().getRelatePlaylist();
                        if(playlist != null) {
                            if(playlist.anchor != null) {
                                new AttendMediaTask().doAction(getContext(), playlist.anchor, playRefer, null);
                            }
                            else if(playlist.liked){
                                PlaylistLikeManager.unlikePlaylist(playView.getActivity(), playlist, playRefer, null, "");
                            }
                            else {
                                PlaylistLikeManager.likePlaylist(playView.getActivity(), playlist, playRefer,
                                        null, "", playlist.id.equals(video.playlist) ? "self" : "recom");
                                playView.getHistorywids().clear();
                            }
                            setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Topic mode toggles the like in the dao; only a like hides the bar, while
                        // an unlike leaves it visible.
                        if(video.getTopic() == null) return;
                        if(DaoProvider.getDao(TopicDao.class).isLiked(video.getTopic().cid)) {
                            TopicHelper.unlikeTopic(video.getTopic(), true, playRefer);
                        } else {
                            TopicHelper.likeTopic(video.getTopic(), true, playRefer, true);
                            setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-reads like state into the button; a no-op until setVideo has stored a video.
     */
    public void refresh() {
        if(video != null) {
            updateAttendState();
        }
    }

    public void setVideo(Video video, PlayView playView) {
        // A null video is ignored, leaving the previous binding and visibility untouched.
        if(video == null) return;
        setVisibility(VISIBLE);
        this.playView = playView; 
        // Play mode 0 maps to "pplayb"; every other mode maps to "player".
        playRefer = playView.getPlayMode() == 0 ? "pplayb" : "player";
        this.video = video;
        PlayList playlist = playView.getActivity().getRelatePlaylist();
        // Playlist mode needs a related playlist whose makeQudan and liked are both false; in
        // every other case, including no playlist, the topic is shown.
        playlistMode = playlist != null && !playlist.makeQudan && !playlist.liked;
        if(playlistMode) {
            bindPlaylist(playlist);
        }
        else {
            bindTopic();
        }
    }
    
    /**
     * With an anchor the bar shows the anchor's nickname and avatar; without one it shows the
     * playlist name and hides the avatar.
     */
    private void bindPlaylist(PlayList playlist) {
        if(playlist.anchor != null) {
            nameView.setText(playlist.anchor.nickName);
            ImageLoaderHelper.displayImage2(playlist.anchor.picAddress, avatarView);
            avatarView.setVisibility(VISIBLE);
        }
        else {
            nameView.setText(playlist.name);
            avatarView.setVisibility(GONE);
        }
        updateAttendState();
        logPlaylistEvent(playlist, playRefer);
    }
    
    /**
     * Hides the bar when the video has no topic, the topic name is blank or the topic is already
     * liked, so only unliked topics are offered.
     */
    private void bindTopic() {
        Topic topic = video.getTopic();
        if(topic == null || StringUtils.isBlank(topic.name)) {
            setVisibility(GONE);
            return;
        }
        if(DaoProvider.getDao(TopicDao.class).isLiked(topic.cid)) {
            setVisibility(View.GONE);
            return;
        }
        nameView.setText(topic.name);
        avatarView.setVisibility(VISIBLE);
        // Icon URL built by formatting topicIconUrl with the topic cid, with topic_default passed
        // as the default image.
        ImageLoaderHelper.displayImageWithDefaults(String.format(UrlConfig.getInstance().topicIconUrl, topic.cid),
                avatarView, R.drawable.topic_default);
        updateAttendState();
        logTopicEvent(topic, playRefer);
    }

    /**
     * Both branches follow one rule: when liked, the button shows the attended text, dark color
     * and selected background, and the info line shows relative update time plus "更新"; otherwise
     * it shows the red attend style and the formatted count plus "人关注".
     */
    private void updateAttendState() {
        if(playlistMode) {
            PlayList playlist = playView.getActivity().getRelatePlaylist();
            // In playlist mode the playlist is re-read from the activity on each call, so the
            // button reflects its current liked flag.
            if(playlist == null) return;
            attendButton.setText(playlist.liked ? R.string.app_btn_attended : R.string.app_btn_attend);
            attendButton.setTextColor(getContext().getResources().getColor(
                    playlist.liked ? R.color.text_color_main_dark_black : R.color.normal_red));
            attendButton.setBackgroundResource(playlist.liked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);

            String likeInfo = "";
            if(playlist.liked) {
                likeInfo = TimeFormatter.formatRelativeTimeAgo(String.valueOf(playlist.update)) + "更新";
            }
            else {
                likeInfo = ListUtils.formatCount(playlist.favCount) + "人关注";
            }
            likeInfoView.setText(likeInfo);
        }
        else {
            // Returns early without a topic, leaving the previous text in place.
            if(video.getTopic() == null) return;
            boolean attended = DaoProvider.getDao(TopicDao.class).isLiked(video.getTopic().cid);
            attendButton.setText(attended ? R.string.app_btn_attended : R.string.app_btn_attend);
            attendButton.setTextColor(getContext().getResources().getColor(
                    attended ? R.color.text_color_main_dark_black : R.color.normal_red));
            attendButton.setBackgroundResource(attended ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
    
            String likeInfo = "";
            if(attended) {
                likeInfo = TimeFormatter.formatRelativeTimeAgo(String.valueOf(video.getTopic().lastUpdate)) + "更新";
            }
            else {
                likeInfo = ListUtils.formatCount(video.getTopic().likeCount) + "人关注";
            }
            likeInfoView.setText(likeInfo);
        }
    }
    
    /**
     * Stores an event keyed by topic cid and hash code; otherinfo becomes "#islik!1" when the
     * topic status is 1 and "#islik!0" otherwise.
     */
    protected void logTopicEvent(Topic topic, String refff) {
        LpwEvent le = new LpwEvent(topic.cid, topic.hashCode(), refff, 
                ((BaseActivity) getContext()).getReferSeq());
        le.otherinfo = "#islik!" + (topic.status == 1 ? 1 : 0);
        DaoProvider.getDao(LpwEventDao.class).insertOrUpdate(le);
    }
    
    /**
     * wids joins the wid of at most the first two videos with "_": two videos with wids a and b
     * give "a_b", one gives "a", none gives "".
     */
    protected void logPlaylistEvent(PlayList playlist, String refff) {
        StringBuilder wids = new StringBuilder("");
        if(playlist != null && !ListUtils.isEmpty(playlist.videos)) {
            wids.append(playlist.videos.get(0).wid);
            if(playlist.videos.size() > 1) {
                wids.append("_").append(playlist.videos.get(1).wid);
            }
        }
        // Position is fixed at 0; the other fields copy the playlist's update count, ctag, topic
        // cid (empty without a topic) and the activity's refer sequence.
        LPlwEvent le = new LPlwEvent(playlist.id, playlist.hashCode(), refff);
        le.position = 0;
        le.syb = playlist.update_count;
        le.ctag = playlist.ctag;
        le.cid = playlist.getTopic() == null ? "" : playlist.getTopic().cid;
        le.rseq = ((BaseActivity) getContext()).getReferSeq();
        le.wids = wids.toString();
        DaoProvider.getDao(LPlwEventDao.class).insertOrUpdate(le);
    }
}
