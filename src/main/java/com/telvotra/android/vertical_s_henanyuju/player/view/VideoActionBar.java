/*
 * A row of action buttons under the player: TV, favor, keep, share and more. setVideo stores the
 * video and PlayView and chooses buttons by play mode: mode 1 shows TV and hides favor, keep and
 * share, while other modes do the reverse and refresh the favor icon. Clicks go to the PlayView or
 * to helper classes. The favor icon follows playView.getCurrentVideo().saved, which is updated by
 * favor callbacks and by "action_video_fav_change" broadcasts received while the bar is attached.
 * setVideo has to come before favor, keep or share clicks, because those use playView directly.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;
import com.telvotra.android.vertical_s_henanyuju.ui.BlutoothShareActivity;

import unnamed.AudioServiceHolder;
import unnamed.KeepVideoHelper;
import unnamed.VideoFavorHelper;

public class VideoActionBar extends LinearLayout implements VideoFavorHelper.FavorCallback, View.OnClickListener {

    private ImageButton tvButton;
    private ImageButton favorButton;
    private ImageButton keepButton;
    private ImageButton shareButton;
    private ImageButton moreButton;
    /**
     * Used as the null guard in updateVisibility and passed to share. The favor and keep actions
     * use playView.getCurrentVideo() instead.
     */
    private Video video;
    private PlayView playView;
    /**
     * Created once in initViews and registered again on each attach.
     */
    private FavChangeReceiver favChangeReceiver;

    public VideoActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_video_action_bar, this);
        initViews();
    }

    public VideoActionBar(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_video_action_bar, this);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_video_action_bar, this);
        initViews();
    }

    private void initViews() {
        tvButton = (ImageButton) findViewById(R.id.btn_tv);
        favorButton = (ImageButton) findViewById(R.id.btn_favor);
        keepButton = (ImageButton) findViewById(R.id.btn_keep);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        favChangeReceiver = new FavChangeReceiver();

        favorButton.setOnClickListener(this);
        keepButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (favChangeReceiver != null) {
            getContext().registerReceiver(favChangeReceiver, new IntentFilter("action_video_fav_change"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (favChangeReceiver != null) {
            getContext().unregisterReceiver(favChangeReceiver);
        }
    }

    public void reload() {
        // Reapplies the stored pair, for example after the play mode changes. It does nothing
        // while video is null.
        setVideo(video, playView);
    }

    public void setVideo(Video video, PlayView playView) {
        this.video = video;
        this.playView = playView;
        updateVisibility();
    }

    private void updateVisibility() {
        // With a null video, visibility is left as it was. With a non-null video, playView must be
        // set.
        if (video == null) return;

        if (playView.getPlayMode() == 1) {
            favorButton.setVisibility(View.GONE);
            keepButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            tvButton.setVisibility(View.VISIBLE);
        } else {
            favorButton.setVisibility(View.VISIBLE);
            keepButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            tvButton.setVisibility(View.GONE);
            updateFavorIcon();
        }


    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            // Needs playView and its activity to be set; unlike the TV and more buttons, this branch
            // has no null check.
            BlutoothShareActivity.startForVideoWithScreenMode(getContext(), video,
                    playView.getActivity().getRefer(), "", 1, playView.getPlayMode());
        } else if (v == tvButton) {
            if (playView == null) {
                return;
            }

            playView.onChangeDevice();
        } else if (v == moreButton) {
            if (playView == null) {
                return;
            }

            playView.showSpeedPanel();
        } else if (v == favorButton) {
            // saved decides between unfavor and favor, and the helper's onAdded or onRemoved
            // callback redraws the icon.
            if (playView.getCurrentVideo().saved) {
                VideoFavorHelper.unfavorVideo(getContext(), playView.getCurrentVideo(), playView.getActivity().getRefer(), true, this);
            } else {
                VideoFavorHelper.favorVideo(getContext(), playView.getCurrentVideo(), playView.getActivity().getRefer(), true, this);
            }
        } else if (v == keepButton) {
            // A null callback is passed, so the favor icon is not redrawn after keeping.
            KeepVideoHelper.keepVideoAndPlay(getContext(), playView.getCurrentVideo(), playView.getActivity().getRefer(), (VideoFavorHelper.FavorCallback) null);
        }
    }

    private void updateFavorIcon() {
        // Reads the PlayView's current video, not the stored video field.
        favorButton.setImageResource(playView.getCurrentVideo().saved ? R.drawable.ic_favorite_sel_big : R.drawable.ic_favorite_nor_big);
    }

    @Override
    public void onAdded() {
        updateFavorIcon();
    }

    @Override
    public void onRemoved() {
        updateFavorIcon();
    }

    class FavChangeReceiver extends BroadcastReceiver {

        /**
         * The private constructor lets only this class and its outer class create receivers.
         */
        private FavChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while an audio service exists.
            if (AudioServiceHolder.getAudioService() != null) {
                return;
            }

            if (intent == null) return;

            Video video = (Video) intent.getSerializableExtra("extra_video");
            // Matches through Video.equals and copies only the saved flag into the current video
            // object before redrawing the icon.
            if (video != null && playView != null && playView.getCurrentVideo() != null && video
                    .equals(playView.getCurrentVideo())) {
                playView.getCurrentVideo().saved = video.saved;
                updateFavorIcon();
            }
        }
    }
}
