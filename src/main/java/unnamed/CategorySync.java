/*
 * Fetches the recommended topic navigation as a CategoryContent object and replaces the locally
 * stored category list with the one returned. startSync requests only when the session yields a
 * user. Auth failures, network errors, a null response and exceptions while saving all reach the
 * optional listener's onFailure.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.CategoryDao;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.content.CategoryContent;

@SuppressWarnings("rawtypes")
public class CategorySync extends ObjectRequest {

	private final CategoryCallback listener;

	@SuppressWarnings("unchecked")
	@Override
	protected void onSuccess(Object o) {
		handleCategories((CategoryContent) o);
	}

	public CategorySync(CategoryCallback listener) {
		this.listener = listener;
	}

	public void startSync() {
		UserInfo user = null;
		try {
			user = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
			Logger.log(e);
		}
		if (user != null) {
			start(CategoryContent.class);
		}
	}

	@Override
	protected String generalUrl() {
		ApiParams ap = new ApiParams();
		return UrlConfig.getInstance().buildUrl(ap.getParams(), UrlConfig.getInstance().recommTopicNavUrl);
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
	 * An empty or missing userCateList leaves the stored categories untouched but still reports
	 * completion. Only a non-empty list causes the old rows to be deleted and the new ones saved,
	 * in that order.
	 */
	protected void handleCategories(CategoryContent content) {
		try {
			if (content != null) {
				// Logs a size of 0 when the list is null or empty.
				Logger.log("-----> category sync category list size  = " + (ListUtils.isEmpty(content.userCateList) ? 0 : content.userCateList.size()));
				if (!ListUtils.isEmpty(content.userCateList)) {
					DaoProvider.getDao(CategoryDao.class).deleteAll();
					DaoProvider.getDao(CategoryDao.class).saveList(content.userCateList, false);
				}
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
