package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request posting parameters as a JSON body and receiving a JSONObject.
 */
public abstract class JsonRequest extends BaseRequest<JSONObject>{

    private JSONObject getJSONParams() {
        ArrayMap<String, String> postParams = getPostParams();
        return postParams == null ? null : new JSONObject(postParams);
    }


    public void start(){
        start(0);
    }

    public void start(int method){

        onPreExecute();

        ps jsonObjectRequest = new ps(method, generalUrl(), getJSONParams(), new oy.b<JSONObject>() {

            @Override
            public void a(JSONObject response) {
                // A null response, a missing status (optInt gives 0) or 200 count as success.
                if (response == null || (response.optInt("status") == 0) || (response.optInt("status") == 200)) {
                    onSuccess(response);
                } else {
                    onAuthFailure(response.optInt("status"));
                }
            }
        }, new oy.a() {
            @Override
            public void a(pd error) {
                onError(error.a != 0 ? error.a : error.b != null ? error.b.a : 600, error);
            }
        }) {
            @Override
            public Map<String, String> l() throws ol {
                return generalHeader();
            }
        };

        jsonObjectRequest.b(getTimeOutMs());
        jsonObjectRequest.a(needRetry());
        jsonObjectRequest.a(setPriority());
        jsonObjectRequest.b(setShouldCache());

        RequestSingleton.getQueue().add(jsonObjectRequest, jsonObjectRequest.g());
    }


}
