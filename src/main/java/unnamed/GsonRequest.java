/*
 * Volley request that turns the raw response body into an instance of a given class through
 * JsonUtils and passes it to a success listener. ObjectRequest builds one of these for each call.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Gson请求类
 */
public class GsonRequest<T> extends Request<T> {

	private Class<T> responseClass;
	private final Response.Listener<T> successListener;

	/**
	 * 构造
	 *
	 * @param method 请求方式
	 * @param url 访问路径
	 * @param responseClass 返回实体对象类
	 * @param listener 回调
	 * @param errorListener 错误回调
	 */
	public GsonRequest(int method, String url, Class<T> responseClass, Response.Listener<T> listener,
	                   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseClass = responseClass;
		this.successListener = listener;
	}

	public GsonRequest(String url, Class<T> responseClass, Response.Listener<T> listener,
	                   Response.ErrorListener errorListener) {
		// Method 0 is Volley's GET.
		this(0, url, responseClass, listener, errorListener);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			result = Response.success(JsonUtils.fromJson(jsonString, responseClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on its delivery thread with the parsed value.
		successListener.onResponse(response);
	}

}
