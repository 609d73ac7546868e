package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service again and again through the alarm manager.
 */
public class TaskScheduler {

	private static TaskScheduler instance;

	private final Context context;

	private TaskScheduler(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TaskScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new TaskScheduler(context);
		}
		return instance;
	}

	/**
	 * Starts the service first at triggerAtMillis (wall clock), then every intervalMillis; an
	 * earlier schedule of the same service is replaced.
	 */
	public void schedule(Class<? extends Service> service, long triggerAtMillis, long intervalMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, service),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, operation);
	}
}
