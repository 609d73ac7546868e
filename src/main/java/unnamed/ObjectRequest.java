/*
 * Sends a GsonRequest that parses the reply into the caller's class and routes it by the status
 * field inherited from BaseResponse. Headers, priority, retries and errors are handled the same
 * way as in the other request types.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public abstract class ObjectRequest<T> extends BaseRequest<T> {

	public void start(Class<T> responseClazz){
		// Method 0 is Volley's GET.
		start(0, responseClazz);
	}

	public void start(int method, Class<T> responseClazz){
		onPreExecute();

		GsonRequest<T> gsonRequest = new GsonRequest<T>(method, generalUrl(), responseClazz, new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				// T must extend BaseResponse, or this cast throws ClassCastException. A null reply
				// counts as status 0. Only positive statuses other than 200 fail, so 0, 200 and
				// negative values reach onSuccess; for example, 401 calls onAuthFailure(401).
				int status = response == null ? 0 : ((BaseResponse)response).status;
				if (status > 0 && status != 200) {
					onAuthFailure(((BaseResponse)response).status);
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

		}){
			@Override
			public Map getParams() throws AuthFailureError {
				return buildParams();
			}

			public ArrayMap<String, String> buildParams() throws AuthFailureError {
				return ObjectRequest.this.getPostParams();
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

		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutMs(), needRetry() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		gsonRequest.setShouldCache(setShouldCache());

		RequestManager.getInstance().addTaggedRequest(gsonRequest, gsonRequest.getOriginUrl());
	}

}
