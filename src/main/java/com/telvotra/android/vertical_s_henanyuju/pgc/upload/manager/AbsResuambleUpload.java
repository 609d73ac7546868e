package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.os.Handler;

import unnamed.UploadRequest;

/**
 * 抽象断点上传
 
 */
public abstract class AbsResuambleUpload<T>{
	
	
	/**
	 * 停止上传任务
	 */
	public abstract void stopUpload();
	
	/**
	 * 恢复上传任务
	 */
	public abstract void resumableUploadWithRecordPathSetting();
	
	/**
	 * 构造上传Request
	 */
	public abstract UploadRequest getRequest();
	
	/**
	 * 设置上传对象
	 * @param object
	 */
	public abstract void setUploadObject(T object);
	
	/**
	 * 生成上传记录文件目录
	 */
	public abstract String generateRecordFileIfNo();
	
	/**
	 * 设置Handler，更新界面
	 * @param handler
	 */
	public abstract void setHandler(Handler handler);
	
	/**
	 * 释放当前Handler
	 */
	public abstract void releaseHandler();
}
