/*
 * Settings screen for offline video: an auto-download switch, a picker for how many videos to
 * keep, a button that deletes the stored videos, and a paged list fetched from the server. The
 * switch and the picker both write SharedPreferences-style flags through PrefsHelper, refresh the
 * size summary with updateMemoryInfo, and then call syncDownloadService to start or stop
 * downloading. The list is loaded through loadPage, which runs a PlaylistLoader request. Each
 * response is kept in playlistContent, and its last_pos is both the start offset for the next page
 * and the signal in onMore that no further page exists.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.ZeromDownloadService;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.KeptPlaylistContent;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.SlipButton;

import java.util.List;

import unnamed.ApiParams;
import unnamed.DownloadAdapter;
import unnamed.CustomDialog;
import unnamed.DaoProvider;
import unnamed.DownloadManager;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import unnamed.PrefsHelper;
import unnamed.Nullable;
import com.android.volley.VolleyError;
import unnamed.SdCardCleaner;
import unnamed.TopicSaver;
import unnamed.VideoCountDialog;
import unnamed.VideoDownloader;
import unnamed.UrlConfig;

/**
 * 离线视频管理
 * @ClassName DownLoadManagerFragment
 */

public class DownLoadManagerFragment extends BaseFragment implements View.OnClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.PullDownListener , SlipButton.OnChangedListener {
	
	/** 自动下载 */
	private SlipButton autoSwitch ;
	/** 清除视频 */
	private RelativeLayout clearVideoLayout ;
	/** 保存个数 */
	private TextView saveCountText ;
	/** 保存多少个 */
	private RelativeLayout saveCountLayout ;
	/** 视频占用空间 */
	private TextView memoryText ;
	
	private ScrollOverListView downloadList ;
	private LoadStatusView statusView ;
	private DownloadAdapter adapter ;
	private KeptPlaylistContent playlistContent = null ;

