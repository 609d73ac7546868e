/*
 * Sends comment actions to the server: posting, replying, deleting, praising and reporting. Each
 * builds a one-off anonymous request whose getPostParams adds its own fields to
 * CommonParams2.createParams() and whose URL comes from UrlConfig. Post, reply and delete show a
 * progress dialog only when the context is a live Activity, and close it through a local
 * dismissProgress on every outcome. Results reach the caller through CommentCallback or
 * CommentDeleteListener. Where a server msg is present and not blank, it replaces the default
 * toast text. All the reply entry points funnel into sendReply.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Comment;
import com.belvilor.android.framework.store.model.Snap;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.article.model.Article;
import com.telvotra.android.vertical_s_henanyuju.comment.wrapper.CommentWrapper;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

public class CommentManager {
	/**
	 * These constants are sent as the "type" parameter; replyComment holds "dynamic", the type
	 * replyToDynamic uses.
	 */
	public static final String videoType = "video";
	public static final String replyComment = "dynamic";
	public static final String qudianType = "qudian";
	public static final String articleType = "article";
	public static final String detailType = "detail";
	
	
	/**
	 * onPosted receives true when the server marks the item as pending audit. onFailed covers auth
	 * failure, network error, a null result and a success flag of false.
	 */
	public interface CommentCallback {
		public void onPosted(boolean isAudit);
		public void onFailed();
	}
	
	/**
	 * A blank comment text returns at once, with no dialog, request, toast or callback.
	 * sourceImgUrl is sent as imgUrl only when it is not blank.
	 */
	public void postComment(final Context context, final String type, final String sourceId, final String sourceImgUrl, final String context2, final CommentCallback callback) {
		if (StringUtils.isBlank(context2)) {
			return;
		}

		// The dialog is null for a null, non-Activity or finishing context, which is what lets
		// dismissProgress cast context to Activity after its null check.
		final ProgressDialog progressDialog = (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) ? null : DialogUtils.showProgress(context, "正在发表评论...");
		new ObjectRequest() {
			
			@Override
			protected void onSuccess(Object obj) {
				handleResult((ResultInfoContent) obj);
			}
			
			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().opinionUrl;
			}
			
			// rid identifies the commented item, type selects its kind, and context carries the
			// comment text itself.
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				params.put("rid", sourceId);
				params.put("type", type);
				params.put("context", context2);
				if (StringUtils.isNotBlank(sourceImgUrl)) {
					params.put("imgUrl", sourceImgUrl);
				}
				return params;
			}
			
			// Retries are off and the timeout is 1000*10 = 10000 ms, for this post and for
			// sendReply alike.
			protected boolean needRetry() {
				return false;
			}
			
			protected int getTimeOutMs() {
				return 1000*10;
			}
			
			@Override
			protected void onAuthFailure(int errorCode) {
				// Both failure paths notify the callback first, then toast, then close the dialog.
				if(callback != null) {
					callback.onFailed();
				}
				ListUtils.showToast(context, "登录状态过期,请重新登录", Toast.LENGTH_SHORT);
				dismissProgress();
			}
			
			@Override
			protected void onError(int errorCode, VolleyError error) {
				if(callback != null) {
					callback.onFailed();
				}
				ListUtils.showToast(context, "评论发表失败", Toast.LENGTH_SHORT);
				dismissProgress();
			}
			
			// Here the dialog is closed before callbacks and toasts run; sendReply closes it last
			// instead.
			protected void handleResult(ResultInfoContent resultInfo) {
				dismissProgress();
				if (resultInfo == null) {
					if(callback != null) {
						callback.onFailed();
					}
					ListUtils.showToast(context, "评论发表失败", Toast.LENGTH_SHORT);
				} else if (resultInfo.success) {
					// isAudit is true only when before equals "audit" exactly; null or any other
					// value counts as published directly.
					boolean isAudit = StringUtils.isNotBlank(resultInfo.before) && "audit".equals(resultInfo.before);
					if(callback != null) {
						callback.onPosted(isAudit);
					}
					if(isAudit) {
						ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "发表成功,已进入审核");
					} else {
						ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "发表成功");
					}
				} else {
					if(callback != null) {
						callback.onFailed();
					}
					ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "评论发表失败,请重试");
				}
			}
			
			private void dismissProgress() {
				// The cast is reached only with a non-null dialog, which postComment creates only
				// for an Activity context; a finishing Activity is skipped so its window is not
				// touched.
				if (progressDialog != null && !((Activity) context).isFinishing()) {
					progressDialog.dismiss();
				}
			}
		}.start(1, ResultInfoContent.class);
	}
	
	/**
	 * 回复动态评论(对动态评论回复)
	 * @param comment
	 */
	public void replyToDynamic(Context context, DynamicInfo dynamicInfo, Comment comment, String img, String comment2, CommentCallback callback) {
		// A null dynamicInfo sends an empty id, which sendReply rejects with a toast and no
		// request.
		sendReply(context, replyComment, dynamicInfo == null ? "" : dynamicInfo.trId, comment.id, comment.building, img, comment2, callback);
	}
	
	public void replyToVideo(Context context, Video video, Comment comment, String img, String comment2, CommentCallback callback) {
		sendReply(context, CommentManager.videoType, video.wid, comment.id, comment.building,img, comment2, callback);
	}
	
	public void replyToQudian(Context context, Snap snap, Comment comment, String img, String comment2, CommentCallback callback) {
		sendReply(context, qudianType, snap.qudianId, comment.id, comment.building, img, comment2, callback);
	}
	
	/**
	 * Takes raw type, target id and comment id for callers that hold no model object.
	 */
	public void replyTo(Context context,String objectType,String objectId, String commentId, String cBuilding, String img, String comment2, CommentCallback callback) {
		sendReply(context, objectType, objectId, commentId, cBuilding, img, comment2, callback);
	}
	
	public void replyToArticle(Context context, Article article, Comment comment, String img, String comment2, CommentCallback callback) {
		sendReply(context, CommentManager.articleType, article.articleId, comment.id, comment.building, img, comment2, callback);
	}
	
	/**
	 * 回复评论
	 * @param context
	 * @param objectId
	 * @param commentId
	 * @param comment
	 * @param img for comment
	 */
	private void sendReply(final Context context, final String objectType, final String objectId, final String commentId, final String cBuilding, final String img, final String comment, final CommentCallback callback) {
		// Both the target id and the reply text must be non-blank. Otherwise a toast asks the user
		// to pick a comment first, and no request is made and the callback is not called.
		if (StringUtils.isBlank(objectId) || StringUtils.isBlank(comment)) {
			ListUtils.showToast(context, "请先点击一个评论，再回复", Toast.LENGTH_SHORT);
			return;
		}
		final ProgressDialog progressDialog = (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) ? null : DialogUtils.showProgress(context, "正在回复评论...");
		new ObjectRequest() {
			
			protected void onSuccess(Object obj) {
				handleResult((ResultInfoContent)obj);
			}
			
			protected String generalUrl() {
				return UrlConfig.getInstance().opinionRespondUrl;
			}
			
			// mid and parentBuilding identify the comment being answered, while rid and type
			// identify the item it belongs to.
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams2.createParams();
				params.put("rid", objectId);
				params.put("type", objectType);
				params.put("mid", commentId);
				params.put("parentBuilding", cBuilding);
				if (StringUtils.isNotBlank(img)) {
					params.put("imgUrl", img);
				}
				params.put("context", comment);
				return params;
			}
			
			protected boolean needRetry() {
				return false;
			}
			
			protected int getTimeOutMs() {
				return 1000*10;
			}
			
			@Override
			protected void onAuthFailure(int errorCode) {
				if(callback != null) {
					callback.onFailed();
				}
				ListUtils.showToast(context, "登录状态过期,请重新登录", Toast.LENGTH_SHORT);
				dismissProgress();
			}
			
			@Override
			protected void onError(int errorCode, VolleyError error) {
				if(callback != null) {
					callback.onFailed();
				}
				ListUtils.showToast(context, "回复失败", Toast.LENGTH_SHORT);
				dismissProgress();
			}
			
			// Unlike postComment, the null-result toast here does not take the context.
			protected void handleResult(ResultInfoContent resultInfo) {
				if (resultInfo == null) {
					if(callback != null) {
						callback.onFailed();
					}
					ListUtils.showToast("评论回复失败,请重试");
				} else if (resultInfo.success) {
					boolean isAudit = StringUtils.isNotBlank(resultInfo.before) && "audit".equals(resultInfo.before);
					if(callback != null) {
						callback.onPosted(isAudit);
					}
					if(isAudit) {
						ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "回复成功,已进入审核");
					} else {
						ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "回复成功");
					}
				} else {
					if(callback != null) {
						callback.onFailed();
					}
					ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ?  resultInfo.msg : "评论回复失败,请重试");
				}
				dismissProgress();
			}
			
			private void dismissProgress() {
				if (progressDialog != null && !((Activity) context).isFinishing()) {
					progressDialog.dismiss();
				}
			}
		}.start(1, ResultInfoContent.class);
	}
	
	/**
	 * 删除评论
	 * @param context 
	 * @param commentWrapper 
	 * @param comment
	 */
	public void deleteComment(final Context context, final CommentWrapper commentWrapper, final Comment comment, final CommentDeleteListener listener) {
		// A null comment does nothing, with no dialog or toast.
		if (comment != null) {
			final ProgressDialog progressDialog = (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) ? null : DialogUtils.showProgress(context, "正在删除评论...");
			new ObjectRequest() {

				@Override
				protected void onSuccess(Object obj) {
					handleResult((ResultInfoContent) obj);
				}

				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().deleteOpinionUrl;
				}

				@Override
				protected ArrayMap<String, String> getPostParams() {
					ArrayMap<String, String> params = CommonParams2.createParams();
					params.put("mid", comment.id);
					return params;
				}

				@Override
				protected void onAuthFailure(int errorCode) {
					// Auth failure and error only toast and close the dialog; the listener hears
					// nothing.
					ListUtils.showToast("登录状态过期,请重新登录");
					dismissProgress();
				}

				@Override
				protected void onError(int errorCode, VolleyError error) {
					ListUtils.showToast("删除评论失败!");
					dismissProgress();
				}

				protected void handleResult(ResultInfoContent resultInfo) {
					dismissProgress();
					// A null result or a success of false toasts the server msg when present, else
					// a default failure text.
					if (resultInfo == null || !resultInfo.success) {
						ListUtils.showToast((resultInfo == null || StringUtils.isBlank(resultInfo.msg)) ? "删除评论失败!" : resultInfo.msg);
					} else {
						// The listener receives the same wrapper and comment that were passed in,
						// and only after a successful response.
						if (listener != null) {
							listener.onCommentDeleted(commentWrapper, comment);
						}
						ListUtils.showToast(StringUtils.isNotBlank(resultInfo.msg) ? resultInfo.msg : "删除评论成功!");
					}
				}

				private void dismissProgress() {
					if (progressDialog != null && !((Activity) context).isFinishing()) {
						progressDialog.dismiss();
					}
				}
			}.start(1, ResultInfoContent.class);
		}
	}
	
	public void praiseComment(final Comment comment) {
		if (comment != null) {
			// Logs "uvp" when the comment is already praised and "vp" otherwise, with its sourceId
			// and type. The same request with only mid is sent in both cases.
			EventLogger.getInstance().logEvent(comment.isPraise ? "uvp" : "vp", new String[]{"info:" + comment.sourceId,"type:comment_" + comment.type});
			// No result handling is overridden, so the outcome is left to DefaultCallback.
			new DefaultCallback<ResultInfoContent>() {
				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().opinionPraiseUrl;
				}

				@Override
				protected ArrayMap<String, String> getPostParams() {
					ArrayMap<String, String> params = CommonParams2.createParams();
					params.put("mid", comment.id);
					return params;
				}
			}.start(1, ResultInfoContent.class);
		}
	}
	
	/**
	 * 举报评论
	 * @param comment
	 */
	public void reportComment(final Comment comment) {
		if (comment != null) {
			// As a TextRequest, any successful body shows the success toast without being read.
			new TextRequest() {

				@Override
				protected void onSuccess(String obj) {
					handleResult((String) obj);
				}

				@Override
				protected String generalUrl() {
					return UrlConfig.getInstance().commentReportUrl;
				}

				@Override
				protected ArrayMap<String, String> getPostParams() {
					ArrayMap<String, String> params = CommonParams2.createParams();
					params.put("commentUid", comment.uid);
					params.put("commentId", comment.id);
					// Null type and sourceId are sent as empty strings.
					params.put("type", comment.type == null ? "" : comment.type);
					params.put("sourceId", comment.sourceId == null ? "" : comment.sourceId);
					return params;
				}

				@Override
				protected void onAuthFailure(int errorCode) {
					ListUtils.showToast("举报失败!");
				}

				@Override
				protected void onError(int errorCode, VolleyError error) {
					ListUtils.showToast("举报失败!");
				}

				protected void handleResult(String content) {
					ListUtils.showToast("举报成功,感谢你伸张正义!");
				}
			}.start(1);
		}
	}
	
	/**
	 * Unlike reportComment, success here needs a parsed result with success true. sourceId is sent
	 * as wid, and content goes as pid only when it is not blank.
	 */
	public void reportContent(final String objType, final String sourceId,final String reason,final String content) {
				new ObjectRequest() {
					@Override
					protected void onSuccess(Object obj) {
						handleResult((ResultInfoContent) obj);
					}

					@Override
					protected String generalUrl() {
						return UrlConfig.getInstance().videoReportUrl;
					}

					@Override
					protected ArrayMap<String, String> getPostParams() {
						ArrayMap<String, String> params = CommonParams2.createParams();
						params.put("reason", reason);
						params.put("wid", sourceId);
						params.put("type", objType);
						if (StringUtils.isNotBlank(content)) {
							params.put("pid", content);
						}
						// fillParams runs on the map after the request-specific fields are added.
						CommonParams2.fillParams(params);
						return params;
					}

					@Override
					protected void onAuthFailure(int errorCode) {
						ListUtils.showToast("举报失败!");
					}

					@Override
					protected void onError(int errorCode, VolleyError error) {
						ListUtils.showToast("举报失败!");
					}

					protected void handleResult(ResultInfoContent resultInfo) {
						ListUtils.showToast((resultInfo == null || !resultInfo.success) ? "举报失败!" : "举报成功,感谢你伸张正义!");
					}

				}.start(1, ResultInfoContent.class);
	}
	
	/**
	 * Called only from deleteComment, after the server reports success.
	 */
	public interface CommentDeleteListener {
		void onCommentDeleted(CommentWrapper commentWrapper, Comment comment);
	}
}
