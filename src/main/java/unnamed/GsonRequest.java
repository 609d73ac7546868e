package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Gson请求类
 */
public class GsonRequest<T> extends ow<T> {

	private Class<T> responseClass;
	private final oy.b<T> successListener;

	/**
	 * 构造
	 *
	 * @param method 请求方式
	 * @param url 访问路径
	 * @param responseClass 返回实体对象类
	 * @param listener 回调
	 * @param errorListener 错误回调
	 */
	public GsonRequest(int method, String url, Class<T> responseClass, oy.b<T> listener,
	                   oy.a errorListener) {
		super(method, url, errorListener);
		this.responseClass = responseClass;
		this.successListener = listener;
	}

	public GsonRequest(String url, Class<T> responseClass, oy.b<T> listener,
	                   oy.a errorListener) {
		this(0, url, responseClass, listener, errorListener);
	}

	@Override
	protected oy<T> a(ot response) {
		oy<T> result;
		try {
			String jsonString = new String(response.b,
					pm.a(response.c, "utf-8"));
			result = oy.a(JsonUtils.fromJson(jsonString, responseClass),
					pm.a(response));
		} catch (UnsupportedEncodingException e) {
			result = oy.a(new ov(e));
		}
		return result;
	}

	@Override
	protected void b(T response) {
		successListener.a(response);
	}

}
