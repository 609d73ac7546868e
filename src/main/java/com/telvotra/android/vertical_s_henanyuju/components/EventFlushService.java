/*
 * Background IntentService that does its work only while no account switch is in progress and the
 * network is connected. On each intent it logs a once-per-day event and then makes the shared
 * EventLogger flush its events asynchronously.
 */
package com.telvotra.android.vertical_s_henanyuju.components;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import unnamed.AccountSwitcher;
import unnamed.TimeFormatter;
import unnamed.EventConfig;
import unnamed.EventLogger;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;

public class EventFlushService extends IntentService {

    public EventFlushService() {
        super(EventFlushService.class.getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Device info is attached lazily before the flush, so the logger always has an EventConfig
     * built from this service's Context.
     */
    private void flushEvents() {
        if (EventLogger.getInstance().getDeviceInfo() == null) {
            EventLogger eventLogger = EventLogger.getInstance();
            eventLogger.setDeviceInfo(new EventConfig(this));
        }
        EventLogger.getInstance().flushAsync();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log("--------EventFlushService-------");
        if (!AccountSwitcher.switching) {
            if (NetworkUtils.isNetworkConnected(this)) {
                String today = TimeFormatter.getToday();
                String last = PrefsHelper.getPrefString("event_user_action_of_day", null);
                // The stored day and the current day are compared as text. A null value on first
                // run, or a different day, logs "uaod" once and saves today, so later intents on
                // the same day skip it.
                if (last == null || !last.equals(today)) {
                    EventLogger.getInstance().logEvent("uaod");
                    PrefsHelper.putPrefString("event_user_action_of_day", today);
                }
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                if (hour >= PrefsHelper.getPrefInt("sp_p_h_o_d", 19)) {
                }
                flushEvents();
            }
        }
    }
}
