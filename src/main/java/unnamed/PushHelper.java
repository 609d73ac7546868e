package unnamed;

import android.app.Activity;

import com.igexin.sdk.PushManager;
import com.telvotra.android.vertical_s_henanyuju.push.WqIntentService;
import com.telvotra.android.vertical_s_henanyuju.push.WqPushService;

/**
 * Starts the push client with the app's push service and hands its messages to WqIntentService.
 */
public class PushHelper {

	public static void registerPush(Activity activity) {
		PushManager.getInstance().initialize(activity.getApplicationContext(), WqPushService.class);
		PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(), WqIntentService.class);
	}
}
