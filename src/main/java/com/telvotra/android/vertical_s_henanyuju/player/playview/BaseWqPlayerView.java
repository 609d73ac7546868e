/*
 * Abstract base for player views. It holds a logo image and keeps each listener given to the
 * MediaControl and ControlView setters in a protected field for subclasses to call. Subclasses
 * must call initLogo after inflating a layout that has iv_play_logo, because setLogoVisible and
 * setVideoSize use logoView directly. The field names do not follow the listener types, so a
 * subclass must read the field its setter writes: setOnFinishListener fills touchListener,
 * setOnSeekListener fills orientationListener, setOnInfoListener fills seekListener, and so on.
 */
package com.telvotra.android.vertical_s_henanyuju.player.playview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.ControlView;
import unnamed.DensityUtils;
import unnamed.MediaControl;
import unnamed.PlayerWrapper;

public abstract class BaseWqPlayerView extends RelativeLayout implements MediaControl, ControlView{

	/**
	 * Null until initLogo runs.
	 */
	protected ImageView logoView;
	protected PlayerWrapper playHelper;
	protected ControlView.FinishListener touchListener;
	protected ControlView.ControlClickListener screenListener;
	protected ControlView.SeekListener orientationListener;
	protected ControlView.PauseListener scrollListener;
	protected MediaControl.ErrorListener stateListener;
	protected MediaControl.ErrorMessageListener progressListener;
	protected MediaControl.PreparedListener bufferListener;
	protected MediaControl.CompletionListener errorListener;
	protected MediaControl.InfoListener seekListener;

	public BaseWqPlayerView(Context context) {
		super(context);
	}
	public BaseWqPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@TargetApi(11)
	public BaseWqPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void initLogo(){
		logoView = (ImageView) findViewById(R.id.iv_play_logo);
	}

	/**底栏标志是否显示**/
	public void setLogoVisible(boolean visible) {
		logoView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * 根据播放方向设置LOGO大小
	 * @param orientation 播放方向(0-横屏,1-竖屏)
	 */
	public void setVideoSize(int width, int height, int orientation) {
		// Sizes are dp values turned into pixels for this context. Portrait uses 79×26 and
		// margin5, landscape uses 117×38 and global_padding. Any other orientation leaves the logo
		// as it is.
		if(orientation == 1){
			logoView.getLayoutParams().width = DensityUtils.dipToPx(getContext(), 79);
			logoView.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 26);
			((RelativeLayout.LayoutParams) logoView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.margin5);
		} else if(orientation == 0){
			logoView.getLayoutParams().width = DensityUtils.dipToPx(getContext(), 117);
			logoView.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 38);
			((RelativeLayout.LayoutParams) logoView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.global_padding);
		}
	}

	/**
	 * Empty defaults that subclasses may override.
	 */
	public void reset() {}
	public void setPreNextVideo(Video preVideo, Video nextVideo) {}

	@Override
	public void setOnFinishListener(ControlView.FinishListener listener) {
		touchListener = listener;
	}

	@Override
	public void setOnControlClickListener(ControlView.ControlClickListener listener) {
		screenListener = listener;
	}

	@Override
	public void setOnSeekListener(ControlView.SeekListener listener) {
		orientationListener = listener;
	}

	@Override
	public void setOnPlayToggleListener(ControlView.PauseListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaControl.ErrorListener listener) {
		stateListener = listener;
	}

	@Override
	public void setOnErrorMessageListener(MediaControl.ErrorMessageListener listener) {
		progressListener = listener;
	}

	@Override
	public void setOnPreparedListener(MediaControl.PreparedListener listener) {
		bufferListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaControl.CompletionListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnInfoListener(MediaControl.InfoListener listener) {
		seekListener = listener;
	}

	/**
	 * There is no default for these two; each concrete view must supply them.
	 */
	public abstract String getPlayType();
	public abstract void setBackgroundSize(int width, int height);
}
