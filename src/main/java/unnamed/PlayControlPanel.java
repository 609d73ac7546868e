/*
 * Drives the overlay controls of a BaseWqPlayerView: it registers itself for finish, click, seek
 * and toggle callbacks and handles the playlist and resolution buttons. onFinish shows the panel
 * and picks which side buttons are visible. Call bindVideo before onFinish or a replay toggle,
 * because both read the bound video.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.playview.BaseWqPlayerView;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;

import unnamed.DlnaManager.DeviceSelectCallback;
import unnamed.ControlView.ControlClickListener;
import unnamed.ControlView.FinishListener;
import unnamed.ControlView.PauseListener;
import unnamed.ControlView.SeekListener;

public class PlayControlPanel implements View.OnClickListener, DeviceSelectCallback,
	ControlClickListener, PauseListener, SeekListener, FinishListener{

	private PlayView playView;
	private BaseWqPlayerView playerView;

	//播放控制面板
	private RelativeLayout controlContainer;
	private ImageButton lockButton;
	private TextView playlistButton, resoluButton;
	private Video video;

	/**
	 * Set by bindVideo: true for a downloaded video, which keeps the resolution button hidden.
	 */
	private boolean resoluHidden;

	public PlayControlPanel(PlayView mPlayView, View view, BaseWqPlayerView playerView) {
		this.playView = mPlayView;
		this.playerView = playerView;
		controlContainer = (RelativeLayout) view.findViewById(R.id.rl_mediacontraner_conttainer);
		lockButton = (ImageButton) view.findViewById(R.id.tv_video_lock);
		playlistButton = (TextView) view.findViewById(R.id.tv_show_playlist);
		resoluButton = (TextView) view.findViewById(R.id.tv_video_resolu);
		
		this.playerView.setOnFinishListener(this);
		this.playerView.setOnControlClickListener(this);
		this.playerView.setOnSeekListener(this);
		this.playerView.setOnPlayToggleListener(this);
		
		playlistButton.setOnClickListener(this);
		resoluButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick2() {
		lockButton.setVisibility(View.GONE);
	}

	@Override
	public void onFinish() {
		controlContainer.setVisibility(View.VISIBLE);
		// In mode 1, the lock, playlist and resolution buttons are all hidden. In any other mode,
		// the playlist button needs a non-blank playlist, a context and a related playlist on the
		// activity.
		if (playView.getPlayMode() == 1) {
			lockButton.setVisibility(View.GONE);
			playlistButton.setVisibility(View.GONE);
			resoluButton.setVisibility(View.GONE);
		} else {
			lockButton.setVisibility(View.VISIBLE);
			/*是否有专辑*/
			if (StringUtils.isNotBlank(video.playlist) 
					&& playView.getContext() != null
					&& playView.getActivity().getRelatePlaylist() != null) {
				playlistButton.setVisibility(View.VISIBLE);
			} else {
				playlistButton.setVisibility(View.GONE);
			}
			this.updateResolution();
		}
	}
	
	/**
	 * 设置清晰度按钮Text
	 */
	private void updateResolution() {
		// 设置按钮显示
		VideoResolu videoResolu = playView.getVideoResolu();
		// The button also hides when the PlayView has no resolution.
		if (videoResolu != null && !resoluHidden) {
			resoluButton.setVisibility(View.VISIBLE);
			// Constant-first comparison: a null or unknown value shows the normal label.
			if ("super".equals(videoResolu.resolu)) {
				resoluButton.setText(R.string.video_super_resolu);
			} else if ("high".equals(videoResolu.resolu)) {
				resoluButton.setText(R.string.video_high_resolu);
			} else {
				resoluButton.setText(R.string.video_normal_resolu);
			}
		} else {
			resoluButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPlayToggle() {
		// Of the three branches, only the last one replays; the first two only log an event.
		if (playView.isPlayerPrepared()) { // 暂停
			EventLogger.getInstance().logEvent("pcs", new String[]{"refer:" + playView.getActivity().getRefer()});
		} else if (!playView.isStarted()) { // 继续
			EventLogger.getInstance().logEvent("pcp", new String[]{"refer:" + playView.getActivity().getRefer()});
		} else { // 重播
			EventLogger.getInstance().logEvent("rsp", new String[]{
					"wid:" + video.wid, 
					"refer:" + playView.getActivity().getRefer(), 
					"dd:" + (FileUtils2.isDownloaded(video.wid) ? "1" : "0"),
					"ctag:" + video.ctag,
					"seq:" + video.sequenceId});
			playView.replay();
			lockButton.setVisibility(View.GONE);
		}
	}
	
	public void bindVideo(Video video) {
		this.video = video;
		// 设置标题
		playerView.setFileName(video.title);
		resoluHidden = FileUtils2.isDownloaded(video.wid);
	}
	
	/**
	 * Hides the bar, switches the PlayView to mode 1 and shows the bar again, in that order.
	 */
	public void restartPlayback() {
		this.hideBar();
		playView.setPlayMode(1, true);
		this.showBar();
	}
	
	public void showBar() {
		playerView.showControls();
	}
	
	public void hideBar() {
		playerView.hideControls();
	}
	
	public void setAlongShow2(boolean addAnimaEvents) {
		playerView.setAlongShow(addAnimaEvents);
	}
	
	public void setSeekProgress(int progress) {
		playerView.getSeekBar().setProgress((int)progress);
	}
	
	public void hideLockButton() {
		lockButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == playlistButton) { // 专辑
			playView.showPlayListPanel();
		} else if (v == resoluButton) { // 清晰度
			playView.showResolutionView();
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Progress is scaled out of 1000: a duration of 200000 ms at progress 250 seeks to 50000
		// ms, and progress 0 seeks to 0 without reading the duration.
		playView.seekTo(seekBar.getProgress() == 0  ? 0L : playView.getDuration() * seekBar.getProgress() / 1000L);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onDeviceSelected() {
		// Selecting a DLNA device moves playback to it.
		resetPlayer();
	}
	
	private void resetPlayer() {
		playView.startDlnaPlayback();
	}

}
