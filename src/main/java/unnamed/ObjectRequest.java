package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Request whose response is parsed into responseClazz, which must extend BaseResponse for the
 * status check to cast.
 */
public abstract class ObjectRequest<T> extends BaseRequest<T> {

	public void start(Class<T> responseClazz){
		start(0, responseClazz);
	}

	public void start(int method, Class<T> responseClazz){
		onPreExecute();

		GsonRequest<T> gsonRequest = new GsonRequest<T>(method, generalUrl(), responseClazz, new oy.b<T>() {
			@Override
			public void a(T response) {
				// A missing status (0) or 200 counts as success; any other positive status goes to
				// onAuthFailure.
				int status = response == null ? 0 : ((BaseResponse)response).status;
				if (status > 0 && status != 200) {
					onAuthFailure(((BaseResponse)response).status);
				} else {
					onSuccess(response);
				}
			}
		}, new oy.a() {
			@Override
			public void a(pd error) {
				// Status falls back to the network response code, then to 600 when no code is
				// available.
				onError(error.a != 0 ? error.a : error.b != null ? error.b.a : 600, error);
			}

		}){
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

		gsonRequest.b(getTimeOutMs());
		gsonRequest.a(needRetry());
		gsonRequest.a(setPriority());
		gsonRequest.b(setShouldCache());

		RequestSingleton.getQueue().add(gsonRequest, gsonRequest.g());
	}

}
