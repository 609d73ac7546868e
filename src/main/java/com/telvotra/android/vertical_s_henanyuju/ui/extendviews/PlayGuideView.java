/*
 * Shows a tip overlay on the play screen that steps through two hints: a play-mode hint, offered
 * when the current video loops, and an audio hint, offered when its audio flag is 1. Progress is
 * stored as an int in the "flag_play_guide_showed" preference, so it survives restarts; each show
 * method moves it from none to one hint shown and then to both. Tapping the overlay calls
 * showGuide again, which shows the remaining hint or hides the overlay. The context must be a
 * PlayActivity, since the current video is read from it.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import unnamed.PrefsHelper;

/**
 * 播放背景页提示
 */
public class PlayGuideView extends RelativeLayout{
    private PlayActivity activity;
    private LinearLayout modeGuideLayout,audioGuideLayout;

    /**
     * Values stored in the preference; STATE_BOTH_SHOWN is reached only after both show methods
     * have run.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_MODE_SHOWN = 1;
    private static final int STATE_AUDIO_SHOWN = 2;
    private static final int STATE_BOTH_SHOWN = 3;

    public PlayGuideView(Context context) {
        super(context);
        initView(context);
    }

    public PlayGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (PlayActivity) context;
        LayoutInflater.from(activity).inflate(R.layout.layer_play_guide_view, this);
        this.modeGuideLayout = (LinearLayout) findViewById(R.id.ll_guide_mode);
        this.audioGuideLayout = (LinearLayout) findViewById(R.id.ll_guide_audio);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuide();
            }
        });
    }

    /**
     * Picks the next hint from the stored state and the current video. For example, from state 0 a
     * looping video shows the mode hint and stores 1; a later tap on a video with audio 1 shows
     * the audio hint and stores 3, after which only hide runs.
     */
    public void showGuide() {
        //从没有操作开始演示
        int showState = PrefsHelper.getPrefInt("flag_play_guide_showed",STATE_NONE);
        Video curVideo = activity.getCurrentVideo();
        switch (showState) {
            // Covers STATE_NONE and any unknown stored value; the mode hint wins when the video
            // both loops and has audio.
            default:
                //都没有演示，演示播放模式，第一视频要开启循环才显示
                if(curVideo != null && curVideo.loop) {
                    showModeGuide();
                }
                //第一个视频有声音
                else if(curVideo != null && curVideo.audio == 1) {
                    showAudioGuide();
                } else {
                    hide();
                }
                break;
            case STATE_MODE_SHOWN:
                //已经演示了播放模式，演示声音,且第一个视频具有声音时播放
                if(curVideo != null && curVideo.audio == 1) {
                    showAudioGuide();
                } else {
                    hide();
                }
                break;
            case STATE_AUDIO_SHOWN:
                //只演示了音效
                if(curVideo != null && curVideo.loop) {
                    showModeGuide();
                } else {
                    hide();
                }
                break;

            case STATE_BOTH_SHOWN:
                //都已演示过，隐藏
                hide();
                break;
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void showModeGuide() {
        modeGuideLayout.setVisibility(VISIBLE);
        audioGuideLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Writes "both" only when the audio hint was already recorded, so the stored state never
        // moves backwards.
        if(PrefsHelper.getPrefInt("flag_play_guide_showed",STATE_NONE) == STATE_AUDIO_SHOWN) {
            PrefsHelper.putPrefInt("flag_play_guide_showed",STATE_BOTH_SHOWN);
        } else {
            PrefsHelper.putPrefInt("flag_play_guide_showed",STATE_MODE_SHOWN);
        }
    }

    private void showAudioGuide() {
        modeGuideLayout.setVisibility(GONE);
        audioGuideLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Mirror of showModeGuide: after the mode hint it records both, otherwise only the audio
        // hint.
        if(PrefsHelper.getPrefInt("flag_play_guide_showed",STATE_NONE) == STATE_MODE_SHOWN) {
            PrefsHelper.putPrefInt("flag_play_guide_showed",STATE_BOTH_SHOWN);
        } else {
            PrefsHelper.putPrefInt("flag_play_guide_showed",STATE_AUDIO_SHOWN);
        }
    }
}
