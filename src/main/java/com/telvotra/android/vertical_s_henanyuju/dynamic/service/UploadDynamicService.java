package com.telvotra.android.vertical_s_henanyuju.dynamic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvotra.android.vertical_s_henanyuju.dynamic.manager.UploadDynamicControl;

/**
 * Background service for dynamic (picture and text) posts: while it runs, UploadDynamicControl
 * uploads the pending records one after another.
 */
public class UploadDynamicService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UploadDynamicControl.getInstance().start();
		// Not sticky: if the process is killed, the service is not recreated, and uploads resume
		// only when it is started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Uploading runs only while this service exists.
		UploadDynamicControl.getInstance().stop();
		super.onDestroy();
	}
}
