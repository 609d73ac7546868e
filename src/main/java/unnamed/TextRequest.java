package unnamed;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose response is the raw body string; the status is read by parsing it as a map of
 * integers.
 */
public abstract class TextRequest extends BaseRequest<String> {

	public void start(){
		start(0);
	}

	public void start(int method){

		onPreExecute();

		px stringRequest = new px(method, generalUrl(), new oy.b<String>() {
			@Override
			public void a(String response) {

				int status = 0;
				// The status field is looked for only when the text contains "status"; otherwise
				// status stays 0 and counts as success.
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
		}, new oy.a() {
			@Override
			public void a(pd error) {
				onError(error.a != 0 ? error.a : error.b != null ? error.b.a : 600, error);
			}
		}) {
			@Override
			public Map q() throws ol {
				return buildParams();
			}

			public ArrayMap<String, String> buildParams() throws ol {
				return getPostParams();
			}

			@Override
			public Map<String, String> l() throws ol {
				return generalHeader();
			}
		};

		stringRequest.b(getTimeOutMs());
		stringRequest.a(needRetry());
		stringRequest.a(setPriority());
		stringRequest.b(setShouldCache());

		RequestSingleton.getQueue().add(stringRequest, stringRequest.g());
	}
}
