/*
 * Runs video downloads one at a time on a single-thread executor owned by a process-wide
 * singleton. download first reuses a local copy when one exists; otherwise it wraps a DownloadTask
 * in a CancellableTask and queues it. DownloadTask parses a play URL, runs a download worker,
 * retries with further parsed URLs while the parse result allows, and ends in reportDownloadEnd.
 * That method logs an event, updates the video's database record and broadcasts the result.
 * Progress reaches an optional Handler through sendProgress, which workers also call via
 * getInstance.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class VideoDownloader {

    public static final String RESULT_EXTRA = "extra_result";
    public static final String EXTRA_VIDEO = "waqu_extra_video";
    public static final String FLAG_DOWNLOAD_RESOLU = "flag_download_resolu";//高清标清设置标志
    public static final int BUFFER_SIZE = 1024 * 4;
    public static final int SIZE_LIMIT = 1024 * 100;
    private static VideoDownloader instance;
    public static final String ACTION_CHANGE_LOCAL_ADD = AppConfig.ACTION_PREFIX + "action_change_local_add";
    public static final String ACTION_CHANGE_LOCAL_REDUCE = AppConfig.ACTION_PREFIX + "action_change_local_reduce";
    /**
     * Refers to the most recently submitted task only; earlier submissions are not tracked here.
     */
    private CancellableTask currentTask;
    private Handler handler;
    private VideoUrlAuther urlParser = new VideoUrlAuther();
    /**
     * One thread, so downloads run in submission order and a later one waits for the current one
     * to finish.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private VideoDownloader() {
    }

    public static synchronized VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    /**
     * Cancelling first lets DownloadTask set its download status and cancel flag. shutdownNow then
     * interrupts the running thread and drops queued tasks. A later download call replaces the
     * shut-down executor.
     */
    public void stop() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        executor.shutdown();
        executor.shutdownNow();
    }

    public void download(DownloadableVideo mvideo) {
        // When a local copy exists and both paths are known, no network work is done. The file is
        // moved if it sits outside the current storage path, the record is marked status 3 with
        // its size on disk, and success is reported directly. An empty path or storage path falls
        // through to a fresh download.
        if (FileUtils2.hasLocalVideo(mvideo.wid)) {
            String path = FileUtils2.getLocalVideoPath(mvideo.wid);
            String storagePath = FileUtils2.getStoragePath();
            if (TextUtils.isEmpty(storagePath) || TextUtils.isEmpty(path)) {
                //如果路径不存在，则重新下载
            } else {
                if (!storagePath.equals(path)) {
                    moveVideoFile(path, storagePath, mvideo.wid, false);
                }
                mvideo.downloadStatus = 3;
                mvideo.fileSize = FileUtils2.getFileSize(mvideo.wid, storagePath);
                if (mvideo instanceof ZeromVideo) {
                    DaoProvider.getDao(ZeromVideoDao.class).update((ZeromVideo) mvideo);
                } else if (mvideo instanceof KeepVideo) {
                    DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate((KeepVideo) mvideo);
                    KeepVideoManager.notifyChanged((KeepVideo) mvideo);
                }
                sendProgress(mvideo, 2, -1, mvideo.fileSize);
                sendResultBroadcast(mvideo, true);
                return;
            }
        }

        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        currentTask = new CancellableTask(new DownloadTask(mvideo));
        executor.submit(currentTask);

        ImageLoaderHelper.loadImage2(mvideo.imgUrl, (ImageLoadingListener) null);

    }

    /**
     * Always sends the add action, carrying the video, the success flag and the app's package
     * name.
     */
    private void sendResultBroadcast(Video video, boolean result) {
        Intent intent = new Intent(ACTION_CHANGE_LOCAL_ADD);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(RESULT_EXTRA, result);
        intent.putExtra("package", Application.getInstance().getPackageName());
        Application.getInstance().sendBroadcast(intent);
    }


    private void moveVideoFile(String originPath, String destPath, String wid, boolean overwrite) {
        FileUtils2.moveFile(originPath, destPath, wid, overwrite);
    }

    private String getDownloadType(Video mves) {
        if (mves instanceof ZeromVideo) {
            return "z";
        } else if (mves instanceof KeepVideo) {
            return "d";
        } else {
            return "";
        }
    }

    /**
     * fstep records where the attempt ended: 0 with no network, 1 when parsing found no URL or
     * every URL failed, 2 after a download attempt that succeeded or was cancelled. The r field is
     * 3 on success and otherwise the current downloadStatus. finfo is empty on success,
     * "user_stop" when a URL existed and the status is not 4, and "all_fail" otherwise.
     */
    private void reportDownloadEnd(boolean result, DownloadableVideo mves, VideoResolu resolu, int fstep) {
        EventLogger.getInstance().logEvent("dve",
                new String[]{
                        "wid:" + mves.wid,
                        "ctag:" + mves.ctag,
                        "seq:" + mves.sequenceId,
                        "r:" + (result ? 3 : mves.downloadStatus),
                        "ft:" + resolu.resoluType,
                        "d:" + mves.duration * 1000l,
                        "h:" + (resolu.playUrl == null ? "" : ListUtils.getHost(resolu.playUrl.url)),
                        "dt:" + getDownloadType(mves),
                        "fstep:" + fstep,
                        "ru:" + resolu.resolu,
                        "finfo:" + (result ? "" : ((resolu.playUrl != null && !TextUtils.isEmpty(resolu.playUrl.url)) ? (mves.downloadStatus != 4 ? "user_stop" : "all_fail") : "all_fail"))
                });

        Logger.log("---------download.end " + mves.wid + " result: " + result);

        // On success a ZeromVideo also triggers deleteByDay for its createDay and a preload of its
        // big image.
        if (result) {
            mves.downloadStatus = 3;
            mves.setUpdateTime(System.currentTimeMillis());
            if (mves instanceof ZeromVideo) {
                DaoProvider.getDao(ZeromVideoDao.class).update((ZeromVideo) mves);
                DaoProvider.getDao(ZeromVideoDao.class).deleteByDay(((ZeromVideo) mves).createDay);
                ImageLoaderHelper.loadImage2(((ZeromVideo) mves).bigImgUrl, (ImageLoadingListener) null);
            } else if (mves instanceof KeepVideo) {
                DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate((KeepVideo) mves);
                KeepVideoManager.notifyChanged((KeepVideo) mves);
            }
            // With no storage path, the message is code 3 and no result broadcast is sent,
            // although the record was saved with status 3.
            if (TextUtils.isEmpty(FileUtils2.getStoragePath())) {
                sendProgress(mves, 3, -1, -1);
                return;
            } else {
                sendProgress(mves, 2, -1, mves.fileSize);
            }
        } else {
            if (mves instanceof ZeromVideo) {
                if (mves.downloadStatus != 3) {
                    mves.scaned = -1;
                    mves.tryCount++;
                }
                DaoProvider.getDao(ZeromVideoDao.class).update((ZeromVideo) mves);
            } else if (mves instanceof KeepVideo) {
                if (mves.downloadStatus != 3) {
                    mves.tryCount++;
                }
                DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate((KeepVideo) mves);
            }

            sendProgress(mves, 3, -1, -1);
        }
        sendResultBroadcast(mves, result);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Bytes are divided by 1000 and cast to int for arg1 and arg2, so -1 becomes 0 and 2,500,000
     * becomes 2500. Progress for a ZeromVideo is never sent. The what codes used are 0 at start, 1
     * for periodic progress, 2 when done, and 3 on failure or when the storage path is missing.
     */
    public void sendProgress(DownloadableVideo mvideo, int what, long loadByte, long totalByte) {
        if (handler != null && !(mvideo instanceof ZeromVideo)) {
            Message msg = handler.obtainMessage(what, (int) (loadByte / 1000),
                    (int) (totalByte / 1000), mvideo);
            handler.sendMessage(msg);
        }
    }

    class DownloadTask implements Callable {

        /**
         * Volatile because cancel2 runs on the caller's thread while download reads the flag on
         * the executor thread.
         */
        private volatile boolean cancelled;
        private VideoResolu resolu;
        private DownloadWorker downloader;
        private int networkType = -1;
        private DownloadableVideo video;

        @Override
        public Object call() throws Exception {
            return download();
        }

        public DownloadTask(DownloadableVideo mvideo) {
            this.video = mvideo;
            // Captured at creation so cancel2 can tell whether the active network changed since
            // the task was queued.
            this.networkType = NetworkUtils.getActiveNetworkType();
        }

        /**
         * Sets the status before the flag. A KeepVideo gets status 2 only with Wi-Fi or allowed
         * mobile downloading and the same network type as at creation, and 0 otherwise. Other
         * videos get 2 only on Wi-Fi.
         */
        public void cancel2() {
            if (downloader != null) {
                downloader.cancel3();
            }
            if (video instanceof KeepVideo) {
                video.downloadStatus = ((NetworkUtils.isWifiConnected() || NetworkUtils.isMobileDownloadAllowed()) && networkType == NetworkUtils.getActiveNetworkType()) ? 2 : 0;
            } else {
                video.downloadStatus = (NetworkUtils.isWifiConnected()) ? 2 : 0;
            }
            cancelled = true;
        }

        public Boolean download() {
            // Returns without logging or reporting, since the video is already on disk.
            if (FileUtils2.hasLocalVideo(video.wid)) {
                return true;
            }
            // Any video that is not a ZeromVideo is cast to KeepVideo here.
            if (video instanceof ZeromVideo) {
                video.sequenceId = System.currentTimeMillis();
            } else {
                video.sequenceId = ((KeepVideo) video).seqEvent;
            }
            sendProgress(video, 0, -1, -1);
            String resolu_settings = PrefsHelper.getPrefString(FLAG_DOWNLOAD_RESOLU, "normal");

            if (video instanceof KeepVideo) {
                EventLogger.getInstance().logEvent("dvs",
                        new String[]{"wid:" + video.wid,
                                "ctag:" + video.ctag,
                                "seq:" + video.sequenceId,
                                "ru:" + resolu_settings,
                                "dt:" + getDownloadType(video),
                                "d:" + video.duration * 1000l
                        });
            }
            if (!NetworkUtils.isNetworkConnected(Application.getInstance())) {
                video.downloadStatus = 0;
                resolu = new VideoResolu(video.wid, resolu_settings);
                reportDownloadEnd(false, video, resolu, 0);
                return false;
            }

            if (video instanceof KeepVideo) {
                EventLogger.getInstance().logEvent("dstep",
                        new String[]{
                                "wid:" + video.wid,
                                "seq:" + video.sequenceId,
                                "ctag:" + video.ctag,
                                "step:1",
                                "dt:" + getDownloadType(video),
                        });
            }

            resolu = new VideoResolu(video.wid, resolu_settings);
            urlParser.parse(video, resolu, false);
            boolean downloaded = false;
            if (resolu.playUrl == null || TextUtils.isEmpty(resolu.playUrl.url)) {
                //解析失败，直接返回
                video.downloadStatus = 0;
                reportDownloadEnd(false, video, resolu, 1);
                return false;
            }

            Logger.log("----wid: " + video.wid);
            // Reset before the first attempt; the worker's periodic progress uses video.fileSize
            // as the total.
            video.fileSize = 0l;
            do {
                downloaded = startDownload();
                if (downloaded) {
                    reportDownloadEnd(true, video, resolu, 2);
                    return true;
                }

                // cancelled is checked only after a failed attempt, so an attempt that succeeds is
                // reported as a success.
                if (cancelled) {
                    reportDownloadEnd(false, video, resolu, 2);
                    return false;
                }

                //下载失败后，重新拉取下url
                if (resolu.retryable) {
                    resolu.index++;
                    urlParser.parseByType(video, resolu, false);
                } else {
                    break;
                }
            } while (resolu.playUrl != null && !TextUtils.isEmpty(resolu.playUrl.url));
            reportDownloadEnd(false, video, resolu, 1);
            return false;
        }

        /**
         * Marks status 1 and saves it before each attempt. URLs of type 8 are not downloaded and
         * count as a failed attempt. Otherwise a new MultiThreadDownloadTask is stored in
         * downloader, so cancel2 can reach the running worker.
         */
        private boolean startDownload() {
            video.downloadStatus = 1;
            video.setUpdateTime(System.currentTimeMillis());
            if (video instanceof KeepVideo) {
                DaoProvider.getDao(KeepVideoDao.class).insertOrUpdate((KeepVideo) video);
            } else if (video instanceof ZeromVideo) {
                DaoProvider.getDao(ZeromVideoDao.class).update((ZeromVideo) video);
            }
            boolean downloaded = false;
            if (resolu.playUrl != null && resolu.playUrl.type != 8) {
                downloader = new MultiThreadDownloadTask(video, resolu);
                downloaded = downloader.downloadUrl(resolu.playUrl.url);
            }
            return downloaded;
        }
    }

    /**
     * Lets a Future cancel reach the DownloadTask. The constructor casts the callable, so only a
     * DownloadTask can be wrapped.
     */
    class CancellableTask extends FutureTask<Boolean> {
        private DownloadTask task;

        public CancellableTask(Callable<Boolean> callable) {
            super(callable);
            task = (DownloadTask) callable;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Skipped once the task is done, so a finished download keeps its final status.
            if (task != null && !isDone()) {
                task.cancel2();
            }
            return super.cancel(mayInterruptIfRunning);
        }

    }

}
