package com.telvotra.android.vertical_s_henanyuju.pgc.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager.UploadPgcControler;

/**
 * Background service for user video uploads: while it runs, UploadPgcControler works through the
 * waiting videos; stopping it cancels the running transfer.
 */
public class UploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UploadPgcControler.getInstance().start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		UploadPgcControler.getInstance().stop();
		super.onDestroy();
	}
}
