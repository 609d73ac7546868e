/*
 * Handles the expanded floating window for background audio. Its three tagged areas toggle
 * playback, skip to the next item or open the player page, and a listener keeps the message
 * label's play/pause text current. The constructor registers with the shared service through
 * initViews and syncs the label at once. unregisterListener must be called when the window goes
 * away, or the service keeps a reference to it. Each action does nothing when no service is held.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.audio.floatview.view.FloatWindowBigView;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.AudioPlayer;
import unnamed.AudioServiceHolder;
import unnamed.FloatTouchListener;
import unnamed.Nullable;
import unnamed.ReferUtils;

public class FloatWindowAudioBigView extends FloatWindowBigView implements AudioPlayer.PlayerListener {

	public FloatWindowAudioBigView(Context context, FloatTouchListener floatTouchListener) {
		super(context, floatTouchListener);
		initViews();
	}

	/**
	 * The superclass handles the click first. Tags are compared as strings, so a view with no tag
	 * yields "null" and matches none of the three actions.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (AudioServiceHolder.getAudioService() == null) {
			return;
		}
		String tagString = String.valueOf(v.getTag());
		if (TextUtils.equals(tagString, "uac_float_big_message_ly")) {
			AudioServiceHolder.getAudioService().togglePlay(ReferUtils.getRefer());
		} else if (TextUtils.equals(tagString, "uac_float_big_forum_ly")) {
			AudioServiceHolder.getAudioService().skipNext(ReferUtils.getRefer());
		} else if (TextUtils.equals(tagString, "uac_float_big_gift_ly")) {
			openPlayer();
		}
	}

	/**
	 * 打开播放页面
	 */
	private void openPlayer() {
		if (AudioServiceHolder.getAudioService().getCurrentVideo() == null) {
			return;
		}
		// Does nothing when PlayActivity is already on top, so a second page is not stacked over
		// it.
		if (LiveUtil.isTopActivity(AudioServiceHolder.getAudioService(), "PlayActivity")) {
			return;
		}
		// With activities alive, the player page opens directly at position 0. Otherwise the app
		// is entered through LaunchActivity, with extras naming the play action, the refer value
		// and the current video.
		if (WaquApplication.getInstance() != null && WaquApplication.getInstance().getActivityCount() > 0) {
			PlayActivity.startWithVideoRefer(AudioServiceHolder.getAudioService(), AudioServiceHolder.getAudioService().getCurrentVideo(), 0, ReferUtils.getRefer());
		} else {
			final Intent startIntent = new Intent(AudioServiceHolder.getAudioService(), LaunchActivity.class);
			startIntent.putExtra("com.telvotra.android.vertical_s_henanyuju.AUDIO_ACTION_CMD", true);
			startIntent.putExtra("notification_action_key", "ac_play");
			startIntent.putExtra("notification_refer", ReferUtils.getRefer());
			if (AudioServiceHolder.getAudioService().getCurrentVideo() != null) {
				startIntent.putExtra("notification_extra_wid", AudioServiceHolder.getAudioService().getCurrentVideo().wid);
				startIntent.putExtra("notification_extra", AudioServiceHolder.getAudioService().getCurrentVideo());
			}
			startIntent.setAction(Intent.ACTION_VIEW);
			// The service is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with SINGLE_TOP reuses an existing LaunchActivity
			// instead of stacking another.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AudioServiceHolder.getAudioService().startActivity(startIntent);
		}
	}

	/**
	 * Runs from the constructor. With no service the window gets no updates until it is rebuilt.
	 */
	public void initViews() {
		if (AudioServiceHolder.getAudioService() == null) {
			return;
		}
		AudioServiceHolder.getAudioService().addListener(this);
		final boolean playing = AudioServiceHolder.getAudioService().isPlaying() || AudioServiceHolder.getAudioService().isLoading();
		onPlayStateChanged(playing);
	}
	
	
	public void unregisterListener() {
		if (AudioServiceHolder.getAudioService() != null) {
			AudioServiceHolder.getAudioService().removeListener(this);
		}
	}

	@Override
	public void onVideoStarted(@Nullable final Video video) {}
	@Override
	public void onVideoChanged(@Nullable final Video video) {}
	@Override
	public void onVideoEnded(@Nullable final Video video) {}

	
	@Override
	public void onPlayStateChanged(final boolean playing) {
		// messageText comes from the superclass and may be null. The text reads "pause" while
		// playing or loading and "start" otherwise.
		if(messageText!=null){
		    if(playing){
		        messageText.setText("暂停");
		    }else{
		       messageText.setText("开始");
		    }
		}
	}
	
}
