/*
 * Sends a Volley JSON request built from the BaseRequest hooks; post params become the JSON body.
 * The reply's status field decides between onSuccess and onAuthFailure, and transport failures go
 * to onError. The request is tagged with its URL, so RequestManager can cancel it by that URL.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public abstract class JsonRequest extends BaseRequest<JSONObject>{

    private JSONObject getJSONParams() {
        ArrayMap<String, String> postParams = getPostParams();
        // Without params the request has no body.
        return postParams == null ? null : new JSONObject(postParams);
    }


    public void start(){
        // Method 0 is Volley's GET.
        start(0);
    }

    public void start(int method){

        onPreExecute();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, generalUrl(), getJSONParams(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 when status is missing, so a reply with no status, or with status
                // 0 or 200, is a success. For example, status 401 calls onAuthFailure(401).
                if (response == null || (response.optInt("status") == 0) || (response.optInt("status") == 200)) {
                    onSuccess(response);
                } else {
                    onAuthFailure(response.optInt("status"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 600 is reported when Volley received no HTTP response at all.
                onError(error.networkResponse != null ? error.networkResponse.statusCode : 600, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return generalHeader();
            }

            @Override
            public Request.Priority getPriority() {
                return setPriority();
            }
        };

        // Retries use Volley's default count only when needRetry() is true, and zero otherwise.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutMs(), needRetry() ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(setShouldCache());

        RequestManager.getInstance().addTaggedRequest(jsonObjectRequest, jsonObjectRequest.getOriginUrl());
    }


}
