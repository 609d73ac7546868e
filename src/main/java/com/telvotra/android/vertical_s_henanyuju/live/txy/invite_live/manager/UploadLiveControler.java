/*
 * Keeps a singleton queue of UploadLiveData items and uploads them one at a time. startUpload
 * removes the head of the list into uploadObject and requests STS credentials through
 * UploadImgSTSDataTask, with this object as the listener. On success a ResuambleUploadLive runs on
 * a new thread, and its completion hooks call start() again, which loops back here. When the list
 * is empty, UploadHelper stops the live upload and starts the general upload. The list,
 * uploadObject, handler and resuambleUpload fields are inherited and shared across these steps.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager;

import android.os.Bundle;
import android.os.Message;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.STData;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.service.UploadLiveService;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.task.UploadImgSTSDataTask;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.BaseUploadControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;

import java.io.File;

import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.SessionException;

public class UploadLiveControler extends BaseUploadControler<UploadLiveData> implements UploadImgSTSDataTask.UploadImgSTSDataListener {
	private static UploadLiveControler instance;

	/**
	 * The instance is built on the first call and reused after that, so queue state outlives any
	 * one screen.
	 */
	public static UploadLiveControler getInstance() {
		if (instance == null) {
			instance = new UploadLiveControler();
		}
		return instance;
	}

	@Override
	public void sendHandler(int event, UploadLiveData uploadDraftVideo) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = event;

			Bundle bundle = new Bundle();
			bundle.putSerializable("upload_live_path", uploadObject);
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	@Override
	public void startUpload() {
		// With no items left, control is handed from the live queue to the general upload.
		if (ListUtils.isEmpty(list)) {
			//没有上传任务，停止直播待上传的服务，启动上传服务
			UploadHelper.getInstance().stopLiveUpload();
			UploadHelper.getInstance().startUpload();
		} else {
			//取出队列的第一个任务
			uploadObject = list.get(0);
			//从队列中删除该任务
			list.remove(0);

			try {
				// With no logged-in user, no task is started, and the item has already been
				// removed from the list.
				if (Session.getInstance().getUserInfo() != null) {
					// The object name is the current time in milliseconds plus an extension picked
					// by type. For example, millis 1700000000000 with type 2 gives
					// "1700000000000.mp4", and any other type gives ".jpg". The size is read from
					// the file at uploadObject.path.
					new UploadImgSTSDataTask(WaquApplication.getInstance(), System.currentTimeMillis() + (uploadObject.type == 2 ? ".mp4" : ".jpg"), FileUtils2.getFileSize(new File(uploadObject.path)), uploadObject, this).start(STData.class);
				}
			} catch (SessionException e) {
				Logger.log(e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startResuambleUpload(final STSData stsData) {
		// The upload begins only while UploadLiveService is running; otherwise nothing starts and
		// the queue does not move on.
		if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), UploadLiveService.class.getName())) {
			Logger.log("------开始上传-----" + uploadObject.pos);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The object and handler must be set before the upload starts, because the
					// hooks in ResuambleUploadLive read both.
					resuambleUpload = new ResuambleUploadLive(getOssClient(WaquApplication.getInstance(), stsData), stsData);
					resuambleUpload.setUploadObject(uploadObject);
					resuambleUpload.setHandler(handler);
					resuambleUpload.resumableUploadWithRecordPathSetting();
				}
			}).start();
		}
	}

	@Override
	public void onUploadImgSTSDataFail() {
		// A credentials failure reports 134 for the current item, then goes straight on to the
		// next one.
		sendHandler(134, uploadObject);
		startUpload();
	}

	@Override
	public void onUploadImgSTSDataSuccess(STSData stsData) {
		startResuambleUpload(stsData);
	}
}
