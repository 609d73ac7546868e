/*
 * Each public method validates its input, then calls post with a URL, one id parameter and the
 * refer value. post sends a POST through ObjectRequest and reports success as true, and auth
 * failure or any error as false, through the private Result callback. On success, favorite and
 * unfavorite update the Article objects in place and show toasts. deleteHistory leaves the outcome
 * to its DeleteHistoryCallback.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.content.PriviligeContent;

import java.util.List;

/**
 * Favourites and watch history of articles on the server: favourite one article, unfavourite
 * several, delete several from the history. Unfavourited articles are announced with the
 * "action_article_fav_change" broadcast (extra "extra_articles", the articles as JSON), which the
 * favourites screen uses to drop them from its list.
 */
public class ArticleFavoriteManager {

	public interface FavoriteCallback {
		void onFavorited();
	}

	public interface UnfavoriteCallback {
		void onUnfavorited();
	}

	public interface DeleteHistoryCallback {
		void onDeleted();

		void onDeleteFailed();
	}

	/**
	 * A null article or blank id returns silently, with no request, toast or callback.
	 */
	public void favorite(final Context context, final Article article, final String refer, final FavoriteCallback callback) {
		if (article == null || StringUtils.isBlank(article.articleId)) {
			return;
		}
		post(UrlConfig.getInstance().favArticleUrl, "articleId", article.articleId, refer, new Result() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					// The local flag and count change only after the server accepts, so the screen
					// matches the server.
					article.isFav = true;
					article.favCount++;
					ListUtils.showToast(context, "收藏成功", Toast.LENGTH_SHORT);
					if (callback != null) {
						callback.onFavorited();
					}
				} else {
					ListUtils.showToast(context, "收藏失败，请重试", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * @param showTip tell the user the result with a toast
	 */
	public void unfavorite(final Context context, final List<Article> articles, String refer, final UnfavoriteCallback callback,
			final boolean showTip) {
		if (ListUtils.isEmpty(articles)) {
			return;
		}
		// All articles go in one request as a comma-separated id list.
		post(UrlConfig.getInstance().deleteFavArticlesUrl, "articleIds", joinIds(articles), refer, new Result() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					for (Article article : articles) {
						article.isFav = false;
						// Guarded so a count that is already 0 does not go negative.
						if (article.favCount > 0) {
							article.favCount--;
						}
					}
					Intent intent = new Intent("action_article_fav_change");
					intent.putExtra("extra_articles", new Gson().toJson(articles));
					// Broadcast on every success, whether or not a callback or toast follows.
					context.sendBroadcast(intent);
					if (showTip) {
						ListUtils.showToast(context, "已取消收藏", Toast.LENGTH_SHORT);
					}
					if (callback != null) {
						callback.onUnfavorited();
					}
				} else {
					ListUtils.showToast(context, "取消收藏失败，请重试", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public void deleteHistory(final Context context, List<Article> articles, String refer, final DeleteHistoryCallback callback) {
		if (ListUtils.isEmpty(articles)) {
			return;
		}
		post(UrlConfig.getInstance().deleteArticleWatchUrl, "articleIds", joinIds(articles), refer, new Result() {
			@Override
			public void onResult(boolean success) {
				// With a null callback nothing is reported, not even the failure toast.
				if (callback == null) {
					return;
				}
				if (success) {
					callback.onDeleted();
				} else {
					ListUtils.showToast(context, "删除失败，请重试", Toast.LENGTH_SHORT);
					callback.onDeleteFailed();
				}
			}
		});
	}

	/**
	 * Skips null articles and blank ids without leaving empty slots: "a", null, "b" gives "a,b"; a
	 * list with no usable id gives "".
	 */
	private static String joinIds(List<Article> articles) {
		StringBuilder ids = new StringBuilder();
		for (Article article : articles) {
			if (article != null && StringUtils.isNotBlank(article.articleId)) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(article.articleId);
			}
		}
		return ids.toString();
	}

	private interface Result {
		void onResult(boolean success);
	}

	private void post(final String url, final String key, final String value, final String refer, final Result result) {
		// The response is parsed as PriviligeContent but never read; any successful response
		// counts as success.
		new ObjectRequest<PriviligeContent>() {
			@Override
			public String generalUrl() {
				return url;
			}

			@Override
			public ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				params.put(key, value);
				// A null refer is sent as an empty string.
				params.put("refer", refer == null ? "" : refer);
				return params;
			}

			@Override
			protected void onSuccess(PriviligeContent response) {
				result.onResult(true);
			}

			@Override
			protected void onAuthFailure(int status) {
				result.onResult(false);
			}

			@Override
			protected void onError(int status, VolleyError error) {
				result.onResult(false);
			}
		}.start(1, PriviligeContent.class);
	}
}
