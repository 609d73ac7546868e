/*
 * Follows or unfollows a search query on the server with one posted request, showing a progress
 * dialog and a toast with the outcome. Both methods do nothing when the activity is already
 * finishing. Each result path goes through a local showResult, which dismisses the dialog and
 * calls the listener only while the activity is alive, and calls it only on success.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.telvotra.android.vertical_s_henanyuju.live.content.ResultInfoContent;

public class VideoFollowHelper {

    /**
     * onFollowed comes only from followSearchVideos and onUnfollowed only from
     * unfollowSearchVideos, each after a successful result.
     */
    public interface FollowListener {
        void onFollowed();
        void onUnfollowed();
    }

    /**
     * 关注搜索视频
     */
    public void followSearchVideos(final Activity activity, final String query, final String refer,
                                   final FollowListener listener) {
        // A finishing activity gets no dialog, no request and no log event.
        if (!activity.isFinishing()) {
            final ProgressDialog dialog = DialogUtils.showProgress(activity, "正在关注搜索的视频...");
            // The request posts the query plus the common parameters to the saveSearchQudanUrl
            // address.
            ObjectRequest request = new ObjectRequest() {
                @Override
                protected void onSuccess(Object object) {
                    ResultInfoContent resultInfo = (ResultInfoContent) object;
                    handleResult(resultInfo);
                }

                @Override
                protected String generalUrl() {
                    return UrlConfig.getInstance().saveSearchQudanUrl;
                }

                @Override
                protected ArrayMap<String, String> getPostParams() {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("query", query);
                    CommonParams2.fillParams(params);
                    return params;
                }

                @Override
                protected void onAuthFailure(int code) {
                    // Auth failures and network errors both end in the same retry message.
                    showResult(false, "关注失败,请重试");
                }

                @Override
                protected void onError(int code, VolleyError error) {
                    showResult(false, "关注失败,请重试");
                }

                // A null result fails with the default message. A success flag of false shows the
                // server's msg, or 关注失败 when it is blank.
                protected void handleResult(ResultInfoContent resultInfo) {
                    if (resultInfo == null) {
                        showResult(false, "关注失败,请重试");
                    } else {
                        if (resultInfo.success) {
                            showResult(true, "关注成功");
                        } else {
                            showResult(false,
                                    StringUtils.isBlank(resultInfo.msg) ? "关注失败" : resultInfo.msg);
                        }
                    }
                }

                // While the activity is finishing nothing happens here, so the dialog is not
                // dismissed and no toast appears.
                private void showResult(boolean success, String msg) {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                        if (success) {
                            if (listener != null) {
                                listener.onFollowed();
                            }
                        }
                        ListUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                }
            };
            // The event is logged right after the request starts, before any result, so it records
            // the attempt rather than the outcome.
            request.start(1, ResultInfoContent.class);

            // ====== log
            EventLogger.getInstance().logEvent("lqd", new String[] { "qdid:"
                    + query, "refer:" + refer});
        }
    }

    /**
     * 取消关注
     */
    public void unfollowSearchVideos(final Activity activity, final String query, final String refer, final FollowListener listener) {
        // Mirrors followSearchVideos but uses cancelSearchQudanUrl, and calls onUnfollowed on
        // success.
        if (!activity.isFinishing()) {
            final ProgressDialog dialog = DialogUtils.showProgress(activity, "正在取消关注搜索的视频...");
            ObjectRequest request = new ObjectRequest() {
                @Override
                protected void onSuccess(Object object) {
                    ResultInfoContent resultInfo = (ResultInfoContent) object;
                    handleResult(resultInfo);
                }

                @Override
                protected String generalUrl() {
                    return UrlConfig.getInstance().cancelSearchQudanUrl;
                }

                @Override
                protected ArrayMap<String, String> getPostParams() {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("query", query);
                    CommonParams2.fillParams(params);
                    return params;
                }

                @Override
                protected void onAuthFailure(int code) {
                    showResult(false, "取消关注失败,请重试");
                }

                @Override
                protected void onError(int code, VolleyError error) {
                    showResult(false, "取消关注失败,请重试");
                }

                protected void handleResult(ResultInfoContent resultInfo) {
                    if (resultInfo == null) {
                        showResult(false, "取消关注失败,请重试");
                    } else {
                        if (resultInfo.success) {
                            showResult(true, "取消关注成功");
                        } else {
                            // Here a blank server msg falls back to the text that includes the
                            // retry hint.
                            showResult(false,
                                    StringUtils.isBlank(resultInfo.msg) ? "取消关注失败,请重试" : resultInfo.msg);
                        }
                    }
                }

                // As in the follow flow, nothing is shown or dismissed once the activity is
                // finishing.
                private void showResult(boolean success, String msg) {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                        if (success) {
                            if (listener != null) {
                                listener.onUnfollowed();
                            }
                        }
                        ListUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                }
            };
            // Logged as ulqd right after the request starts, whatever its outcome.
            request.start(1, ResultInfoContent.class);

            // ====== log
            EventLogger.getInstance().logEvent("ulqd", new String[] { "qdid:"
                    + query, "refer:" + refer});
        }
    }
}
