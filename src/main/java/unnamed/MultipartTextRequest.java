package unnamed;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Multipart upload that posts parameters plus files from getFileUploads and receives the raw text
 * body.
 */
public abstract class MultipartTextRequest extends  BaseRequest<String> {

	public void start(int method){
		onPreExecute();

		MultipartRequest multipartRequest = new MultipartRequest(method, generalUrl(), new oy.b<String>() {
			@Override
			public void a(String response) {
				int status = 0;
				// The cheap contains check avoids parsing bodies that cannot carry a status field.
				if (response != null && response.contains("status")) {
					HashMap<String, Integer> map = JsonUtils.fromJsonType(response,
							new TypeToken<Map<String, Integer>>(){}.getType());
					if (map != null && map.get("status") != null) {
						status = map.get("status");
					}
				}

				// Anything other than 0 or 200 goes to onAuthFailure, matching the other request
				// types.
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

			@Override
			public Map<String, File> getFiles() {
				return getFileUploads();
			}
		};

		multipartRequest.b(getTimeOutMs());
		multipartRequest.a(needRetry());
		multipartRequest.a(setPriority());
		multipartRequest.b(setShouldCache());

		RequestSingleton.getQueue().add(multipartRequest, multipartRequest.g());
	}
}
