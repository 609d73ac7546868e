/*
 * Requests the recommended tab navigation as raw text and caches a non-blank response in app-wide
 * preferences under flag_video_category. The outcome is reported through an optional
 * CategoryCallback. startFetch issues the request only once the session yields a user.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;

public class CategoryFetch extends TextRequest {

	private final CategoryCallback listener;

	@Override
	protected void onSuccess(String o) {
		handleResponse((String) o);
	}

	public CategoryFetch(CategoryCallback listener) {
		this.listener = listener;
	}

	/**
	 * If the session throws or has no user, the exception is logged and neither callback method is
	 * called.
	 */
	public void startFetch() {
		UserInfo user = null;
		try {
			user = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
			Logger.log(e);
		}
		if (user != null) {
			start();
		}
	}

	@Override
	protected String generalUrl() {
		ApiParams ap = new ApiParams();
		return UrlConfig.getInstance().buildUrl(ap.getParams(), UrlConfig.getInstance().recommTabNavUrl);
	}

	@Override
	protected void onAuthFailure(int retCode) {
		if (listener != null) {
			listener.onFailure();
		}
	}

	@Override
	protected void onError(int retCode, VolleyError errorJson) {
		if (listener != null) {
			listener.onFailure();
		}
	}

	/**
	 * A blank response counts as failure, and any exception while storing is logged and also
	 * reported as failure. With a null listener every outcome is silent.
	 */
	protected void handleResponse(String result) {
		try {
			if (StringUtils.isNotBlank(result)) {
				PrefsHelper.putPrefString("flag_video_category", result);
				if (listener != null) {
					listener.onComplete();
				}
			} else {
				if (listener != null) {
					listener.onFailure();
				}
			}
		} catch (Exception e) {
			Logger.log(e);
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

	public interface CategoryCallback {
		void onComplete();

		void onFailure();
	}
}
