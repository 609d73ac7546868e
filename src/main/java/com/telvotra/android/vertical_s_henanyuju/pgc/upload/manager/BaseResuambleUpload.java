/*
 * Shared resumable upload flow on an OSS client. setUploadObject picks the local file path from
 * the object's type, and getRequest builds an UploadRequest from bucket, key, that path, a record
 * directory and the STS callback parameters. resumableUploadWithRecordPathSetting starts a task
 * whose outcome goes to the subclass's onUploadSuccess or onUploadFail. Subclasses must set oss
 * and stsData, and setUploadObject must run before an upload starts. Progress is routed to
 * sendProgressHandler, and the stored task lets stopUpload cancel it.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.os.Handler;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.STSData;
import com.belvilor.android.framework.store.model.UploadingVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;

import java.io.File;
import java.util.HashMap;

import unnamed.ClientException;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.OssClient;
import unnamed.ResumableTask;
import unnamed.ServiceException;
import unnamed.UploadCallback;
import unnamed.UploadRequest;
import unnamed.UploadResult;

/**
 * 基本断点上传
 *
 */
public abstract class BaseResuambleUpload<T> extends AbsResuambleUpload<T> {
	protected String uploadRecordFilePath;
	protected String uploadPath;
	protected OssClient oss;
	protected UploadRequest request;
	protected ResumableTask resumableTask;
	protected T uploadObject;
	protected STSData stsData;
	protected String callBack;
	protected Handler handler;

	@Override
	public String generateRecordFileIfNo() {
		// Record files used for resuming live in oss_upload under the session root path; mkdirs
		// also creates missing parent directories.
		uploadRecordFilePath = Session.getInstance().getRootPath() + "/oss_upload";
		File master = new File(uploadRecordFilePath);
		if(!master.exists()) {
			master.mkdirs();
		}
		return uploadRecordFilePath;
	}
	
	/**
	 * 设置Handler，更新界面
	 * @param handler
	 */
    @Override
	public void setHandler(Handler handler) {
		this.handler = null;
		this.handler = handler;
	}
	
	/**
	 * 释放当前Handler
	 */
    @Override
	public void releaseHandler(){
		handler = null;
	}

	@Override
	public void stopUpload() {
		// Does nothing when no upload has been started.
		if(resumableTask != null) {
			resumableTask.cancel();
		}
	}

	@Override
	public void resumableUploadWithRecordPathSetting() {
		// Local variable; getRequest also keeps the same request in the request field.
		UploadRequest request = getRequest();
		resumableTask = oss.resumableUpload(request, new UploadCallback<UploadRequest,UploadResult>(){
			@Override
			public void onSuccess(UploadRequest uploadRequest, UploadResult result) {
				onUploadSuccess(result);
			}

			@Override
			public void onFailure(UploadRequest request, ClientException clientError, ServiceException serviceError) {
				// The subclass failure handler runs before the errors are logged; a service error
				// also shows a toast.
				onUploadFail();
				if (clientError != null) {
					Logger.log(clientError);
					clientError.printStackTrace();
				}
				if (serviceError != null) {
					ListUtils.showToast(WaquApplication.getInstance(), WaquApplication.getInstance().getResources()
							.getString(R.string.ali_service_error),0);
					Logger.log(serviceError);
				}
			}
		});
		// The task is kept so that stopUpload can cancel it later.
		resumableTask.start();
	}
	
	@Override
	public UploadRequest getRequest() {
		request = new UploadRequest(
				stsData.getBucketKey(), 
				stsData.key, 
				uploadPath,
				generateRecordFileIfNo());
		// Both values come from stsData.getCallBack() and are read when the map is filled.
		request.setCallbackParams(new HashMap<String, String>(){{
			put("callbackUrl", stsData.getCallBack().callbackUrl);
			put("callbackBody", stsData.getCallBack().callbackBody);
		}});
		// Each progress report is forwarded with the current and total byte counts.
		request.setProgressCallback((request1, currentSize, totalSize) -> sendProgressHandler(currentSize, totalSize));
		return request;
	}

	@Override
	public void setUploadObject(T object) {
		this.uploadObject = object;
		// For any other type, uploadPath keeps its previous value.
		if(uploadObject instanceof UploadingVideo) {
			uploadPath = ((UploadingVideo)uploadObject).videoPath;
		}else if(uploadObject instanceof UploadLiveData){
			uploadPath = ((UploadLiveData)uploadObject).path;
		}else if(uploadObject instanceof DynamicPic){
			uploadPath = ((DynamicPic)uploadObject).nativePic;
		}
	}

	public abstract void sendHandler(int msg);

	protected abstract void sendProgressHandler(long currentSize, long totalSize);

	protected void showNotification(boolean success) {};

	protected abstract void onUploadSuccess(UploadResult result);

	protected abstract void onUploadFail();

	

}
