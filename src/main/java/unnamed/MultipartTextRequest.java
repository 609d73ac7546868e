/*
 * Sends a multipart request on RequestManager's multipart queue, with form fields from
 * getPostParams and files from getFileUploads. The text reply is checked for a status field, then
 * goes to onSuccess or onAuthFailure. There is no start without arguments, so callers must pass
 * the method.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class MultipartTextRequest extends  BaseRequest<String> {

	public void start(int method){
		onPreExecute();

		MultipartRequest multipartRequest = new MultipartRequest(method, generalUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// status stays 0 unless the reply contains "status" and parses to a map holding
				// that key. A status of 0 or 200 is a success, so a reply without the key goes to
				// onSuccess. For example, {"status":403} calls onAuthFailure(403).
				int status = 0;
				if (response != null && response.contains("status")) {
					HashMap<String, Integer> map = JsonUtils.fromJsonType(response,
							new TypeToken<Map<String, Integer>>(){}.getType());
					if (map != null && map.get("status") != null) {
						status = map.get("status");
					}
				}

				if (status != 0 && status != 200) {
					onAuthFailure(status);
				} else {
					onSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 600 is reported when no HTTP response was received.
				onError(error.networkResponse != null ? error.networkResponse.statusCode : 600, error);
			}
		}) {
			@Override
			public Map getParams() throws AuthFailureError {
				return buildParams();
			}

			public ArrayMap<String, String> buildParams() throws AuthFailureError {
				return MultipartTextRequest.this.getPostParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return generalHeader();
			}

			@Override
			public Request.Priority getPriority() {
				return setPriority();
			}

			@Override
			public Map<String, File> getFiles() {
				return getFileUploads();
			}
		};

		multipartRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutMs(), needRetry() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		multipartRequest.setShouldCache(setShouldCache());

		// Tagged with its origin URL. Only cancelAllRequests reaches this queue; cancelRequests
		// does not.
		RequestManager.getInstance().addTaggedMultipartRequest(multipartRequest, multipartRequest.getOriginUrl());
	}
}
