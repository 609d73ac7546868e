/*
 * Declares the control surface of an upload queue: start, stop, supplying items of type T, and
 * attaching or releasing a UI Handler.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import android.os.Handler;

import java.util.List;

/**
 * 抽象上传控制
 *
 */
public abstract class ABCUploadControler<T> {

	public abstract void start();
	
	public abstract void stop();
	
	public abstract void setList(List<T> list);
	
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
