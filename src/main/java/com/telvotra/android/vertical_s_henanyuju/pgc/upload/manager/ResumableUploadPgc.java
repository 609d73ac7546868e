/*
 * Uploads one UploadingVideo through the shared resumable flow and reports to the UI Handler.
 * Message what 1 carries progress with current and total sizes, 4 means success, 5 means failure
 * or a missing file, and 6 means waiting. Each outcome saves the video's status through
 * UploadingVideoDao. Success and most failures then call start() on the UploadPgcControler
 * instance. Notifications appear only for videos whose path is stored in that DAO.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.UploadingVideoDao;
import com.belvilor.android.framework.store.model.STSData;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.activity.UploadControlActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.adapter.UploadControlAdapter;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;

import java.io.File;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.OssClient;
import unnamed.PushNotifier;
import unnamed.StringUtils;
import unnamed.UploadResult;

/**
 * 短视频上传  基本断点上传
 *
 */
public class ResumableUploadPgc extends BaseResuambleUpload<UploadingVideo>{

	public ResumableUploadPgc(OssClient ossClient, STSData stsData) {
		this.oss = ossClient;
		this.stsData = stsData;
		// The callback setting is base64-decoded into callBack.
		callBack = StringUtils.base64Decode(stsData.callback);
	}

	@Override
	protected void sendProgressHandler(long currentSize, long totalSize) {
		// Messages are dropped while no handler is attached.
		if(handler != null) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putLong(UploadControlAdapter.CURRENT_SIZE, currentSize);
			bundle.putLong(UploadControlAdapter.TOTAL_SIZE, totalSize);
			bundle.putSerializable(UploadControlActivity.UPLOAD_VIDEO, uploadObject);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendHandler(int msg) {
		if(handler != null) {
			Message message = new Message();
			message.what = msg;
			Bundle bundle = new Bundle();
			bundle.putSerializable(UploadControlActivity.UPLOAD_VIDEO, uploadObject);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	@Override
	public void showNotification(boolean success) {
		if(uploadObject == null) {
			return;
		}
		// Counts stored rows with this video path; a count of zero means no notification.
		long count = DaoProvider.getDao(UploadingVideoDao.class).queryBuilder().where(UploadingVideoDao.Properties.VideoPath.eq(uploadObject.videoPath)).count();
		if(count != 0) {
			try {
				Notification notification = null;
				String type = success ? "pgc_upload_success_notification" : "pgc_upload_fail_notificaiton";
				notification = PushNotifier.buildUploadNotification(WaquApplication.getInstance(), uploadObject, success, type);
				if(null != notification) {
					long dateT = System.currentTimeMillis();
					NotificationManager notificationManager = (NotificationManager) Application.getContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Drops the first four digits of the current millis, so 9876543210123 gives
					// 543210123; a 13-digit time leaves nine digits, which fits an int.
					int nodiId = Integer.parseInt(String.valueOf(dateT).substring(4, String.valueOf(dateT).length()));
					notificationManager.notify(nodiId, notification);
					PushNotifier.clearNotifyBitmap();
				}
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}

	@Override
	protected void onUploadSuccess(UploadResult result) {
		showNotification(true);
		sendHandler(4);
		// 101 is the status saved for a finished upload.
		uploadObject.status = 101;
		DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
		UploadPgcControler.getInstance().start();
	}

	@Override
	protected void onUploadFail() {
		File file = new File(uploadObject.videoPath);
		if(!file.exists()) {
			showNotification(false);
			ListUtils.showToast(WaquApplication.getInstance(), "本地文件不存在！",0);

			uploadObject.status = UploadHelper.VIDEO_NULL;
			sendHandler(5);
			UploadPgcControler.getInstance().start();
		}else if(!NetworkUtils.isWifiConnected()) {
			uploadObject.status = UploadHelper.UPLOADING_WAITING;
			sendHandler(6);
		}else if(uploadObject.status == UploadHelper.UPLOADING_WAITING) {
			uploadObject.status = UploadHelper.UPLOADING_WAITING;
			sendHandler(6);
		}else {//上传失败
			showNotification(false);
			uploadObject.status = UploadHelper.UPLOADING_FAIL;
			sendHandler(5);
			UploadPgcControler.getInstance().start();
		}

		// Every branch saves the new status.
		DaoProvider.getDao(UploadingVideoDao.class).update(uploadObject);
	}

}
