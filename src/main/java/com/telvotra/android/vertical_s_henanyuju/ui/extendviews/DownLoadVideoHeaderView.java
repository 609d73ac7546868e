/*
 * Shows a tappable header for unfinished video downloads: their count, the current title, a
 * progress bar and a running or paused label. A tap opens DownLoadVideoActivity. setDownLoadStatus
 * rebuilds the header from DownLoadVideoActivity.unfinishedVideos() and registers an inner Handler
 * with the VideoDownloader singleton. From then on, messages posted to that handler drive live
 * progress, count refreshes and status changes. clearHandler detaches it again.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseViewPageActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.DownLoadVideoActivity;

import java.text.NumberFormat;
import java.util.List;

import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.StorageDialogHelper;
import unnamed.VideoDownloader;

/**
 * 缓存管理
 */
public class DownLoadVideoHeaderView extends LinearLayout {

	/**
	 * The hosting context is cast to BaseViewPageActivity, so this view can only be created inside
	 * such an activity; any other context fails with a ClassCastException.
	 */
	private BaseViewPageActivity activity;
	private LinearLayout headerLayout;
	private TextView statusView;
	private TextView titleView;
	private TextView countView;
	private TextView progressTextView;
	private ProgressBar progressBar;

	private DownloadHandler handler;

	public DownLoadVideoHeaderView(Context context) {
		super(context);
		initViews();
	}

	public DownLoadVideoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		activity = (BaseViewPageActivity) getContext();
		LayoutInflater.from(activity).inflate(
				R.layout.layer_down_load_video_header, this);
		
		headerLayout = (LinearLayout) findViewById(R.id.layer_header_view);
		statusView = (TextView) findViewById(R.id.tv_down_load_status);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		countView = (TextView) findViewById(R.id.tv_count);
		progressTextView = (TextView) findViewById(R.id.tv_down_load_progress);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadVideoActivity.start(activity);
			}
		});
		// The initial state is built here, so the handler is registered as soon as the view
		// exists.
		setDownLoadStatus();
	}

	public void hideHeader() {
		headerLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置下载状态
	 */
	public void setDownLoadStatus() {
		// Registration happens first, so every status rebuild also reattaches this view's handler
		// to the downloader.
		registerHandler();
		List<KeepVideo> ks = DownLoadVideoActivity.unfinishedVideos();
		if (ListUtils.isEmpty(ks)) {
			headerLayout.setVisibility(View.GONE);
		} else {
			headerLayout.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(ks.size()));
			titleView.setText("");
			progressTextView.setText("");
			// The title, progress text and bar are cleared here; progress messages fill them in
			// again.
			progressBar.setProgress(0);

			// The label reads as running only when the download service is running and either
			// Wi-Fi is connected or mobile downloading is allowed. Any other case shows the paused
			// label.
			if (WaquApplication.isServiceRunning(getContext(),
					KeepDownloadService.class.getName())
					&& (NetworkUtils.isWifiConnected() || NetworkUtils
							.isMobileDownloadAllowed())) {
				statusView.setText("正在缓存");
			} else {
				statusView.setText("暂停中");
			}
		}
	}

	public void clearHandler() {
		// The downloader is detached before the field is dropped. A later setDownLoadStatus
		// creates a new handler because the field is null.
		VideoDownloader.getInstance().setHandler((Handler) null);
		if (handler != null) {
			this.handler = null;
		}
	}

	private void registerHandler() {
		// An existing handler is reused, so repeated status rebuilds do not create new handler
		// objects.
		if (this.handler == null) {
			this.handler = new DownloadHandler();
		}
		VideoDownloader.getInstance().setHandler(handler);
	}

	/**
	 * 刷新缓存文件数量
	 */
	public void refreshCount() {
		// Updates only the count and the header visibility. The title, progress and status label
		// keep their last values.
		if (countView != null) {
			List<KeepVideo> ks = DownLoadVideoActivity.unfinishedVideos();
			if (ListUtils.isEmpty(ks)) {
				headerLayout.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
				countView.setText(String.valueOf(ks.size()));
			}
		}
	}

	/**
	 * Created on the thread that builds the view, and a Handler made this way delivers its
	 * messages on that thread's Looper.
	 */
	public class DownloadHandler extends Handler {

		private long lastUpdateTime;

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are dropped, so no
			// views are updated on a closing screen.
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// Only messages carrying a KeepVideo are handled; any other payload is ignored
			// whatever its what code.
			if (!(msg.obj instanceof KeepVideo)) {
				return;
			}

			switch (msg.what) {
			case 0:
				lastUpdateTime = System.currentTimeMillis();
				if (statusView != null) {
					statusView.setText("正在缓存");
				}
				break;
			case 1:
				if (lastUpdateTime == 0) {
					lastUpdateTime = System.currentTimeMillis();
				}
				// arg1 is read as the amount downloaded and arg2 as the total size. A total of
				// zero or less leaves the percent text empty and the bar unchanged.
				int downloadProgress = msg.arg1;
				int totalSize = msg.arg2;
				StringBuilder sb = new StringBuilder("");
				float progressRate = 0f;
				if (totalSize > 0) {
					progressRate = (float) downloadProgress / totalSize;
					// For 450 of 1000 the ratio is 0.45, shown as a locale-formatted percent such
					// as "45%", and the bar is set to 45 of its range. A ratio above 1 shows 99 on
					// both.
					if (progressRate < 1f) {
						sb.append(NumberFormat.getPercentInstance().format(
								progressRate));
					} else {
						sb.append(NumberFormat.getPercentInstance().format(
								0.99));
					}
					if (progressBar != null) {
						progressBar
								.setProgress(progressRate <= 1 ? (int) (100f * progressRate)
										: 99);
					}
				}
				if (progressTextView != null) {
					progressTextView.setText(sb.toString());
				}
				lastUpdateTime = System.currentTimeMillis();
				//更新标题
				if (titleView != null) {
					// A blank title leaves the previous title in place rather than clearing it.
					if(msg.obj!=null && !StringUtils.isBlank(((Video)msg.obj).title)){
						titleView.setText(((Video)msg.obj).title);
					}
				}
				break;
			case 2:
				// Recounts unfinished videos only, without re-registering the handler.
				refreshCount();
				break;
			case 3:
				StorageDialogHelper.showIfLowStorage(activity);
				// The status is rebuilt unless Wi-Fi is connected and mobile downloading is also
				// allowed. Rebuilding it also re-registers this handler and clears the progress
				// fields.
				if (!(NetworkUtils.isWifiConnected() && NetworkUtils
						.isMobileDownloadAllowed())) {
					setDownLoadStatus();
				}
				break;
			default:
				// do nothing
			}
		}
	}

}
