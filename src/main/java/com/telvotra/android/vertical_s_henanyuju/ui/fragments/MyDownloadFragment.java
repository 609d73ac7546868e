/*
 * Lists kept videos through the shared list fragment, loading them with a KeepVideoListLoader
 * whose keyword is the selected cid filter. Refresh and deletion both reset cid to null so the
 * full list reloads. The empty check reads the whole KeepVideo DAO rather than the filtered list.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.os.Handler;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Video;

import java.util.List;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.PrefsHelper;
import unnamed.KeepVideoHelper;
import unnamed.BaseListLoader;
import unnamed.KeepVideoListLoader;
import unnamed.CardAdapter;
import unnamed.DownloadVideoAdapter;

public class MyDownloadFragment extends BaseSOLVFragment<Video> {

	public static MyDownloadFragment newInstance() {
		return new MyDownloadFragment();
	}

	@Override
	protected CardAdapter createAdapter() {
		return new DownloadVideoAdapter(pageActivity, contentType);
	}

	@Override
	protected BaseListLoader createDataLoader() {
		return new KeepVideoListLoader();
	}

	@Override
	protected void loadFirstPage() {
		((KeepVideoListLoader) dataLoader).setKeyword(cid);
		// The current list is cleared before reloading so the first page replaces it.
		if (adapter != null && !ListUtils.isEmpty(adapter.getList())) {
			adapter.getList().clear();
		}
		((KeepVideoListLoader) dataLoader).reload();
	}

	@Override
	protected void loadMore() {

	}

	@Override
	protected String getContentType() {
		return "pmym_f";
	}
 
	@Override
	protected void resetItems() {

	}

	@Override
	public void showItems(List<Video> videos, boolean isMore) {
		super.showItems(videos, isMore);
		// The header is hidden only when the DAO holds no kept videos at all, not when just the
		// filtered list is empty.
		if (isDownloadEmpty()) {
			downloadHeaderView.hideHeader();
		} else {
			setLoadResultWithFooter(false, true);
		}
	}

	/**
	 * A topic change resets the adapter's progress handler, then reloads with the new cid.
	 */
	@Override
	protected void onTopicChanged() {
		((KeepVideoListLoader) dataLoader).setKeyword(cid);
		((DownloadVideoAdapter) adapter).resetProgressHandler();
		((KeepVideoListLoader) dataLoader).reload();
	}

	@Override
	public void onDeleteConfirmed() {
		super.onDeleteConfirmed();
		// The flag stays true for 6000 ms after a confirmed delete; a Handler on the calling
		// thread's looper then sets it back to false.
		PrefsHelper.putPrefBoolean("flag_active_delete_video", true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PrefsHelper.putPrefBoolean(
						"flag_active_delete_video", false);
			}
		}, 6000L);

		// When deletion completes, the selection is cleared, edit mode toggled, the filter reset
		// to null, the list emptied and the loader re-initialised to load again.
		KeepVideoHelper.deleteVideos(pageActivity, items, getContentType(), new KeepVideoHelper.DeleteCallback() {
			@Override
			public void onComplete() {
				items.clear();
				pageActivity.toggleEditMode();
				cid = null;
				((KeepVideoListLoader) dataLoader).setKeyword(cid);
				adapter.getList().clear();
				dataLoader.init(MyDownloadFragment.this, contentType);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The filter is cleared before the base refresh so a refresh shows every kept video.
		cid = null;
		super.onRefresh();
	}

	public void refreshPlayer() {
		if (downloadHeaderView != null) {
			downloadHeaderView.clearHandler();
		}
	}

	public void updateDownloadStatus() {
		if (downloadHeaderView != null) {
			downloadHeaderView.setDownLoadStatus();
		}
	}

	@Override
	public void onDataChanged() {
		super.onDataChanged();
		pageActivity.showTitleSelectButton();
	}

	@Override
	public void onEmptyData() {
		super.onEmptyData();
		pageActivity.hideTitleSelectButton();
	}

	public boolean isDownloadEmpty() {
		// Queries every record on each call, and showItems calls it after each load.
		return ListUtils.isEmpty(DaoProvider.getDao(KeepVideoDao.class).getAll());
	}
}
