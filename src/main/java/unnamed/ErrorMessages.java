/*
 * Maps a Volley error object to one of three fixed user messages or, for some HTTP statuses, to
 * the error's own message. The checks run in order, so the first matching type wins.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorMessages {

	public static final String NETWORK_ERROR_MESSAGE = "网络异常,请稍后再试!";
	public static final String SERVER_ERROR_MESSAGE = "连接服务器失败!";
	public static final String OFFLINE_MESSAGE = "无网络连接!";

	/**
	 * Example: a ServerError with status 500 matches isNetworkError and gives
	 * SERVER_ERROR_MESSAGE. An error of none of the listed types gives NETWORK_ERROR_MESSAGE.
	 */
	public static String getErrorMessage(Object error) {
		if (error instanceof TimeoutError) {
			return SERVER_ERROR_MESSAGE;
		} else if (isNetworkError(error)) {
			return getServerErrorMessage(error);
		} else if (isOfflineError(error)) {
			return OFFLINE_MESSAGE;
		} else {
			return NETWORK_ERROR_MESSAGE;
		}
	}

	private static boolean isOfflineError(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isNetworkError(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	private static String getServerErrorMessage(Object error) {
		// The cast holds because only ServerError or AuthFailureError reach here, and both are
		// VolleyError subclasses.
		VolleyError requestError = ((VolleyError) error);
		NetworkResponse networkResponse = requestError.networkResponse;
		String errMessage;
		if (networkResponse != null) {
			switch (networkResponse.statusCode) {
				//	获取服务端返回的错误信息
				case 404:
				case 422:
				case 401:
					errMessage = requestError.getMessage();
					break;
				default:
					errMessage = SERVER_ERROR_MESSAGE;
			}
		} else {
			errMessage = NETWORK_ERROR_MESSAGE;
		}

		return errMessage;
	}
}
