/*
 * Runs one resumable OSS upload for a queued UploadLiveData item and reports each stage to the
 * shared handler. The progress, success and failure hooks each put the current uploadObject into a
 * Bundle under "upload_live_path" before sending. The success hook fills uploadObject from the
 * JSON callback body, and the failure hook picks an event from the local file and Wi-Fi state.
 * Both completion hooks then call UploadLiveControler.getInstance().start() so the queue moves to
 * its next item.
 */
package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.STSData;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.BaseResuambleUpload;

import java.io.File;

import unnamed.JsonUtils;
import unnamed.ListUtils;
import unnamed.NetworkUtils;
import unnamed.OssClient;
import unnamed.StringUtils;
import unnamed.UploadResult;

public class ResuambleUploadLive extends BaseResuambleUpload<UploadLiveData> {
	/**
	 * Only the client and credentials are set here; UploadLiveControler sets the upload object and
	 * handler on the instance before it calls resumableUploadWithRecordPathSetting.
	 */
	public ResuambleUploadLive(OssClient oss, STSData stsData) {
		this.oss = oss;
		this.stsData = stsData;
	}

	@Override
	protected void sendProgressHandler(long currentSize, long totalSize) {
		// With no handler set, progress is dropped without error.
		if (handler != null) {
			Message msg = new Message();
			msg.what = 133;

			Bundle bundle = new Bundle();

			bundle.putLong("current_size", currentSize);
			bundle.putLong("total_size", totalSize);
			bundle.putSerializable("upload_live_path", uploadObject);

			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendHandler(int event) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = event;

			Bundle bundle = new Bundle();
			//上传的当前对象
			bundle.putSerializable("upload_live_path", uploadObject);

			// Event 135 also puts the same object under "upload_success_url", so receivers can
			// read it under either key.
			if (event == 135) {
				if (uploadObject != null){
					bundle.putSerializable("upload_success_url", uploadObject);
				}
			}

			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onUploadSuccess(UploadResult uploadResult) {
		CallbackServerReturn csr = JsonUtils.fromJson(uploadResult.getCallbackBody(), CallbackServerReturn.class);

		// A result counts as success only when the flag is true and url or msg is non-blank. For
		// example, success true, url blank and msg "ok" still passes, and path is then set to the
		// blank url. The returned url replaces the local file path held in path.
		if (csr != null && csr.success && (StringUtils.isNotBlank(csr.url) || StringUtils.isNotBlank(csr.msg))) {
			uploadObject.path = csr.url;
			uploadObject.bigUrl = csr.bigUrl;
			uploadObject.smallUrl = csr.smallUrl;
			uploadObject.msg = csr.msg;
			uploadObject.success = true;
		} else {
			uploadObject.success = false;
		}

		// 135 is sent in both branches, so receivers must read uploadObject.success to tell the
		// outcomes apart.
		sendHandler(135);

		//上传下一个
		UploadLiveControler.getInstance().start();
	}

	@Override
	protected void onUploadFail() {
		// The failure is sorted into three cases. A missing local file shows a toast and sends
		// 134. A file that exists with no Wi-Fi sends 136. Anything else sends 134.
		File file = new File(uploadPath);
		if (!file.exists()) {
			ListUtils.showToast(WaquApplication.getInstance(), "本地文件不存在！", Toast.LENGTH_SHORT);
			sendHandler(134);
		} else if (!NetworkUtils.isWifiConnected()){
			sendHandler(136);
		} else{
			sendHandler(134);
		}

		// The flag is cleared only after the event has been sent.
		uploadObject.success = false;
		//上传下一个
		UploadLiveControler.getInstance().start();
	}

	/**
	 * Gson model for the callback body parsed in onUploadSuccess; its field names must match the
	 * JSON keys.
	 */
	class CallbackServerReturn {
		@Expose
		public String url;
		@Expose
		public String bigUrl;
		@Expose
		public String smallUrl;
		@Expose
		public boolean success;
		@Expose
		public String msg;

		private CallbackServerReturn() {}
	}
}
