/*
 * Lists kept videos whose download is not finished, lets the user start or pause them all, and
 * lets them select and delete videos in an edit mode. Each resume reloads the list from the
 * KeepVideo DAO through unfinishedVideos and connects the adapter to progress updates until pause.
 * The selection lives in selectedVideos, which the adapter reaches through public accessors.
 * allStarted follows the stored download statuses and picks the all-button's label. Finishing
 * while editing only leaves edit mode, and a real finish sets result 117, the same value start
 * uses as its request code.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.PrefsHelper;
import unnamed.CustomDialog;
import unnamed.DaoProvider;
import unnamed.DialogUtils;
import unnamed.DownloadManager;
import unnamed.DownloadVideoAdapter;
import unnamed.KeepVideoHelper;
import unnamed.NetworkUtils;
import unnamed.StorageDialogHelper;
import unnamed.ListUtils;
import unnamed.FileUtils2;

/**
 * 正在缓存
 */
public class DownLoadVideoActivity extends SwipeBackActivity implements View.OnClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener {

	protected ScrollOverListView listView;
	protected RelativeLayout deleteArea;
	protected TextView selectButton;
	protected TextView deleteButton;
	protected LoadStatusView statusView;
	public boolean isEditing;

	private LinearLayout allDownloadLayout;
	private TextView allDownloadText;
	private ImageView allDownloadIcon;

	private ProgressDialog progressDialog;
	
	private DownloadVideoAdapter adapter;

	/**
	 * Holds what the adapter currently shows. loadVideos replaces it, and removeVideo and
	 * selectAll read and shrink it.
	 */
	private List videos;// 缓存的视频
	/**
	 * A set, so selecting the same video twice keeps one entry; membership depends on Video's
	 * equality.
	 */
	public HashSet<Video> selectedVideos = new HashSet<Video>();

	/**
	 * Remembers the last select-all toggle; deleteSelected's callback reads it to leave edit mode
	 * after a delete.
	 */
	public boolean isAllSelected;
	/**
	 * True when every unfinished video has downloadStatus 2, as computed by updateAllStatus and
	 * flipped by the all-button.
	 */
	public boolean allStarted = true;


