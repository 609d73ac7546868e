/*
 * Sends a Volley StringRequest built from the BaseRequest hooks, with getPostParams as form
 * fields. The text reply is routed by an embedded status field to onSuccess or onAuthFailure, and
 * transport failures go to onError. The request goes on the default queue, tagged with its URL.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public abstract class TextRequest extends BaseRequest<String> {

	public void start(){
		// Method 0 is Volley's GET.
		start(0);
	}

	public void start(int method){

		onPreExecute();

		StringRequest stringRequest = new StringRequest(method, generalUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// status stays 0 unless the reply contains "status" and parses to a map with that
				// key. 0 and 200 are successes, and any other value, negative ones included, calls
				// onAuthFailure; for example, {"status":500} calls onAuthFailure(500).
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
				// 600 is reported when no HTTP response arrived.
				onError(error.networkResponse != null ? error.networkResponse.statusCode : 600, error);
			}
		}) {
			@Override
			public Map getParams() throws AuthFailureError {
				return buildParams();
			}

			public ArrayMap<String, String> buildParams() throws AuthFailureError {
				return TextRequest.this.getPostParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return generalHeader();
			}

			@Override
			public Request.Priority getPriority() {
				return setPriority();
			}
		};

		// Retries only when needRetry() is true, using Volley's default count and backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutMs(), needRetry() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequest.setShouldCache(setShouldCache());

		RequestManager.getInstance().addTaggedRequest(stringRequest, stringRequest.getOriginUrl());
	}
}
