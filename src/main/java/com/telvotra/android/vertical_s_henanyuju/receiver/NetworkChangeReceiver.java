/*
 * Reacts to connectivity broadcasts by starting or stopping background network work. When
 * connected it uploads pending feedback, restarts downloads if the network type allows them,
 * restarts video uploads on Wi‑Fi for a logged-in user and searches for DLNA devices again. When
 * disconnected it stops both uploads and downloads.
 */
package com.telvotra.android.vertical_s_henanyuju.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;

import unnamed.AppStartup;
import unnamed.DlnaManager;
import unnamed.DownloadManager;
import unnamed.FeedbackManager;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.RootPathManager;

/**
 * 网络状态变化接收器 
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("---------------NetworkChangeReceiver.action: " + action);

        // Runs for every broadcast this receiver gets, not only for connectivity changes.
        AppStartup.scheduleEventFlush(context);

        // 监听网络状态
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            handleConnectivityChange(context);
        }
    }

    /**
     * 处理网络状态变化
     * @param context
     */
    private void handleConnectivityChange(Context context){
        // 网络连接
        if (NetworkUtils.isNetworkConnected(context)) {
        	
        	// 上传反馈
        	FeedbackManager.getInstance().uploadAll();
        	
			// Downloads may run on Wi‑Fi, or on mobile data when the user allows it; any other
			// connection stops them all.
			if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) {
				if (WaquApplication.getApp().canAutoDownload()) {
					// Every download is stopped first, and only restarted from the next priority
					// when the root path is external; on internal storage they stay stopped.
					DownloadManager.getInstance().stopAllDownloads();
					if(RootPathManager.isRootPathExternal()){						
						DownloadManager.getInstance().startNextPriority();
					}
				}
			} else {
				DownloadManager.getInstance().stopAllDownloads();
			}
			
			// Wi-Fi状态上传视频到服务器
			if (NetworkUtils.isWifiConnected() && Session.getInstance().isLogined()) {
				UploadHelper.getInstance().stop();
				UploadHelper.getInstance().startUpload();
			} else {
				UploadHelper.getInstance().stop(0);
			}
			
			// 重新搜索设备
			DlnaManager.getInstance().searchDevices();
        } else {
        	//网络断开时停止上传
        	UploadHelper.getInstance().stop(0);
        	DownloadManager.getInstance().stopAllDownloads();
        }
    }
}
