/*
 * Base queue controller that holds the item list, the current resumable upload and a UI Handler.
 * start delegates to startUpload, stop cancels the current upload, and handler changes are passed
 * down to that upload. getOssClient builds the client the uploads use.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.content.Context;
import android.os.Handler;

import com.belvilor.android.framework.store.model.STSData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientConfig;
import unnamed.CredentialProvider;
import unnamed.DefaultOssClient;
import unnamed.OssClient;
import unnamed.OssLogger;

/**
 * 基本上传控制
 *
 */
public abstract class BaseUploadControler<T> extends ABCUploadControler<T> {
	public BaseResuambleUpload resuambleUpload;
	public T uploadObject;
	public Handler handler;
	public List<T> list = new ArrayList<>();

    @Override
	public void stop(){
		if(resuambleUpload != null) {
			resuambleUpload.stopUpload();
		}
	}
	
	@Override
	public void start() {
		startUpload();
	}
	
	public abstract void startUpload();
	
	public abstract void sendHandler(int msg, T uploadObject);

	public abstract void startResuambleUpload(STSData stsData);

	public OssClient getOssClient(Context context, STSData stsData) {
		// Credentials are drawn from this STS data through STSGetter.
		CredentialProvider credentialProvider = new STSGetter(stsData);
		OssLogger.enable();
		OssLogger.debug("enbaleLog");
		ClientConfig conf = new ClientConfig();
		conf.setConnectionTimeout(10 * 1000); // 连接超时
		conf.setMaxErrorRetry(1); // 失败后最大重试次数
		conf.setSocketTimeout(10 * 1000); // socket超时
		OssClient oss = new DefaultOssClient(context, "https://"+stsData.getHost(), credentialProvider, conf);
		return oss;
	}

	@Override
	public void releaseHandler(){
		handler = null;
		if(null != resuambleUpload)
		resuambleUpload.releaseHandler();
	}
	
	@Override
	public void setHandler(Handler handler) {
		this.handler = null;
		this.handler = handler;
		if(null != resuambleUpload)
		this.resuambleUpload.setHandler(handler);
	}
	
	@Override
	public void setList(List<T> list) {
		// Appends to the existing items rather than replacing them.
		this.list.addAll(list);
	}

	public void addContent(T object) {
		// Null items are ignored.
		if(object != null) {
			list.add(object);
		}
	}
}
