/*
 * Keeps videos for offline play and deletes kept ones, tying together KeepVideoDao records, video
 * files in storage, DownloadManager and event logs. Single videos go from keepVideo or
 * downloadKeptVideo through keepVideoAndStart to saveKeepVideo. That method stores a KeepVideo
 * record and runs KeepVideoTask, which either starts a download or moves a file already on disk.
 * keepVideos does the batch version inline. Each save path first resolves the storage root and
 * stores nothing when that root lies in the cache. Deletion runs on a background thread under the
 * class lock and reports back through DeleteCallback on the thread that asked for it.
 */
package unnamed;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.content.KeptVideoContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class KeepVideoHelper {

    /**
     * 缓存视频
     */
    public static void keepVideo(Context context, BaseAdapter adapter, Video video, String from, boolean autoShow) {
        // A stored record for the same wid means the video is already kept, so only a toast is
        // shown. Otherwise keeping starts with the hint on, and cht is 0 in the log.
        KeepVideo v = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
        if (v != null) {
            ListUtils.showToast(context, R.string.video_keeped, Toast.LENGTH_SHORT);
        } else {
            keepVideoAndStart(context, adapter, video, from, autoShow, true, 0);
        }
    }

    /**
     * 缓存视频
     */
    public static void keepVideoAndPlay(Context context, Video video, String from, VideoFavorHelper.FavorCallback callback) {
        // Runs the same steps as keepVideoAndStart, written out inline, with autoShow false,
        // showHint true and cht fixed at 0.
        KeepVideo v = DaoProvider.getDao(KeepVideoDao.class).load(video.wid);
        if (v != null) {
            ListUtils.showToast(context, R.string.video_keeped, Toast.LENGTH_SHORT);
        } else {
            // 缓存不自动显示
            saveKeepVideo(context, null, video, false, true);
            new PlayListRequest(context, video, from).start();

            // ====== log
            EventLogger.getInstance().logEvent("likv", new String[] {
                    "wid:" + video.wid, "refer:" + from, "ctag:" + video.ctag, "type:2", "cht:0" });
        }
    }

    /**
     * 缓存全部视频
     */
    public static void keepVideos(Context context, BaseAdapter adapter, List<Video> videos, String from) {
        // The root path must be resolved before isRootPathInCache is asked. When it lies in the
        // cache, no record is written: a failure event is logged before the dialog is shown.
        RootPathManager.resolveRootPath();
        if (RootPathManager.isRootPathInCache()) {
            EventLogger.getInstance().logEvent("cache_download", new String[]{ "type_result:" + String.valueOf(false) });
            AlertUtils.showCustomDialog(context, "当前存储路径不支持下载视频,请安装存储卡后再试", "确定", "",
                    null, null);
        } else {
            List<KeepVideo> validVideos = new ArrayList<KeepVideo>();
            String wids = "";
            int count = videos.size();
            // The first video gets the largest favtime. For example, with 3 videos and now = T,
            // the values are T+3, T+2 and T+1, so input order is kept as a descending favtime.
            long favtime = System.currentTimeMillis() + count;
            for (int i = 0; i < count; i++) {
                KeepVideo video = new KeepVideo(videos.get(i));
                video.seqEvent = System.currentTimeMillis();
                video.favtime = favtime - i;
                // Builds a comma-joined id list for the log. For example, "a,b,c" is later turned
                // into "a~b~c" by the replaceAll in the bd event.
                wids += (i == 0 ? video.wid : (","+video.wid));
                // Any ZeromVideo record with the same wid is deleted before the keep record is
                // written.
                removeZeromVideo(video);
                // Videos whose file is already on disk are written by markLocalDownloaded itself
                // and left out of validVideos, so they are not queued again.
                if(!markLocalDownloaded(video)) {
                    video.keepDownload = 2;
                    validVideos.add(video);
                }
            }

            if (!ListUtils.isEmpty(validVideos)) {
                // All new records are saved in one call, but only the first of them is handed to
                // startKeepDownload here.
                DaoProvider.getDao(KeepVideoDao.class).saveList(validVideos, true);
                DownloadManager.getInstance().startKeepDownload(validVideos.get(0));
                // A play-list request is made only when exactly one video is new, and it is built
                // from the first video of the input list.
                if (validVideos.size() == 1) {
                    new PlayListRequest(context, videos.get(0), from).start();
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // ====== log
            EventLogger.getInstance().logEvent("bd", new String[]{ "wids:" + wids.replaceAll("[\\,]", "~") });
        }
    }

    /**
     * 删除对应的ZeromVideo记录
     */
    private static void removeZeromVideo(Video video) {
        // Loads by wid and deletes only when a record exists, so a missing record is a no-op.
        ZeromVideo zeromVideo = DaoProvider.getDao(ZeromVideoDao.class).load(video.wid);
        if (zeromVideo != null) {
            DaoProvider.getDao(ZeromVideoDao.class).delete(zeromVideo);
        }
    }

    /**
     * 检查视频是否已经下载到本地
     */
    private static boolean markLocalDownloaded(KeepVideo video) {
        // On a hit, the record is marked keepDownload 2 and downloadStatus 3, written with
        // insertOrUpdate, and the file is moved from its local path into the storage dir. The
        // method then returns true so the caller skips the video.
        if (FileUtils2.hasLocalFile(video.wid)) {
            video.keepDownload = 2;
            video.downloadStatus = 3;
            DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate(video);
            FileUtils2.moveVideoFile(FileUtils2.getLocalPath(video.wid),
                    FileUtils2.getStorageDir(), video.wid, true);
            return true;
        }
        return false;
    }

    /**
     * 根据wid获取视频信息并缓存
     */
    public static void downloadKeptVideo(final Context context, final String wid, final String from) {
        // A blank wid returns silently, with no request and no toast.
        if (StringUtils.isBlank(wid)) {
            return;
        }

        // Fetches the video info for the wid. Each failure route (auth failure, error, or a null
        // or empty result) ends in the same 下载失败 toast.
        ObjectRequest request = new ObjectRequest() {

            @Override
            protected void onSuccess(Object object) {
                KeptVideoContent content = (KeptVideoContent) object;
                handleResult(content);
            }

            @Override
            protected String generalUrl() {
                ApiParams apiParams = new ApiParams();
                apiParams.addParam("video", wid);
                // The URL is the videoInfoUrl with a single video=wid parameter added through
                // ApiParams.
                return UrlConfig.getInstance().buildUrl(apiParams.getParams(),
                        UrlConfig.getInstance().videoInfoUrl);
            }

            @Override
            protected void onAuthFailure(int code) {
                ListUtils.showToast(context, "下载失败", Toast.LENGTH_SHORT);
            }

            @Override
            protected void onError(int code, VolleyError error) {
                ListUtils.showToast(context, "下载失败", Toast.LENGTH_SHORT);
            }

            // Only the first returned video is kept, with autoShow and showHint on, and cht 1 in
            // the likv log instead of the 0 used by keepVideo.
            protected void handleResult(KeptVideoContent content) {
                if (content == null || ListUtils.isEmpty(content.videos)) {
                    ListUtils.showToast(context, "下载失败", Toast.LENGTH_SHORT);
                } else {
                    // 自动显示, 自动提示
                    keepVideoAndStart(context, null, content.videos.get(0), from, true, true, 1);
                }
            }
        };
        request.start(KeptVideoContent.class);
    }

    /**
     * Calls saveKeepVideo, then starts the play-list request and logs likv whether or not
     * saveKeepVideo stored a record. The cht value is written to the log exactly as given.
     */
    public static void keepVideoAndStart(Context context, BaseAdapter adapter, Video video,
                                          String from, boolean autoShow, boolean showHint, int cht) {
        saveKeepVideo(context, adapter, video, autoShow, showHint);
        new PlayListRequest(context, video, from).start();

        // ====== log
        EventLogger.getInstance().logEvent("likv" ,new String[]{ "wid:" + video.wid,
                "refer:" + from, "ctag:" + video.ctag, "type:2", "cht:" + cht });
    }

    /**
     * 缓存视频保存判断
     */
    private static void saveKeepVideo(final Context context, BaseAdapter adapter, Video video,
                                      boolean autoShow, boolean showHint) {
        // The root is resolved before the cache check below. The empty message 124 is posted only
        // when both the application instance and its handler exist.
        RootPathManager.resolveRootPath();
        if (WaquApplication.getInstance()!= null && WaquApplication.getInstance().getHandler() != null) {
            WaquApplication.getInstance().getHandler().sendEmptyMessage(124);
        }
        if (RootPathManager.isRootPathInCache()) {
            // Here the failure event is logged only when the dialog's positive button is clicked,
            // unlike keepVideos, which logs before showing its dialog.
            AlertUtils.showCustomDialog(context, "当前存储路径不支持下载视频,请安装存储卡后再试", "确定", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.getInstance().logEvent("cache_download",
                            new String[] { "type_result:" + String.valueOf(false) });
                }
            }, null);
        } else {
            // The record gets keepDownload 2 and both timestamps set to now, and is stored with
            // addVideo before the task is created.
            KeepVideo keepVideo = new KeepVideo(video);
            keepVideo.seqEvent = System.currentTimeMillis();
            keepVideo.favtime = System.currentTimeMillis();
            keepVideo.keepDownload = 2;
            DaoProvider.getDao(KeepVideoDao.class).addVideo(keepVideo);
            // AsyncTask.execute must be called on the UI thread; onPreExecute then shows toasts
            // and sends broadcasts on that thread.
            new KeepVideoTask(context, keepVideo, autoShow, showHint).execute();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static void deleteVideo(final Context context, final Video video, final String from,
                                   final DeleteCallback callback) {
        // The progress dialog exists only for an Activity context and is null otherwise. Dismissal
        // in onComplete is guarded by the same instanceof check.
        final ProgressDialog dialog = context instanceof Activity ?
                DialogUtils.showProgress(context, "正在删除下载的视频") : null;
        // The list is cleared after completion. A second deletion run that reaches the locked
        // block later then finds it empty and returns without doing anything.
        final List<Video> videos = Collections.synchronizedList(new ArrayList<Video>());
        videos.add(video);
        deleteVideos(context, videos, from, new DeleteCallback() {

            @Override
            public void onComplete() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
                videos.clear();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Null or empty input returns at once. Files are removed only when from is pmym_f or pmyv; for
     * any other value nothing is deleted and the callback is not called.
     */
    public static void deleteVideos(final Context context, final Collection<Video> videos,
                                    final String from, final DeleteCallback callback) {
        if (videos == null  || videos.isEmpty()) {
            return;
        }

        if ("pmym_f".equals(from)
                || "pmyv".equals(from)) {
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // Looper thread, such as the UI thread. The toast and callback are posted back to it.
            final Handler handler = new Handler();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Locking on the class object serializes overlapping deletion runs.
                    synchronized (KeepVideoHelper.class) {
                        if (videos.isEmpty()) {
                            return;
                        }

                        // userInfo stays null if the session lookup throws, and is passed as is
                        // into getUserVideoPath.
                        UserInfo userInfo = null;
                        try {
                            userInfo = Session.getInstance().getUserInfo();
                        } catch (SessionException e) {
                            Logger.error(e);
                        }
                        boolean needDownloadNext = false;
                        StringBuilder keepVideosLog = new StringBuilder();
                        try {
                            for (Video v : videos) {
                                String wid = v.wid;
                                KeepVideo keepVideo = DaoProvider.getDao(KeepVideoDao.class).load(wid);
                                // A record with downloadStatus 1 makes the loop stop all downloads
                                // before its file is removed. needDownloadNext then restarts the
                                // queue once, after the loop.
                                if (keepVideo != null && keepVideo.downloadStatus == 1) {
                                    needDownloadNext = true;
                                    // 正在下载的视频, 先停止下载
                                    DownloadManager.getInstance().stopAllDownloads();
                                }

                                FileUtils2.removeVideoFile(wid, FileUtils2.getUserVideoPath(userInfo, wid));
                                // Each element must be a KeepVideo at runtime. Any exception ends
                                // the loop, is logged, and the broadcast, log and callback below
                                // still run.
                                DaoProvider.getDao(KeepVideoDao.class).delete((KeepVideo) v);
                                
                                // ====== log
                                if (Session.getInstance().isLogined()) {
                                    // Ids are collected only for a logged-in session, each
                                    // followed by "~". For example, two videos give "a~b~".
                                    keepVideosLog.append(wid).append("~");
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        if (needDownloadNext) {
                            DownloadManager.getInstance().startNextPriority();
                        }

                        Intent intent = new Intent();
                        intent.setAction("action_edit_delete_video");
                        WaquApplication.getInstance().sendBroadcast(intent);

                        // ====== log
                        EventLogger.getInstance().logEvent("delfile", new String[]{
                                "wids:" + keepVideosLog.toString(), "refer:" + from, "type:0" });

                        // The toast and callback run on the handler's thread, not on this worker
                        // thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ListUtils.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                        });
                    }

                }
            }).start();
        }
    }

    /**
     * Called once, on the deleting caller's thread, after a deletion run finishes.
     */
    public interface DeleteCallback {
        public void onComplete();
    }

    /**
     * KeepVideoTask
     */
    static class KeepVideoTask extends AsyncTask<Void, Integer, Boolean> {

        private KeepVideo video;
        private Context context;
        private boolean autoShow;
        private boolean showHint;

        public KeepVideoTask(Context context, KeepVideo video, boolean autoShow, boolean showHint) {
            this.video = video;
            this.context = context;
            this.autoShow = autoShow;
            this.showHint = showHint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With autoShow, the new record is broadcast as the "video" extra before any download
            // work starts.
            if (autoShow) {
                Intent intent = new Intent(VideoDownloader.ACTION_CHANGE_LOCAL_REDUCE);
                intent.putExtra("video", video);
                Application.getContext().sendBroadcast(intent);
            }

            // With no local file, a download is started and, when showHint is set, a toast reports
            // the network state. No connection gives the "later" text; Wi-Fi or allowed mobile
            // download gives the "started" text; otherwise it says the video was queued and
            // paused. cancel(true) then keeps doInBackground and onPostExecute from running.
            if (!FileUtils2.hasLocalFile(video.wid)) {
                DownloadManager.getInstance().startKeepDownload(video);
                if (showHint) {
                    if (!NetworkUtils.isNetworkConnected(WaquApplication.getInstance())) {
                        ListUtils.showToast(context, "现在网络不畅,稍后下载", Toast.LENGTH_SHORT);
                    } else {
                        if (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) {
                            ListUtils.showToast(context, "开始下载，好了告诉你", Toast.LENGTH_SHORT);
                        } else {
                            ListUtils.showToast(context, "已添加至缓存列表,并自动暂停", Toast.LENGTH_SHORT);
                        }
                    }
                }
                this.cancel(true);
            } else {
                // A local file already exists, so the task goes on to move it in doInBackground.
                if (showHint) {
                    ListUtils.showToast(context, "下载成功", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns moveVideoFile's result, which decides whether onPostExecute reports the new
            // local video.
            return FileUtils2.moveVideoFile(FileUtils2.getLocalPath(video.wid), FileUtils2
                    .getStorageDir(), video.wid, false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only a successful move notifies LocalVideoUpdater and sends the
            // action_copy_local_video broadcast.
            if (result) {
                LocalVideoUpdater.onLocalVideoAdded(video);
                Intent intent = new Intent();
                intent.setAction("action_copy_local_video");
                WaquApplication.getInstance().sendBroadcast(intent);
            }
        }
    }
}
