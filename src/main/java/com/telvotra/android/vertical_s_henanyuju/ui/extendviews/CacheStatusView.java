/*
 * Shows whether automatic offline caching is on, reading the flag from preferences under
 * ZeromLoadQueueService.KEY_AUTO_CACHE_ENABLED, and lets the user switch it on with one tap.
 * Switching on saves the flag, redraws the label and tip, asks DownloadManager to start its next
 * priority download and logs an "esetting" event. This view offers no way to switch caching off.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.telvotra.android.vertical_s_henanyuju.R;

import unnamed.DownloadManager;
import unnamed.EventLogger;
import unnamed.PrefsHelper;

public class CacheStatusView extends RelativeLayout implements View.OnClickListener {

	private boolean cacheEnabled;
	private TextView statusButton;
	private TextView tipText;

	public CacheStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_cache_status, this);

		initViews(v);
	}

	public CacheStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_cache_status, this);

		initViews(v);
	}

	public CacheStatusView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.include_cache_status, this);

		initViews(v);
	}

	private void initViews(View v) {
		statusButton = (TextView) v.findViewById(R.id.tv_status_do);
		statusButton.setOnClickListener(this);
		// The preference, not this field, is the source of truth; it is read again in refreshState
		// and onClick and defaults to false when unset.
		cacheEnabled = PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_AUTO_CACHE_ENABLED, false);
		tipText = (TextView) v.findViewById(R.id.tv_tip);

		refreshState();
	}

	/**
	 * Public so hosts can redraw after the preference changes elsewhere; the on state uses the
	 * unselected button background and the off state uses the selected one.
	 */
	public void refreshState() {
		cacheEnabled = PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_AUTO_CACHE_ENABLED, false);
		if (cacheEnabled) {
			statusButton.setText("已开启");
			statusButton.setBackgroundResource(R.drawable.bg_btn_cache_unsel);
			tipText.setText("过一会再来\n小蛙正在猜测你的喜好～");
		} else {
			statusButton.setText("开启");
			statusButton.setBackgroundResource(R.drawable.bg_btn_page_sel);
			tipText.setText("开启自动离线，会在WiFi环境下\n自动下载小蛙推荐的视频");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == statusButton) {
			// The preference is read again before acting, so a tap when caching is already on does
			// nothing.
			cacheEnabled = PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_AUTO_CACHE_ENABLED, false);
			if (!cacheEnabled) {
				PrefsHelper.putPrefBoolean(ZeromLoadQueueService.KEY_AUTO_CACHE_ENABLED, true);
				refreshState();
				startCaching();
				EventLogger.getInstance().logEvent("esetting", new String[]{"refer:pzerom", "type:caz", "dto:1"});
			}
		}
	}

	private void startCaching() {
		DownloadManager.getInstance().startNextPriority();
	}
}
