package com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager.UploadLiveControler;

/**
 * Background service for image and clip uploads: while it runs, UploadLiveControler takes the
 * queued items one by one.
 */
public class UploadLiveService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UploadLiveControler.getInstance().start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		UploadLiveControler.getInstance().stop();
		super.onDestroy();
	}
}
