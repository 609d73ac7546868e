/*
 * Posts the common parameters to the user data sync URL and reports through the Handler. Success
 * sends message 98, while auth failure or error sends message 99 carrying the status code.
 * onSyncFinished starts the request with no check on the user.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

public class UserDataSync extends BaseSyncTask {

	@Override
	protected void onSuccess(String o) {
		onUserDataSynced((String) o);
	}

	public UserDataSync(Handler handler) {
		super(handler);
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().syncUserDataUrl;
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		return CommonParams2.createParams();
	}

	@Override
	protected void onAuthFailure(int retCode) {
		notifyFailure(retCode);
	}

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		notifyFailure(retCode);
	}

	private void notifyFailure(int status) {
		FileLogger.log("-----> sync user data fail ,status = " + status + " profile = " + userInfo.profile);
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(99, status));
		}
	}

	protected void onUserDataSynced(String onSuccess) {
		if (handler != null) {
			FileLogger.log("-----> sync user data onSuccess(), profile = " + userInfo.profile);
			handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void onSyncFinished() {
		start(1);
	}
}
