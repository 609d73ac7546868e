package com.telvotra.android.vertical_s_henanyuju.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service handed to the push SDK in PushManager.initialize: the SDK keeps its connection in
 * this service's process, so it is sticky and is restarted by the system when killed. Messages
 * reach the app through WqIntentService.
 */
public class WqPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
}
