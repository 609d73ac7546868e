/*
 * Handles the collapsed floating window, which shows the current audio video's cover as a circle.
 * The constructor registers it as a listener on the shared service and shows whatever video is
 * current. A configuration change shows that video again. Video callbacks reload the cover
 * asynchronously; play-state changes are ignored. unregisterListener must be called to drop the
 * service's reference to the window.
 */
package com.telvotra.android.vertical_s_henanyuju.audio.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.audio.floatview.view.FloatWindowSmallView;

import unnamed.AudioPlayer;
import unnamed.AudioServiceHolder;
import unnamed.BitmapUtils;
import unnamed.FloatTouchListener;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.Nullable;
import unnamed.StringUtils;

public class FloatWindowAudioSmallView extends FloatWindowSmallView implements AudioPlayer.PlayerListener {

    /**
     * The cover of the video last shown, set when it arrives.
     */
    protected Bitmap coverBitmap;
    /**
     * The video last passed to showVideo. Loaded covers compare against it by identity so that a
     * late result for an earlier video is dropped.
     */
    private Video coverVideo;
	public FloatWindowAudioSmallView(Activity act, FloatTouchListener floatTouchListener) {
		super(act, floatTouchListener);
		registerListener();
		showCurrentVideo();
	}

	/**
	 * Does nothing when there is no service or it has no current video, so the cover keeps its
	 * previous state.
	 */
	private void showCurrentVideo(){
		if(AudioServiceHolder.getAudioService() == null || AudioServiceHolder.getAudioService().getCurrentVideo() == null){
			return;
		}
		showVideo(AudioServiceHolder.getAudioService().getCurrentVideo());
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showCurrentVideo();
	}
	
	public void registerListener() {
		if (AudioServiceHolder.getAudioService() != null) {
			AudioServiceHolder.getAudioService().addListener(this);
		}
	}

	public void unregisterListener() {
		if (AudioServiceHolder.getAudioService() != null) {
			AudioServiceHolder.getAudioService().removeListener(this);
		}
	}
	
	@Override
	public void onVideoStarted(@Nullable final Video video) {
		showVideo(video);
	}
	@Override
	public void onVideoChanged(@Nullable final Video video) {
		showVideo(video);
	}
	
	@Override
	public void onPlayStateChanged(final boolean playing) {}

	@Override
	public void onVideoEnded(@Nullable final Video video) {
		showVideo(video);
	}
	
	/**
	 * Like AudioPlayView, loads the cover on a worker thread and shows it when it arrives while its
	 * video is still current; a null video hides the cover.
	 */
	public void showVideo(@Nullable final Video video) {
		coverVideo = video;
		if(video == null){
			coverImage.setVisibility(View.GONE);
		}else{
			if (StringUtils.isNotBlank(video.imgUrl)) {
				// Load the cover on a worker thread and apply it on the UI thread when it arrives
				try {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							Bitmap bitmap = null;
							try {
								bitmap = ImageLoaderHelper.loadBitmapOrNull(video.imgUrl);
								if (bitmap == null) {
									bitmap = ImageLoaderHelper.loadBitmapSync(video.imgUrl);
								}
							} catch (Exception e) {
								Logger.log(e);
							} catch (OutOfMemoryError e) {
								Logger.log(e);
							}
							final Bitmap loaded = bitmap;
							if (loaded != null) {
								post(new Runnable() {
									public void run() {
										if (video == coverVideo) {
											// The bitmap is cropped to a circle before display,
											// and the cropped copy is kept in coverBitmap.
											coverBitmap = BitmapUtils.toCircle(loaded);
											coverImage.setImageBitmap(coverBitmap);
											coverImage.setVisibility(View.VISIBLE);
											refreshView();
										}
									}
								});
							}
						}
					});
					thread.start();
				} catch (Exception exception) {
					Logger.log(exception);
				}
			}
			// The cover stays hidden until the asynchronous load posts a result. A blank image URL
			// leaves it hidden.
			coverImage.setVisibility(View.GONE);
		}
		refreshView();
	}
}
