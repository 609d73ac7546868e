/*
 * Posts one batch of events to the "log" path under AppConfig's base URL, sending the info string,
 * the events string and the session id as form fields.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

public class EventUploader {
	public boolean postEvents(String info, String events) {
		// Blank info or events count as failure and send no request, so the caller keeps its
		// events.
		if (StringUtils.isBlank(info) || StringUtils.isBlank(events)) {
			return false;
		}
		boolean result = false;
		ArrayMap<String, String> params = new ArrayMap<String, String>(3);
		params.put("info", info);
		params.put("events", events);
		params.put("sid", AppInfo2.getSid());
		try {
			String response = RequestManager.getInstance().postStringSync(AppConfig.getBaseUrl().concat("log"), params);
			// Any non-null response counts as success, whatever it contains; an exception leaves
			// result false, so the caller deletes nothing.
			if (response != null) {
				result = true;
			}
		} catch (Exception e) {
			Logger.error(e);
			// 网络异常，不进行清理
		}
		return result;
	}
}