	public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, DownLoadVideoActivity.class),117);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_down_loading_video);
		initViews();
		// Runs once at creation, so the all-button starts in step with the stored statuses.
		updateAllStatus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadVideos();
		if(adapter != null){
			// Registered here and unregistered in onPause, so progress updates reach the adapter
			// only while the screen is in front.
			adapter.registerProgressHandler();
		}
		
		if (FileUtils2.isLowStorage()) {
			StorageDialogHelper.showToast("\u6ca1\u6709\u8db3\u591f\u7684\u7a7a\u95f4\u7f13\u5b58\u89c6\u9891\u4e86\n\u6e05\u7406\u624b\u673a\u7a7a\u95f4\u540e\u624d\u80fd\u5f00\u59cb\u4e0b\u8f7d!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(adapter != null){
			adapter.unregisterProgressHandler();
		}
	}

	private void initViews() {
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("\u7f16\u8f91");
		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.titleText.setText("\u6b63\u5728\u7f13\u5b58");

		allDownloadLayout = (LinearLayout) findViewById(R.id.layer_all_video_down);
		allDownloadText = (TextView) findViewById(R.id.tv_all_down);
		allDownloadIcon = (ImageView) findViewById(R.id.iv_all_down);
		deleteArea = (RelativeLayout) findViewById(R.id.v_delete_area);
		selectButton = (TextView) findViewById(R.id.tv_select);
		deleteButton = (TextView) findViewById(R.id.tv_delete);

		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		listView = (ScrollOverListView) findViewById(R.id.lv_my_kept);
		listView.setShowHeader();
		adapter = new DownloadVideoAdapter(this, getRefer());
		listView.setAdapter(adapter);
		adapter.setAbsView(listView);
		allDownloadLayout.setOnClickListener(this);
		listView.setOnPullDownListener(this);
		selectButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		mTitleBar.actionText.setOnClickListener(this);
		statusView.setLoadErrorListener(this);
	}

	/**
	 * The kept videos not downloaded yet: what this screen lists and its all-buttons act on, and what the
	 * downloads tab's header counts.
	 */
	public static List<KeepVideo> unfinishedVideos() {
		List<KeepVideo> kvs = DaoProvider.getDao(KeepVideoDao.class).getAll();
		for (Iterator<KeepVideo> it = kvs.iterator(); it.hasNext();) {
			// Status 3 entries are dropped. Removal goes through the iterator, because removing
			// from the list inside a for-each loop would throw ConcurrentModificationException.
			if (it.next().downloadStatus == 3) {
				it.remove();
			}
		}
		return kvs;
	}

	private void loadVideos() {
		videos = unfinishedVideos();
		// State 3 is set first and replaced by state 1 only when the list is empty, so a non-empty
		// reload clears an earlier empty state.
		statusView.setStatus(3, getRefer());

		if (ListUtils.isEmpty(videos)) {
			statusView.setStatus(1, getRefer());
		}
		listView.resetPullLater();
		adapter.setList(videos);
		adapter.notifyDataSetChanged();
	}

	public void updateAllStatus() {
		List<KeepVideo> kvs = unfinishedVideos();
		// Example: statuses 2, 2, 0 stop the loop at the third video and leave allStarted false,
		// while all 2 leave it true. An empty list leaves allStarted unchanged.
		if (!ListUtils.isEmpty(kvs)) {
			allStarted = true;
			int size = kvs.size();
			for (int i = 0; i < size; i++) {
				KeepVideo keep = kvs.get(i);
				if (keep.downloadStatus != 2) {
					allStarted = false;
					break;
				}
			}
		} else {
			// cancelEditMode only hides the edit UI and reports the old flag, so the flag is
			// cleared here.
			if(cancelEditMode()) {
				isEditing = false;
			}
			statusView.setStatus(1, getRefer());
		}
		updateAllButton();
	}

	public void updateAllButton() {
		if (allStarted) {
			allDownloadIcon.setImageResource(R.drawable.ic_all_start);
			allDownloadText.setText("\u5168\u90e8\u5f00\u59cb");
		} else {
			allDownloadIcon.setImageResource(R.drawable.ic_all_pause);
			allDownloadText.setText("\u5168\u90e8\u6682\u505c");
		}
	}

	public void removeVideo(Video vd) {
		if (isFinishing())
			return;
		// Drops the video from both the shown list and the selection, refreshing the list and the
		// delete count. The empty state is shown once nothing is left.
		if (ListUtils.isEmpty(videos)) {
			statusView.setStatus(1, getRefer());
		} else {
			statusView.setStatus(3, getRefer());
			if (videos.contains(vd)) {
				videos.remove(vd);
				adapter.notifyDataSetChanged();
				if (ListUtils.isEmpty(videos)) {
					statusView.setStatus(1, getRefer());
				}
			}
			if(selectedVideos.contains(vd)) {
				selectedVideos.remove(vd);
				updateDeleteCount(selectedVideos.size());
			}
		}
	}

	public boolean isEditing() {
		return isEditing;
	}

	public HashSet getSelectedVideos() {
		return selectedVideos;
	}

	private void toggleSelectAll() {
		// The new state comes from isAllSelected(), the live comparison with the adapter's count,
		// not from the field. So selecting every row by hand and then pressing the button
		// deselects all.
		if (isAllSelected()) {
			isAllSelected = false;
		} else {
			isAllSelected = true;
		}
		selectAll(isAllSelected);
		selectButton.setText(isAllSelected ? "\u5168\u4e0d\u9009" : "\u5168\u9009");
	}

	protected void selectAll(boolean isAllSelected) {
		if (isAllSelected) {
			selectedVideos.clear();
			if (!ListUtils.isEmpty(videos)) {
				selectedVideos.addAll(videos);
			}
		} else {
			selectedVideos.clear();
		}
		updateDeleteCount(selectedVideos.size());
		adapter.notifyDataSetChanged();
	}

	protected void deleteSelected() {
		int count = 0;
		if (selectedVideos != null) {
			count = selectedVideos.size();
		}
		if (count == 0) {
			ListUtils.showToast(this, "\u8bf7\u9009\u62e9\u89c6\u9891", Toast.LENGTH_SHORT);
			return;
		}
		if(progressDialog == null) {
			progressDialog = DialogUtils.showProgress(this, "\u6b63\u5728\u5220\u9664\u4e0b\u8f7d\u7684\u89c6\u9891");
		}
		// The callback clears the selection and reloads from the DAO. When the selection came from
		// select-all, it also toggles edit mode off.
		KeepVideoHelper.deleteVideos(mContext, selectedVideos, getRefer(), new KeepVideoHelper.DeleteCallback() {
			@Override
			public void onComplete() {
				if(progressDialog != null && !isFinishing()) {
					progressDialog.dismiss();
				}
				selectedVideos.clear();
				updateDeleteCount(0);
				loadVideos();
				if(isAllSelected) {
					toggleEditMode();
				}
			}
		});
	}


	public void updateDeleteCount(int count) {
		if (count == 0) {
			deleteButton.setText("\u5220\u9664");
		} else {
			// Example: count 2 appends "(2)" to the label, while 0 shows the label alone.
			deleteButton.setText("\u5220\u9664(" + count + ")");
		}
	}

	public void refreshSelectionState() {
		updateDeleteCount(selectedVideos.size());

		if (isAllSelected()) {
			selectButton.setText("\u5168\u4e0d\u9009");
		} else {
			selectButton.setText("\u5168\u9009");
		}

	}

	private void toggleEditMode() {
		// Entering edit mode clears the selection, so each edit session starts empty; leaving
		// keeps it, but the adapter is redrawn either way.
		isEditing = !isEditing;
		setEditUi(isEditing);
		resetSelection(isEditing);
		refreshSelectionState();
	}

	protected void resetSelection(boolean edit) {
		if (edit) { // 编辑模式, 重置选择状态
			selectedVideos.clear();
		}
		adapter.notifyDataSetChanged();
	}

	private void setEditUi(boolean isEditing) {
		mTitleBar.actionText.setText(isEditing ? "\u53d6\u6d88" : "\u5220\u9664");
		deleteArea.setVisibility(isEditing ? View.VISIBLE : View.GONE);
	}

	protected boolean isAllSelected() {
		// Example: 3 rows with 3 selected gives true. With no rows, the size check keeps it false
		// rather than matching 0 to 0.
		return selectedVideos.size() > 0 && selectedVideos.size() == adapter.getCount();
	}

	private boolean cancelEditMode() {
		if (isEditing) {
			setEditUi(false);
		}
		return isEditing;
	}
	
	private void pauseAllDownloads() {
		List<KeepVideo> kvs = unfinishedVideos();
		// Acts only when the shown list is non-empty. It then sets every unfinished video to
		// status 0, saves each one, reloads, asks DownloadManager to start its next priority item
		// and flips allStarted.
		if (!ListUtils.isEmpty(videos)) {
			for (KeepVideo keep : kvs) {
				keep.downloadStatus = 0;
				DaoProvider.getDao(KeepVideoDao.class).update(keep);
			}
			loadVideos();
			DownloadManager.getInstance().startNextPriority();
			allStarted = !allStarted;
			updateAllButton();
		}
	}

	private void startAllDownloads() {
		List<KeepVideo> kvs = unfinishedVideos();
		// Sets every unfinished video to status 2 and saves each one; onClick flips allStarted
		// afterwards.
		if (!ListUtils.isEmpty(videos)) {
			for (KeepVideo keep : kvs) {
				keep.downloadStatus = 2;
				DaoProvider.getDao(KeepVideoDao.class).update(keep);
			}
			loadVideos();
			DownloadManager.getInstance().onVideosCleared();
		}
	}
	
	@Override
	public void finish() {
		// While editing, finish only leaves edit mode and keeps the screen open.
		if(cancelEditMode()) {
			isEditing = false;
		}else {
			setResult(117);
			super.finish();
		}
	}
	
	@Override
	public String getRefer() {
		return "pmyv";
	}
	
	@Override
	public void onRefresh() {
		loadVideos();
	}
	@Override
	public void onMore() {
	}

	@Override
	public void onError() {
		loadVideos();
	}

	@Override
	public void onEmptyError() {

	}
	
	public void startDownloadAfterNetworkCheck() {
		// On a mobile connection without the stored permission flag, the user is asked first. The
		// negative button saves the flag, so the dialog is skipped next time, and proceeds. The
		// positive button has no listener and only closes the dialog.
		if(NetworkUtils.isMobileConnected() && 
				!PrefsHelper.getPrefBoolean("flag_switch_mobile_down_load", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("\u7f51\u7edc\u63d0\u793a");
			builder.setMessage("\u5f00\u542f\u201c\u5141\u8bb8\u79fb\u52a8\u6d41\u91cf\u4e0b\u8f7d\u201d\u9009\u9879\uff1f(\u5c06\u4ea7\u751f\u79fb\u52a8\u8d44\u8d39\uff0c\u5728\u8bbe\u7f6e\u4e2d\u53ef\u8bbe\u7f6e)");
			builder.setCancelable(true);
			builder.setNegativeButton("\u5f00\u542f", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PrefsHelper.putPrefBoolean("flag_switch_mobile_down_load", true);
					pauseAllDownloads();
				}
			});
			builder.setPositiveButton(getString(R.string.app_cancel), null);
			builder.create().show();
		}else {
			pauseAllDownloads();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == selectButton) {
			toggleSelectAll();
		} else if (v == deleteButton) {
			deleteSelected();
		} else if (v == mTitleBar.actionText) {
			toggleEditMode();
		} else if (v == allDownloadLayout) {
			// allStarted picks the action. When true, the network-checked path runs and
			// pauseAllDownloads flips the flag. When false, all downloads are started and the flag
			// is flipped here.
			if (allStarted) {
				startDownloadAfterNetworkCheck();
			} else {
				startAllDownloads();
				allStarted = !allStarted;
				updateAllButton();
			}
		}
	}

}
