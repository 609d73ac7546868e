/*
 * Template for an HTTP call whose subclasses supply the URL, the body and the callbacks. The
 * request types in this package read these hooks to build and queue a Volley request, and route
 * the result to onSuccess, onAuthFailure or onError. By default there is no caching, priority is
 * normal, the timeout is 2500 ms and retries are on.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;

import java.io.File;
import java.util.Map;

public abstract class BaseRequest<T> {

	protected abstract void onSuccess(T response);

	protected abstract void onAuthFailure(int status);

	protected abstract void onError(int status, VolleyError error);

	protected void onPreExecute(){}

	protected boolean setShouldCache(){return false;}

	protected Request.Priority setPriority(){return Request.Priority.NORMAL;}

	protected abstract String generalUrl();

	protected ArrayMap<String, String> getPostParams(){ return null;}

	public Map<String, File> getFileUploads(){ return null;}

	/**
	 * Adds the session token under "token" when it is present, then the subclass headers. The
	 * subclass headers go in last, so they replace a token entry with the same key. A
	 * SessionException is logged and the request is sent without a token.
	 */
	Map<String, String> generalHeader(){

		Map<String, String> headers = new ArrayMap<String, String>();

		try {
			String token = Session.getInstance().getUserInfo().token;
			if (!TextUtils.isEmpty(token)) {
				headers.put("token", token);
			}
		} catch (SessionException e) {
			Logger.log(e.getMessage());
		}
		Map<String, String> customHeaders = getHttpHeaders();
		if (customHeaders != null && !customHeaders.isEmpty()) {
			headers.putAll(customHeaders);
		}
		return headers;
	}

	protected Map<String, String> getHttpHeaders(){
		return null;
	}

	protected int getTimeOutMs() {
		return 2500;
	}

	protected boolean needRetry() {
		return true;
	}
}
