/*
 * Runs a single-tab download page on top of BaseViewPageActivity, with one MyDownloadFragment at
 * downloadPageIndex. The title bar's action text toggles edit mode, and the base class's
 * select-all, delete and edit hooks are passed to the current fragment. From initViews to
 * onDestroy, a receiver listens for VideoDownloader.ACTION_CHANGE_LOCAL_ADD and refreshes the list
 * when a KeepVideo is added with a successful result. onResume and onResumeFragments both update
 * the fragment's download status.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.MyDownloadFragment;

import unnamed.ListUtils;
import unnamed.EventLogger;
import unnamed.VideoDownloader;

public class MyDownloadActivity extends BaseViewPageActivity {
	
	/**
	 * The only tab slot, which matches the single title from getTabTitles and the default index 0.
	 */
	public static int downloadPageIndex = 0;

	private DownloadReceiver downloadReceiver;

	public static void start(Context context, String source) {
		Intent intent = new Intent(context, MyDownloadActivity.class);
		intent.putExtra("source_refer", source);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableAnalytics(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Registers the download receiver; showDeleteTipDialog unregisters it from onDestroy, so
		// the two calls must stay paired.
		onSelectAllClicked();
		mTitleBar.getPageIndicator().setVisibility(View.GONE);
		mTitleBar.titleText.setText("下载");
		mTitleBar.titleText.setVisibility(View.VISIBLE);
		mTitleBar.searchButton.setVisibility(View.GONE);
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("编辑");
		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.actionText.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
		fragments[downloadPageIndex] = MyDownloadFragment.newInstance();
	}

	@Override
	protected String[] getTabTitles() {
		return new String[] {"下载"};
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public boolean isAllSelected() {
		// Everything counts as selected when the current fragment reports its list as complete.
		return fragments[viewPager.getCurrentItem()].isListComplete();
	}

	@Override
	protected void performDelete() {
		// Select state is refreshed after the fragment deletes, so the title bar matches the new
		// list.
		fragments[viewPager.getCurrentItem()].onDeleteConfirmed();
		refreshSelectState();
	}

	@Override
	protected void onEditModeChanged(boolean editing) {
		refreshSelectState();
		// The editing flag is passed straight to setAllSelected on the current fragment.
		fragments[viewPager.getCurrentItem()].setAllSelected(editing);
	}

	@Override
	public String getRefer() {
		return "pmym_f";
	}

	private void onSelectAllClicked() {
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(VideoDownloader.ACTION_CHANGE_LOCAL_ADD);
		registerReceiver(downloadReceiver, filter);
	}

	private void showDeleteTipDialog() {
		// Unregisters the receiver that onSelectAllClicked registered.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}	
	
	public void onRefreshPage() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//埋点
		EventLogger.getInstance().logEvent(new String[]{"refer:" + getRefer(), "source:" + sourceRefer,
													"rseq:" + getReferSeq()});
		((MyDownloadFragment)fragments[downloadPageIndex]).updateDownloadStatus();
	}
	
	public void showLostTipThenHide(){
		if (!isFinishing()
				&& !ListUtils.isEmpty(fragments)
				&& viewPager != null
				&& fragments[viewPager.getCurrentItem()] != null 
				) {
			fragments[viewPager.getCurrentItem()].onRefresh();
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing calls refreshPlayer on the current fragment, which is cast to
		// MyDownloadFragment.
		pauseCurrentFragment();
	}
	
	private void pauseCurrentFragment() {
		((MyDownloadFragment)fragments[viewPager.getCurrentItem()]).refreshPlayer();
	}

	class DownloadReceiver extends BroadcastReceiver {

		private DownloadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing() && intent != null
					&& VideoDownloader.ACTION_CHANGE_LOCAL_ADD.equals(intent.getAction())) {
				// The list refreshes only when "extra_result" is true and the video is a
				// KeepVideo; isFinishing is checked again before the fragments are touched.
				boolean result = intent.getBooleanExtra("extra_result", false);
				Video vd = (Video) intent.getSerializableExtra("waqu_extra_video");
				if (vd instanceof KeepVideo) {
					if (result) {
						if (isFinishing()) {
							return;
						}
						fragments[viewPager.getCurrentItem()].onRefresh();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showDeleteTipDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTitleBar.actionText) {
			toggleEditMode();
		}
	}

	/**
	 * Does nothing while finishing. With fromWindowFocus, the download status is updated first;
	 * the list is then always refreshed.
	 */
	public void refresh(boolean fromWindowFocus) {
		if (isFinishing()) {
			return;
		}
		if (fromWindowFocus) {
			// 更新下载视频的状态
			((MyDownloadFragment) fragments[viewPager.getCurrentItem()])
					.updateDownloadStatus();
		}
		// 刷新列表
		fragments[viewPager.getCurrentItem()].onRefresh();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		((MyDownloadFragment) fragments[viewPager.getCurrentItem()]).updateDownloadStatus();
	}
}
