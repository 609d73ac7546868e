/*
 * Overlay for playback speed plus a row of actions: switch device, report, and a label that opens
 * the resolution picker. Every constructor inflates the same layout and sends all button clicks,
 * and clicks on the overlay itself, to onClick. setPlayView must come first, as every method uses
 * playView. refreshSpeedViews highlights the button for the player's speed, shows actions by play
 * mode, hides the speed row on devices that lack speed support, and sets the resolution label.
 * After its action, each click asks the player to remove this overlay.
 */
package com.telvotra.android.vertical_s_henanyuju.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.player.playview.PlayView;

import unnamed.CommentManager;
import unnamed.FileUtils2;
import unnamed.ScreenUtils;

/**
 * 倍速调整
 *
 */
public class PlaySpeedView extends RelativeLayout implements View.OnClickListener {

	/**
	 * The player this overlay reads from and controls; set through setPlayView.
	 */
	private PlayView playView;
	private TextView slowPlayBtn;
	private TextView normalPlayBtn;
	private TextView fastPlayBtn;
	private TextView fastDoublePlayBtn;

	private LinearLayout fullScreenActions;
	private TextView hideButton;
	private TextView reportButton;
	private TextView resoluText;
	private LinearLayout speedLayout;

	public PlaySpeedView(Context context) {
		super(context);
		inflate(getContext(), R.layout.include_play_speed_view, this);

		fullScreenActions = (LinearLayout) findViewById(R.id.llayout_full_screen_video_action);
		hideButton = (TextView) findViewById(R.id.btn_tv);
		reportButton = (TextView) findViewById(R.id.btn_report);
		resoluText = (TextView) findViewById(R.id.tv_video_resolu);
		speedLayout = (LinearLayout) findViewById(R.id.llayout_play_speed);
		slowPlayBtn = (TextView) findViewById(R.id.tv_slow_play);
		normalPlayBtn = (TextView) findViewById(R.id.tv_normal_play);
		fastPlayBtn = (TextView) findViewById(R.id.tv_fast_play);
		fastDoublePlayBtn = (TextView) findViewById(R.id.tv_fast_double_play);
		setOnClickListener(this);
		hideButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		resoluText.setOnClickListener(this);
		slowPlayBtn.setOnClickListener(this);
		normalPlayBtn.setOnClickListener(this);
		fastPlayBtn.setOnClickListener(this);
		fastDoublePlayBtn.setOnClickListener(this);
	}

