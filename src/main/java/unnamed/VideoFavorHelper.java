/*
 * Adds videos to the user's saved collection and removes them through network requests, then
 * copies the saved flag into local video tables and notifies the app. favorList and favorVideo
 * call submitFavorVideos, and favorByWid reaches it through favorVideo once it has fetched the
 * video. submitFavorVideos posts a packed video list and passes the outcome to
 * FavorResponseHandler as a return code and a response body. That handler dismisses any progress
 * dialog, shows toasts and follow-up dialogs, calls markVideosSaved and then
 * FavorCallback.onAdded. unfavorVideo and unfavorCards each send their own delete request and
 * handle the reply inline. updateLocalSaved is the shared step that writes a video's saved flag
 * into the KeepVideo and HisVideo stores.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.CardContent;
import com.telvotra.android.vertical_s_henanyuju.content.FavoriteContent;
import com.telvotra.android.vertical_s_henanyuju.content.KeptVideoContent;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseBatchActionActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFavorHelper {


    /**
     * Notified only after the server reports success: onAdded from FavorResponseHandler, onRemoved
     * from unfavorVideo and unfavorCards.
     */
    public interface FavorCallback {

        void onAdded();

        void onRemoved();
    }

    /**
     * Silent batch favor: no progress dialog, no toasts and no callback. It returns quietly when
     * offline or when the list is null or empty.
     */
    public static void favorList(Context context, List<? extends Video> videoList, String refer) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        if (ListUtils.isEmpty(videoList)) {
            return;
        }

        // The handler gets the same list object that is sent, so markVideosSaved later flags
        // exactly these instances.
        submitFavorVideos(videoList, new FavorResponseHandler(context, null, videoList, refer, false, null));
    }

    /**
     * 根据wid收藏，需要先获取video信息,后收藏
     */
    public static void favorByWid(final Context context, String wid, final String refer) {
        // A null or blank wid returns without any request or feedback.
        if (!StringUtils.isNotBlank(wid)) {
            return;
        }
        // Favoring by wid takes two requests: this one fetches the video info, and on success
        // favorVideo sends the actual favor request with the progress dialog and toasts enabled.
        new ObjectRequest() {

            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                apiParams.addParam("video", wid);
                return UrlConfig.getInstance().buildUrl(apiParams.getParams(), UrlConfig.getInstance().videoInfoUrl);
            }

            @Override
            protected void onSuccess(Object result) {
                // The response is parsed as KeptVideoContent because start is given that class.
                handleContent((KeptVideoContent) result);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                ListUtils.showToast(context, "收藏失败", Toast.LENGTH_SHORT);
            }

            @Override
            protected void onError(int errorCode, VolleyError requestState) {
                ListUtils.showToast(context, "收藏失败", Toast.LENGTH_SHORT);
            }

            protected void handleContent(KeptVideoContent result) {
                // A missing or empty video list counts as a failed favor, shown with the same
                // toast as a network or auth error.
                if (result == null || ListUtils.isEmpty(result.videos)) {
                    ListUtils.showToast(context, "收藏失败", Toast.LENGTH_SHORT);
                    return;
                }
                // Only the first returned video is favored, and FavorCallback is null on this
                // path.
                Video video = result.videos.get(0);
                favorVideo(context, video, refer, true, null);
            }
        }.start(KeptVideoContent.class);
    }

    /**
     * Favors one video. showDialog controls the offline toast, the progress dialog and the result
     * toasts together. context must be an Activity, because the response handler casts it.
     */
    public static void favorVideo(final Context context, Video video, String refer, boolean showDialog, FavorCallback favorCallback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (showDialog) {
                ListUtils.showToast(context, R.string.net_error,
                        Toast.LENGTH_SHORT);
            }
            return;
        }
        // The event is logged before the request is sent, so it is recorded even if the favor
        // later fails.
        EventLogger.getInstance().logEvent("likv", new String[]{"wid:" + video.wid, "refer:" + refer, "ctag:" + video.ctag, "type:" + "1"});
        ProgressDialog progressDialog = null;
        // The dialog is created only when showDialog is true. Otherwise a null dialog is passed
        // on, and the handler skips dismissing it.
        if (showDialog) {
            progressDialog = DialogUtils.showProgressById(context, R.string.video_favor_loading);
            progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
        }

        // Wrapping the single video in a list reuses the batch path, and the size of exactly one
        // turns on the single-video branches in the response handler.
        List<Video> videoList = new ArrayList<>();
        videoList.add(video);
        submitFavorVideos(videoList, new FavorResponseHandler(context, progressDialog, videoList, refer, showDialog, favorCallback));
    }

    /**
     * Turns the raw favor reply into UI feedback and local state. retCode is not read: a null or
     * blank body from an error or auth failure is treated as a failure, whatever the code is.
     */
    static class FavorResponseHandler extends ResultCallback {

        private Context context;
        private ProgressDialog progressDialog;
        private List<? extends Video> videoList;
        private String refer;
        private boolean showDialog;
        private FavorCallback favorCallback;

        private FavorResponseHandler(Context context, ProgressDialog progressDialog, List<? extends Video> videoList, String refer, boolean showDialog, FavorCallback favorCallback) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.videoList = videoList;
            this.refer = refer;
            this.showDialog = showDialog;
            this.favorCallback = favorCallback;
        }

        @Override
        public void onResult(int retCode, String responseString) {
            // The dismiss is skipped once the activity is finishing. The rest of the method still
            // runs.
            if (!((Activity) context).isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            if (StringUtils.isBlank(responseString)) {
                if (showDialog) {
                    ListUtils.showToast(context, context.getString(R.string.favor_fail), Toast.LENGTH_SHORT);
                }
                return;
            }
            // A body that does not map to FavoriteContent leaves this null and is reported as a
            // failure.
            FavoriteContent favoriteContent = JsonUtils.fromJson(responseString, FavoriteContent.class);
            if (favoriteContent == null) {
                if (showDialog) {
                    ListUtils.showToast(context, context.getString(R.string.favor_fail), Toast.LENGTH_SHORT);
                }
                return;
            }
            if (favoriteContent.success) {
                //显示关注趣单弹框
                if (favoriteContent.qudan != null && !favoriteContent.qudan.makeQudan) {
                    if (!((Activity) context).isFinishing()) {
                        // In PlayActivity the activity's own playlist dialog is shown, and the
                        // single-video check below does not apply.
                        if (context instanceof PlayActivity) {// 播放页面单独处理
                            ((PlayActivity) context).showPlaylistDialog(favoriteContent.qudan, true, 0, "");
                        } else if (context instanceof BaseBatchActionActivity) {
                            // hintShown is set after the first dialog, so a batch-action activity
                            // shows this dialog at most once per instance.
                            if (!((BaseBatchActionActivity) context).hintShown) {
                                // With several videos, a batch-action activity shows no follow-up
                                // dialog at all.
                                if (!ListUtils.isEmpty(videoList) && videoList.size() == 1) {
                                    AttentionPlaylistDialog attentionPlaylistDialog = new AttentionPlaylistDialog(context);
                                    // sfrom is "self" when the video's playlist equals the
                                    // returned qudan id and "recom" otherwise. For example,
                                    // playlist "p1" with qudan id "p1" gives "self", and a blank
                                    // playlist gives "recom".
                                    attentionPlaylistDialog.setSfrom(!StringUtils.isBlank(videoList.get(0).playlist) && videoList.get(0).playlist.equals(favoriteContent.qudan.id) ? "self" : "recom");
                                    attentionPlaylistDialog.showAttentionWithVideo(favoriteContent.qudan, videoList.get(0), refer);
                                    ((BaseBatchActionActivity) context).hintShown = true;
                                }
                            }
                        } else {
                            AttentionPlaylistDialog attentionPlaylistDialog = new AttentionPlaylistDialog(context);
                            if (!ListUtils.isEmpty(videoList) && videoList.size() == 1) {
                                attentionPlaylistDialog.setSfrom(!StringUtils.isBlank(videoList.get(0).playlist) && videoList.get(0).playlist.equals(favoriteContent.qudan.id) ? "self" : "recom");
                                attentionPlaylistDialog.showAttentionWithVideo(favoriteContent.qudan, videoList.get(0), refer);
                            } else {
                                attentionPlaylistDialog.setSfrom("self");
                                attentionPlaylistDialog.showAttention(favoriteContent.qudan, refer);
                            }
                        }
                    }
                    // The success toast appears whether or not a follow-up dialog was shown.
                    if (showDialog) {
                        ListUtils.showToast(context, context.getString(R.string.favor_success), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (showDialog) {
                        ListUtils.showToast(context, context.getString(R.string.favor_success), Toast.LENGTH_SHORT);
                    }
                }
                // Local state is updated even when the activity is finishing; only the dialogs
                // depend on it still being alive.
                markVideosSaved(videoList);
                if (favorCallback != null) {
                    favorCallback.onAdded();
                }
            } else {
                if (showDialog) {
                    ListUtils.showToast(context, context.getString(R.string.favor_fail), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Posts the packed video list to the save URL and reduces every outcome to one onResult call:
     * success gives code 200 with the body, and errors or auth failures give their error code with
     * a null body.
     */
    public static void submitFavorVideos(final List<? extends Video> videoList, final ResultCallback resultCallback) {
        new TextRequest() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().saveVideoToQudanUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("videoArray", buildVideoArray());
                CommonParams2.fillParams(params);
                return params;
            }

            // 格式: wid:cid:playlist, 多个视频以";"分隔
            private String buildVideoArray() {
                StringBuilder sb = new StringBuilder();
                // A null or empty list gives an empty videoArray string. The request is still
                // sent.
                if (ListUtils.isEmpty(videoList)) {
                    return sb.toString();
                }

                for (int i = 0, size = videoList.size(); i < size; i++) {
                    Video v = videoList.get(i);
                    // ";" goes before every entry except the first, so there is no leading or
                    // trailing separator.
                    if (i != 0) {
                        sb.append(";");
                    }
                    // A missing topic or a blank playlist leaves an empty field, so every entry
                    // keeps its three colon-separated fields.
                    sb.append(v.wid).append(":").append(v.getTopic() == null ? "" : v.getTopic().cid).append(":").append(StringUtils.isNotBlank(v.playlist) ? v.playlist : "");
                }
                return sb.toString();
            }

            @Override
            protected void onSuccess(String responseString) {
                handleResponse((String) responseString);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // A null callback means the outcome is dropped.
                if (resultCallback != null) {
                    resultCallback.onResult(errorCode, null);
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError requestState) {
                if (resultCallback != null) {
                    resultCallback.onResult(errorCode, null);
                }
            }

            protected void handleResponse(String responseString) {
                if (resultCallback != null) {
                    resultCallback.onResult(200, responseString);
                }
            }
        }.start(1);
    }


    /**
     * 收藏成功后，设置本地状态
     */
    private static void markVideosSaved(List<? extends Video> videoList) {
        if (ListUtils.isEmpty(videoList)) {
            return;
        }

        for (Video video : videoList) {
            video.saved = true;
            updateLocalSaved(video);
        }
        // 发送收藏变化消息
        if (WaquApplication.getInstance().getHandler() != null) {
            WaquApplication.getInstance().getHandler().sendEmptyMessage(106);
        }
        // 收藏单个视频后发送广播
        if (!ListUtils.isEmpty(videoList) && videoList.size() == 1) {
            Intent intent = new Intent("action_video_fav_change");
            intent.putExtra("extra_video", videoList.get(0));
            WaquApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Removes one video by wid. The offline toast and the progress dialog are shown here no matter
     * what showDialog is, and context must be an Activity because of the casts below.
     */
    public static void unfavorVideo(final Context context, final Video video, String refer, boolean showDialog, final FavorCallback favorCallback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ListUtils.showToast(context, R.string.net_error,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The delete event is logged before the request, so failed removals are recorded too.
        EventLogger.getInstance().logEvent("delfile", new String[]{"wid:" + video.wid, "refer:" + refer, "type:" + "1"});
        final ProgressDialog progressDialog = DialogUtils.showProgressById(context, R.string.video_cancel_favor_loading);
        progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
        new TextRequest() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().deleteMadeQudanVideoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("wid", video.wid);
                CommonParams2.fillParams(params);
                return params;
            }

            @Override
            protected void onSuccess(String responseString) {
                handleResponse((String) responseString);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // An auth failure only dismisses the dialog: no toast, no callback, and the video
                // stays flagged as saved.
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError requestState) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
                ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
            }

            protected void handleResponse(String responseString) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }

                if (StringUtils.isBlank(responseString)) {
                    ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    // A malformed body throws inside the try block and ends in the failure toast
                    // plus a logged exception.
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Success needs a "success" key that optBoolean reads as true, so a missing
                    // key or a false value is reported as a failure.
                    if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                        ListUtils.showToast(context, context.getString(R.string.cancel_favor_success), Toast.LENGTH_SHORT);
                        // The saved flag is cleared only after server success, so local tables are
                        // never changed for a failed removal.
                        video.saved = false;
                        updateLocalSaved(video);
                        if (favorCallback != null) {
                            favorCallback.onRemoved();
                        }
                        // Sent after the callback, with the same action and extra name used for
                        // single-video favors in markVideosSaved.
                        Intent intent = new Intent("action_video_fav_change");
                        intent.putExtra("extra_video", video);
                        WaquApplication.getInstance().sendBroadcast(intent);
                    } else {
                        ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    Logger.logException(e);
                }
            }
        }.start(1);
    }

    /**
     * Batch removal of the cards' videos in one request. cards must not be null, and each card
     * must hold a video, since both are dereferenced before any request is sent.
     */
    public static void unfavorCards(final Context context, final List<CardContent.Card> cards, String refer, boolean showDialog, final FavorCallback favorCallback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ListUtils.showToast(context, R.string.net_error,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The wids are joined with commas, with none after the last one: cards with wids "a", "b",
        // "c" give "a,b,c". An empty list gives "".
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cards.size(); i++) {
            if (i == cards.size() - 1) {
                sb.append(cards.get(i).video.wid);
            } else {
                sb.append(cards.get(i).video.wid + ",");
            }
        }
        // All wids are logged as one comma-joined value in a single event.
        EventLogger.getInstance().logEvent("delfile", new String[]{"wid:" + sb.toString(), "refer:" + refer, "type:" + "1"});
        final ProgressDialog progressDialog = DialogUtils.showProgressById(context, R.string.video_cancel_favor_loading);
        progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
        new TextRequest() {

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().deleteMadeQudanVideoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("wid", sb.toString());
                CommonParams2.fillParams(params);
                return params;
            }

            @Override
            protected void onSuccess(String responseString) {
                handleResponse((String) responseString);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // As in unfavorVideo, an auth failure ends silently with no toast and no callback.
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onError(int errorCode, VolleyError requestState) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
                ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
            }

            protected void handleResponse(String responseString) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }

                if (StringUtils.isBlank(responseString)) {
                    ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                        ListUtils.showToast(context, context.getString(R.string.cancel_favor_success), Toast.LENGTH_SHORT);
                        // Every card's video is cleared locally, but only after the server
                        // confirms the whole batch.
                        for (CardContent.Card card : cards) {
                            card.video.saved = false;
                            updateLocalSaved(card.video);
                        }
                        // The callback fires once for the whole batch. Unlike unfavorVideo, this
                        // path sends no broadcast.
                        if (favorCallback != null) {
                            favorCallback.onRemoved();
                        }
                    } else {
                        ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    ListUtils.showToast(context, context.getString(R.string.cancel_favor_fail), Toast.LENGTH_SHORT);
                    Logger.logException(e);
                }
            }
        }.start(1);
    }

    /**
     * Copies video.saved into the KeepVideo row with update and into the HisVideo row with
     * insertOrUpdate, each only if a row for the wid already exists. A null video does nothing.
     */
    private static void updateLocalSaved(Video video) {
        if (video == null) return;
        KeepVideo kv = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
        if (kv != null) {
            kv.saved = video.saved;
            DaoProvider.getDao(KeepVideoDao.class).update(kv);
        }
        HisVideo hv = DaoProvider.getDao(HisVideoDao.class).load(video.wid);
        if (hv != null) {
            hv.saved = video.saved;
            DaoProvider.getDao(HisVideoDao.class).insertOrUpdate(hv);
        }
    }
}
