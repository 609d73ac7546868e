/*
 * Overlay for picking playback resolution from three buttons: normal, high and super. Every
 * constructor inflates the same layout and sends clicks on the buttons and on the overlay itself
 * to onClick. setPlayView must come first, as setCurVideo, refreshResolution and switching all use
 * playView. refreshResolution shows the buttons the player's URLs offer and highlights the current
 * one; picking a different one reloads the video at that resolution and the overlay asks the
 * player to remove it.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;

import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtils;

/**
 * 清晰度调整
 *
 */
public class PlayResolutionView extends RelativeLayout implements View.OnClickListener {

	/**
	 * The player this overlay reads from and controls; set through setPlayView.
	 */
	private PlayView playView;
	//当前正在播放的视频
	private Video curVideo;

	private TextView normalResolBtn;
	private TextView hdResolBtn;
	private TextView superResolBtn;
	
	//当前选择的清晰度
	private String resolution;
	
	public PlayResolutionView(Context context) {
		super(context);
		inflate(getContext(), R.layout.include_play_resolution_view, this);
		normalResolBtn = (TextView) findViewById(R.id.tv_play_normal_resol);
		hdResolBtn = (TextView) findViewById(R.id.tv_play_hd_resol);
		superResolBtn = (TextView) findViewById(R.id.tv_play_super_resol);
		normalResolBtn.setOnClickListener(this);
		hdResolBtn.setOnClickListener(this);
		superResolBtn.setOnClickListener(this);
		setOnClickListener(this);
	}

	public PlayResolutionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_play_resolution_view, this);
		normalResolBtn = (TextView) findViewById(R.id.tv_play_normal_resol);
		hdResolBtn = (TextView) findViewById(R.id.tv_play_hd_resol);
		superResolBtn = (TextView) findViewById(R.id.tv_play_super_resol);
		normalResolBtn.setOnClickListener(this);
		hdResolBtn.setOnClickListener(this);
		superResolBtn.setOnClickListener(this);
		setOnClickListener(this);
	}

	@TargetApi(11)
	public PlayResolutionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_play_resolution_view, this);
		normalResolBtn = (TextView) findViewById(R.id.tv_play_normal_resol);
		hdResolBtn = (TextView) findViewById(R.id.tv_play_hd_resol);
		superResolBtn = (TextView) findViewById(R.id.tv_play_super_resol);
		normalResolBtn.setOnClickListener(this);
		hdResolBtn.setOnClickListener(this);
		superResolBtn.setOnClickListener(this);
		setOnClickListener(this);
	}
	public void setPlayView(PlayView playView) {
		this.playView = playView;
	}
	
	public void setCurVideo(Video video) {
		// Only a video that differs by equals re-reads the resolution, so for the same video the
		// user's pick stays. "super" and "high" map to themselves and any other value to "normal";
		// with no resolution info the field keeps its old value.
		if(curVideo == null || !curVideo.equals(video)) {
			this.curVideo = video;
			VideoResolu videoResolu = playView.getVideoResolu();
			if(videoResolu != null) {
				if("super".equals(videoResolu.resolu)) {
					resolution = "super";
				} else if("high".equals(videoResolu.resolu)) {
					resolution = "high";
				} else {
					resolution = "normal";
				}
			}
		}
	}
	
	public void refreshResolution() {
		// Without resolution info from the player, the buttons are left untouched.
		VideoResolu videoResolu = playView.getVideoResolu();
		if(videoResolu != null) {
			updateResolutionVisibility(videoResolu);
			updateResolutionBackground(videoResolu);
		}
	}
	
    public String getCurVideoResolu() {
    	// Before any resolution is known, falls back to the saved preference, which defaults to
    	// "normal".
    	if(StringUtils.isNotBlank(resolution)) {
    		return resolution;
    	}
        return PrefsHelper.getPrefString("flag_play_resolution", "normal");
    }
	
	/**
	 * Clears all three highlights, then highlights one and keeps resolution in step; an unknown
	 * value highlights normal.
	 */
	private void updateResolutionBackground(VideoResolu videoResolu) {
		superResolBtn.setBackgroundResource(R.drawable.transparent);
		hdResolBtn.setBackgroundResource(R.drawable.transparent);
		normalResolBtn.setBackgroundResource(R.drawable.transparent);
		if("super".equals(videoResolu.resolu)) {
			resolution = "super";
			superResolBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		} else if("high".equals(videoResolu.resolu)) {
			resolution = "high";
			hdResolBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		} else {
			resolution = "normal";
			normalResolBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		}
	}

	private void updateResolutionVisibility(VideoResolu videoResolu) {
		// The normal button is never hidden here; super and high appear only when the URLs list
		// them, so ["normal", "high"] shows normal and high.
		superResolBtn.setVisibility(View.GONE);
		hdResolBtn.setVisibility(View.GONE);
		if(!ListUtils.isEmpty(videoResolu.urls)) {
			for(String res : videoResolu.urls) {
				if("super".equals(res)) {
					superResolBtn.setVisibility(View.VISIBLE);
				} else if("high".equals(res)) {
					hdResolBtn.setVisibility(View.VISIBLE);
				} else {
					normalResolBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on the overlay itself, outside the buttons, just closes it.
		if(v == normalResolBtn) {
			switchResolution("normal");
		} else if(v == hdResolBtn) {
			switchResolution("high");
		} else if(v == superResolBtn) {
			switchResolution("super");
		}
		if(playView != null) {
			playView.removeResolutionView();
		}
	}

	private void switchResolution(String resolu) {
		// Picking the resolution already in use does nothing.
		if(!resolu.equals(resolution)) {
			// The choice is saved as the default only while on Wi-Fi; on other networks it applies
			// to this playback alone.
			if(NetworkUtils.isWifiConnected()) {
				PrefsHelper.putPrefString("flag_play_resolution", resolu);
			}
			this.resolution = resolu;
			// Uses the player's current video when setCurVideo was never called.
			playView.changeVideo(curVideo == null ? playView.getCurrentVideo() : curVideo, resolution);
			if(playView != null) {
				playView.removeResolutionView();
			}
		}
	}
}