	private long refSeq;
	/**
	 * onCheckedChanged clears this on its first call and skips the log event for that call only.
	 */
	public boolean firstToggle = true;//第一次切换时，不发送点log
	public static DownLoadManagerFragment newInstance(long rseq) {
        Bundle args = new Bundle();
        DownLoadManagerFragment fragment = new DownLoadManagerFragment();
        args.putLong("rseq", rseq);
        fragment.setArguments(args);
        return fragment;
    }
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        refSeq = args.getLong("rseq");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cache_manager_fragment, null);
		initViews(view) ;
		updateMemoryInfo() ;
		// Requests the first page as soon as the view exists, so the list fills without a pull
		// gesture.
		loadPage(1) ;
		return view;
	}
	
	@Override
    public void onFragmentResume() {
        super.onFragmentResume();
        EventLogger.getInstance().logEvent(new String[]{"refer:pdown_settings","rseq:" + refSeq});
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToHint) {
    	super.setUserVisibleHint(isVisibleToHint);
    	// Re-reads the stored auto-download flag each time the fragment becomes visible, so the
    	// switch matches the saved preference.
    	if (isVisibleToHint) {
    		refreshAutoSwitch() ;
    		if(adapter != null){
    			adapter.notifyDataSetChanged() ;
    		}
    	}
    }
	
	private void initViews(View view) {
	    autoSwitch = (SlipButton) view.findViewById(R.id.offline_auto);
	    autoSwitch.setOnChangedListener(this);
		clearVideoLayout = (RelativeLayout)view.findViewById(R.id.rl_clear_video) ;
		memoryText = (TextView)view.findViewById(R.id.tv_video_memory) ;
		saveCountLayout = (RelativeLayout)view.findViewById(R.id.rl_save_count) ;
		saveCountText = (TextView)view.findViewById(R.id.tv_save_video_count)  ;
		downloadList = (ScrollOverListView)view.findViewById(R.id.down_load_list);
		statusView = (LoadStatusView)view.findViewById(R.id.lsv_status) ;
		adapter = new DownloadAdapter(getActivity()) ;
		downloadList.setAdapter(adapter) ;
		downloadList.setShowHeader() ;
		clearVideoLayout.setOnClickListener(this) ;
		saveCountLayout.setOnClickListener(this) ;
		downloadList.setOnPullDownListener(this) ;
		statusView.setLoadErrorListener(this) ;
		refreshAutoSwitch() ;
	}
	
	/**
	 * 根据设置项刷新状态
	 */
	private void refreshAutoSwitch() {
	    if (autoSwitch != null) {
	        autoSwitch.setCheckedNoCallback(PrefsHelper.getPrefBoolean(ZeromLoadQueueService.KEY_AUTO_DOWNLOAD, false));
	    }
    }

    // 更新视频占用空间信息
	private void updateMemoryInfo() {
	    // Falls back to 5 when no count has been saved yet.
	    saveCountText.setText(String.valueOf(PrefsHelper.getPrefInt("flag_zero_video_count", 5)));
		long sum = 0 ;
		// Adds up the file sizes of every video returned by getZeromVideos(true). With an empty or
		// null list, sum stays 0 and formatSize(0) is shown.
		List<ZeromVideo> videos = DaoProvider.getDao(ZeromVideoDao.class).getZeromVideos(true) ;
		if(!ListUtils.isEmpty(videos)){
			for(ZeromVideo video : videos){
				sum += FileUtils2.getFileSize(video.wid, FileUtils2.getZeromVideoDir()) ;
			}
		}
		memoryText.setText(FileUtils2.formatSize(sum)) ;
	}


	// 拉取列表数据
	public void loadPage(int page) {
		// Each call starts a new request. The loader only checks whether page is 1, which means
		// start from 0, or any other value, which means continue from last_pos.
		new PlaylistLoader(page).start(KeptPlaylistContent.class) ;
	}

	/**
	 * 选择状态
	 * 
	 * @param checkState
	 */
    @Override
    public void onCheckedChanged(View view, boolean checkState) {
        // 自动下载设置，存到本地标志
        if (checkState) {
            PrefsHelper.putPrefBoolean(ZeromLoadQueueService.KEY_AUTO_DOWNLOAD, true);
        } else {
            PrefsHelper.putPrefBoolean(ZeromLoadQueueService.KEY_AUTO_DOWNLOAD, false);
        }
        // Skips logging on the first call after creation, then logs every later change with dto
        // set to 1 or 0.
        if(!firstToggle){
            EventLogger.getInstance().logEvent("esetting", new String[]{
	                "refer:pdown_settings", "type:caz", "dto:" + (checkState ? 1 : 0)});
        }
        firstToggle = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        
        updateMemoryInfo();
        // Starts the next download when the switch turns on; turning it off stops downloads and
        // clears card data.
        syncDownloadService(checkState);
    }

    @Override
	public void onError() {
		loadPage(1) ;
	}

	@Override
	public void onEmptyError() {
		loadPage(1) ;
	}

	@Override
	public void onRefresh() {
		loadPage(1) ;
	}

	@Override
	public void onMore() {
		// If nothing has loaded yet, or the last response set last_pos to -1, no request is sent
		// and only the footer is hidden.
		if(playlistContent == null || playlistContent.last_pos == -1){
		    downloadList.setHideFooter();
			return ;
		}else{
			loadPage(2) ;
		}
	}
	
	/**
	 * 同步下载服务状态
	 * @param startNext 是否需要重新启动下载
	 */
	private void syncDownloadService(boolean startNext) {
        if (startNext) {
            DownloadManager.getInstance().startNextPriority(); 
        } else {
            // The card cleanup runs asynchronously, and stopZeromDownloads is called right after
            // it without waiting for it to finish.
            SdCardCleaner.clearSdCardDataAsync();
            DownloadManager.getInstance().stopZeromDownloads();
        }
	}
	
	@Override
	public void onClick(View v) {
		if(v == clearVideoLayout){
			confirmClearVideos() ;
		} else if(v == saveCountLayout){
			showCountPicker() ;
		}
	}

	private void showCountPicker() {
	    // The current count is read before the dialog opens, so the log records both the old and
	    // the new value.
	    final int prevNum = PrefsHelper.getPrefInt("flag_zero_video_count", 5);
		new VideoCountDialog(getActivity()).showCountPicker("pdown_settings", new VideoCountDialog.CountListener() {

			@Override
			public void onCountSelected(int count) {
                EventLogger.getInstance().logEvent("esetting", new String[] {"type:c0s",
                        "dfrom:" + prevNum, "dto:" + count});
				PrefsHelper.putPrefInt("flag_zero_video_count", count);
				updateMemoryInfo() ;
				// Restarts downloading even when the chosen count equals the old one.
				syncDownloadService(true);
			}});
	}
	
	private void confirmClearVideos() {
		// Declared final so the confirm listener deletes exactly the list read when the dialog
		// opened.
		final List<ZeromVideo> videos = DaoProvider.getDao(ZeromVideoDao.class).getZeromVideos(true) ;
		// With nothing to delete, a toast is shown and leftover-file cleanup still runs.
		if(ListUtils.isEmpty(videos)){
			ListUtils.showToast(getActivity(), "已经清空啦", 0) ;
			runCleanupInBackground() ;
			return ;
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()) ;
		builder.setTitle("确定清空离线的视频吗?") ;
		builder.setCancelable(true);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The service state is sampled once here, and downloads are restarted afterwards
            	// only if they were running before the deletes.
            	boolean running = Application.isServiceRunning(getActivity(), ZeromDownloadService.class.getName()) ;
            	if(running)DownloadManager.getInstance().stopZeromDownloads();
            	
				for(ZeromVideo video : videos){
					FileUtils2.deleteVideo(video.wid) ;
				}
				updateMemoryInfo() ;
				// Broadcasts that local videos were reduced, so other components can react to the
				// deletion.
				Intent intent = new Intent(VideoDownloader.ACTION_CHANGE_LOCAL_REDUCE) ;
				Application.getInstance().sendBroadcast(intent) ;
				if(running)DownloadManager.getInstance().startLoadQueue(true);
				runCleanupInBackground() ;
            }
        });
		builder.setNegativeButton(getString(R.string.app_cancel), null);
		builder.create().show();
	}
	
	private void runCleanupInBackground() {
	    // File cleanup runs on a new thread so the UI thread is not blocked.
	    new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils2.cleanUpFiles();
                
            }
        }).start();
	}
	
	
	class PlaylistLoader extends ObjectRequest {
		/**
		 * The default of 2 is always replaced by the constructor argument.
		 */
		private int page = 2;
		
		public PlaylistLoader(int page) {
			this.page = page ;
        }
		
		@Override
        protected void onSuccess(Object object) {
			onPlaylistLoaded((KeptPlaylistContent) object);
        }
		
		@Override
		protected String generalUrl() {
			ApiParams apiParams = new ApiParams();
			// Page 1 always starts at 0. For a later page, if the previous response had last_pos
			// 20, the request asks for start 20 and size 20.
			if(playlistContent != null && page != 1){
				apiParams.addParam("start", playlistContent.last_pos);
			}else{
				apiParams.addParam("start", 0);
			}
			apiParams.addParam("size",20);
			return UrlConfig.getInstance().buildUrl(apiParams.getParams(),
					UrlConfig.getInstance().qudanSubCardsUrl);
		}
		
		@Override
		protected void onPreExecute() {
			// Only a first-page load resets the footer, and it sets status 0 only while the list
			// is still empty.
			if (page == 1) {
			    downloadList.setHideFooter();
				adapter.notifyDataSetChanged();
				if(adapter.getCount() == 0) statusView.setStatus(0,  "pdown_settings") ;
			}
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {
		}
		
		@Override
		protected void onError(int errorCode, VolleyError error) {
			downloadList.setHideFooter();
            downloadList.resetPullLater();
			downloadList.showLoadMoreHint();
			// On a failed first load with an empty list, the status is 1 when a network connection
			// exists and 2 when it does not.
			if (page == 1 && adapter.getCount() == 0) statusView.setStatus(NetworkUtils.isNetworkConnected(getActivity()) ? 1
                    : 2,  "pdown_settings") ;
		}
		
		protected void onPlaylistLoaded(KeptPlaylistContent content) {
			// Stored even when null, which makes the next onMore stop paging.
			playlistContent = content ;
			downloadList.resetPullLater();
			downloadList.showLoadMoreHint();
			if (page == 1) {
				statusView.setStatus(3, "pdown_settings") ;
			}
			// A null response or one with no cards leaves the adapter as it is. Status 1 is set
			// only when this was the first page and nothing is shown.
			if(playlistContent == null || ListUtils.isEmpty(playlistContent.cards)){
                downloadList.setHideFooter();
				if (page == 1 && adapter.getCount() == 0)
					statusView.setStatus(1, "pdown_settings") ;
				return ;
			}
			if(!ListUtils.isEmpty(playlistContent.topics)){
				// Topics that come with the page are saved before the cards are shown.
				TopicSaver.saveTopics(playlistContent.topics, true) ;
			}
			if (page == 1) {
			    adapter.setList(playlistContent.cards) ;
			} else {
			    adapter.addAll(playlistContent.cards) ;
			}
			adapter.notifyDataSetChanged();
			// This compares the total item count, not the size of this page. A first page of 12
			// hides the footer. Pages of 20 then 5 give 25, so the footer stays shown, and onMore
			// relies on last_pos being -1 to stop.
			if(adapter.getCount() < 20){
				downloadList.setHideFooter();
			}else{
				downloadList.setShowFooter();
			}
		}
	}
}