	public PlaySpeedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.include_play_speed_view, this);

		fullScreenActions = (LinearLayout) findViewById(R.id.llayout_full_screen_video_action);
		hideButton = (TextView) findViewById(R.id.btn_tv);
		reportButton = (TextView) findViewById(R.id.btn_report);
		resoluText = (TextView) findViewById(R.id.tv_video_resolu);
		speedLayout = (LinearLayout) findViewById(R.id.llayout_play_speed);
		slowPlayBtn = (TextView) findViewById(R.id.tv_slow_play);
		normalPlayBtn = (TextView) findViewById(R.id.tv_normal_play);
		fastPlayBtn = (TextView) findViewById(R.id.tv_fast_play);
		fastDoublePlayBtn = (TextView) findViewById(R.id.tv_fast_double_play);
		setOnClickListener(this);
		hideButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		resoluText.setOnClickListener(this);
		slowPlayBtn.setOnClickListener(this);
		normalPlayBtn.setOnClickListener(this);
		fastPlayBtn.setOnClickListener(this);
		fastDoublePlayBtn.setOnClickListener(this);
	}

	@TargetApi(11)
	public PlaySpeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(getContext(), R.layout.include_play_speed_view, this);

		fullScreenActions = (LinearLayout) findViewById(R.id.llayout_full_screen_video_action);
		hideButton = (TextView) findViewById(R.id.btn_tv);
		reportButton = (TextView) findViewById(R.id.btn_report);
		resoluText = (TextView) findViewById(R.id.tv_video_resolu);
		speedLayout = (LinearLayout) findViewById(R.id.llayout_play_speed);
		slowPlayBtn = (TextView) findViewById(R.id.tv_slow_play);
		normalPlayBtn = (TextView) findViewById(R.id.tv_normal_play);
		fastPlayBtn = (TextView) findViewById(R.id.tv_fast_play);
		fastDoublePlayBtn = (TextView) findViewById(R.id.tv_fast_double_play);
		setOnClickListener(this);
		hideButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		resoluText.setOnClickListener(this);
		slowPlayBtn.setOnClickListener(this);
		normalPlayBtn.setOnClickListener(this);
		fastPlayBtn.setOnClickListener(this);
		fastDoublePlayBtn.setOnClickListener(this);
	}

	public void setPlayView(PlayView playView) {
		this.playView = playView;
	}

	/**
	 * 更新播放速度
	 */
	public void refreshSpeedViews() {
		slowPlayBtn.setBackgroundResource(R.drawable.transparent);
		normalPlayBtn.setBackgroundResource(R.drawable.transparent);
		fastPlayBtn.setBackgroundResource(R.drawable.transparent);
		fastDoublePlayBtn.setBackgroundResource(R.drawable.transparent);
		// Exact float comparison: only 0.5, 1.0, 1.5 and 2.0, the values onClick sets, highlight a
		// button; any other speed leaves all four plain.
		if(playView.getPlaySpeed() == 0.5f) {
			slowPlayBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		} else if(playView.getPlaySpeed() == 1.0f) {
			normalPlayBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		} else if(playView.getPlaySpeed() == 1.5f) {
			fastPlayBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		} else if(playView.getPlaySpeed() == 2.0f) {
			fastDoublePlayBtn.setBackgroundResource(R.drawable.bg_corner_white_stoke_20);
		}

		updateActionVisibility();
		// The speed row hides whenever ScreenUtils reports that speed change is not supported.
		if(!ScreenUtils.supportsPlaySpeed()) {
			speedLayout.setVisibility(View.GONE);
		} else {
			speedLayout.setVisibility(View.VISIBLE);
		}

		// The label is set only for videos that have resolution info and are not downloaded;
		// otherwise its old text stays.
		if(playView.getVideoResolu() != null && !FileUtils2.isDownloaded(playView.getCurrentVideo().wid)) {
			String resolution = playView.getVideoResolu().resolu;
			if("super".equals(resolution)) {
				resoluText.setText(R.string.video_super_resolu);
			} else if("high".equals(resolution)) {
				resoluText.setText(R.string.video_high_resolu);
			} else {
				resoluText.setText(R.string.video_normal_resolu);
			}
		}
	}

	public void updateActionVisibility() {
		// Play mode 1 hides the action row and shows the label unless the video is downloaded,
		// when the label keeps its visibility; any other mode shows the action row and hides the
		// label.
		if(playView.getPlayMode() == 1) {
			fullScreenActions.setVisibility(View.GONE);
			if (!FileUtils2.isDownloaded(playView.getCurrentVideo().wid)) {
				resoluText.setVisibility(View.VISIBLE);
			}
		} else {
			fullScreenActions.setVisibility(View.VISIBLE);
			resoluText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == slowPlayBtn) {
			playView.setPlaySpeed(0.5F);
		} else if(v == normalPlayBtn) {
			playView.setPlaySpeed(1.0F);
		} else if(v == fastPlayBtn) {
			playView.setPlaySpeed(1.5F);
		} else if(v == fastDoublePlayBtn) {
			playView.setPlaySpeed(2.0F);
		} else if(v == reportButton) {
			// Reports the current video with type "v", a fixed reason text and the video's
			// playlist.
			new CommentManager().reportContent("v", playView.getCurrentVideo().wid, "低俗", playView.getCurrentVideo().playlist);
		} else if(v == hideButton) {
			if(playView != null) {
				playView.onChangeDevice();
			}
		} else if(v == resoluText && playView != null) {
			playView.showResolutionView();
		}
		// Every click, including on the overlay itself, closes this view; after the label click
		// the resolution picker opens before the speed view is removed.
		if(playView != null) {
			playView.removeSpeedView();
		}
	}
}
