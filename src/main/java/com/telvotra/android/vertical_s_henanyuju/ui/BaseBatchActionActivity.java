/*
 * Lists a playlist's videos so the user can pick several that are not yet kept and keep them in
 * one step. Subclasses call initViews after their layout is set. That binds the list, the
 * select-all and confirm buttons, and loads the kept videos. Tapping a row toggles it in
 * selectedVideos, while already kept videos cannot be picked. Select-all and confirm act on that
 * selection. Confirm passes it to KeepVideoHelper, then clears it and reloads the kept list.
 * refreshButtons updates both button labels after every change.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttentionPlaylistDialog;
import unnamed.ListUtils;
import unnamed.DaoProvider;
import unnamed.DownloadVideoAdapter;
import unnamed.KeepVideoHelper;
import unnamed.Logger;
import unnamed.NetworkUtils;

/**
 * 批量操作Activity
 */

public abstract class BaseBatchActionActivity extends SwipeBackActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollOverListView.PullDownListener {

	// 显示状态
	protected static final int modeNormal = 1;
	protected static final int modeEdit = 2;
	protected static final int modeSelect = 3;

	// UI组件
	protected LoadStatusView loadStatusView;
	protected ScrollOverListView listView;
	protected DownloadVideoAdapter adapter;
	protected TextView selectAllView;
	protected TextView deleteView;

	// 已保存的视频
	public List<KeepVideo> keptVideos;

	// 选择要操作的视频
	public List<Video> selectedVideos = new ArrayList<Video>();

	// 所属的播放列表
	protected PlayList playlist;

	protected int headerCount;

	protected int pendingCount;
	// 是否已显示关注提示
	public boolean hintShown;

	// 初始化
	protected void initViews() {
		// This bottom bar holds the select-all and confirm buttons and is always shown here.
		RelativeLayout rliayout = (RelativeLayout) findViewById(R.id.v_delete_area);

		selectAllView = (TextView) findViewById(R.id.tv_select);
		deleteView = (TextView) findViewById(R.id.tv_delete);

		loadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		listView = (ScrollOverListView) findViewById(R.id.lv_my_kept);
		adapter = new DownloadVideoAdapter(this, getRefer());
		listView.setAdapter(adapter);
		// 设置分割线高度
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.horizontal_divider_height));
		// Assumes the layout has a title bar, since mTitleBar is used without a null check.
		mTitleBar.searchButton.setVisibility(View.GONE);
		rliayout.setVisibility(View.VISIBLE);

		// A snapshot of the kept videos; it is reloaded only after a keep in deleteSelected.
		keptVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();

		refreshButtons();
		bindListeners();
	}

	// 绑定监听
	protected void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnPullDownListener(this);
		selectAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// 去掉header数量
			Video video = adapter.getList().get(position - listView.getHeaderViewsCount());
			// Videos that are already kept cannot be selected.
			if (keptVideos.contains(video))
				return;

			if (selectedVideos.contains(video)) {
				selectedVideos.remove(video);
			} else {
				selectedVideos.add(video);
			}

			refreshButtons();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * 更新按钮状态
	 */
	protected void refreshButtons() {
		// Label example: no selection shows R.string.app_sure, and three selected shows "确定(3)".
		int tempInt = selectedVideos.size();
		if (tempInt == 0) {
			deleteView.setText(R.string.app_sure);
		} else {
			deleteView.setText(String.format("确定(%1$s)", tempInt));
		}
		selectAllView.setText(isAllSelected() ? "全不选" : "全选");
	}

	@Override
	public void onClick(View view) {
		if (view == selectAllView) {
			toggleSelectAll();
		} else if (view == deleteView) {
			deleteSelected();
		}

	}

	/**
	 * 全选or不全选
	 */
	private void toggleSelectAll() {
		if (isAllSelected()) {
			selectedVideos.clear();
		} else {
			selectedVideos.clear();
			selectedVideos.addAll(adapter.getList());
		}
		// Kept videos are always removed from the selection, so select-all never includes them.
		selectedVideos.removeAll(DaoProvider.getDao(KeepVideoDao.class).listAll());
		refreshButtons();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下载选中的视频
	 */
	private void deleteSelected() {

		if (!ListUtils.isEmpty(selectedVideos)) {
			// The follow hint appears only when more than one video is picked, the playlist is
			// neither made by the user nor liked, and it has not been shown yet; playlist must be
			// set by then. Keeping goes ahead whether or not the dialog is shown.
			if (selectedVideos.size() > 1 && !playlist.makeQudan) {
				if (!playlist.liked) {
					if (!hintShown) {
						hintShown = true;
						new AttentionPlaylistDialog(this).showAttention(playlist, getRefer());
					}
				}
			}

			KeepVideoHelper.keepVideos(this, null, selectedVideos, getRefer());
			selectedVideos.clear();
			refreshButtons();
			// 更新bean
			keptVideos = DaoProvider.getDao(KeepVideoDao.class).getAll();
			adapter.notifyDataSetChanged();
			// The message depends on Wi-Fi only; without Wi-Fi the keep still goes through, and
			// only the text changes.
			ListUtils.showToast(this, NetworkUtils.isWifiConnected() ? "开始下载，好了告诉你" : "现在网络不畅,稍后下载", 0);
		} else {
			ListUtils.showToast(this, "请选择视频", 0);
		}
	}
	
	/**
	 * 全部选中与非全部选中的标识
	 * @return
	 */
	private boolean isAllSelected() {
		// All counts as selected when at least one video is selected and the selected plus kept
		// count equals the list size. For example, 10 rows, 3 of them kept, with 7 selected, gives
		// true.
		boolean temp = false;
		if (adapter == null || ListUtils.isEmpty(adapter.getList())) {
			return temp;
		}

		int keptCount = 0;
		for (KeepVideo keptVideo : keptVideos) {
			if (adapter.getList().contains(keptVideo)) {
				keptCount++;
			}
		}

		if (selectedVideos.size() > 0 && selectedVideos.size() + keptCount == adapter.getCount()) {
			temp = true;
		}

		return temp;
	}
	
	/**
	 * Passes the status and tip straight to the load status view; initViews must have run first.
	 */
	protected void setLoadStatus(int status, String loadTip) {
		loadStatusView.setStatus(status, loadTip);
	}

}
