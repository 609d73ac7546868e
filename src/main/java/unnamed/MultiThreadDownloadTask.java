/*
 * Downloads a video file in byte ranges on RangeDownloadThread workers into a temporary file, and
 * keeps per-thread progress in a DAO so a broken download can resume. prepareDownload reads the
 * size and either restores or resets progress. downloadUrl then sizes the file and starts a thread
 * for each unfinished range. It polls the threads about once a second and saves their progress,
 * then renames the temporary file to the final name once every thread has finished. Files of 100
 * KB or less count as invalid.
 */
package unnamed;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.dao.MTDownloadSplitterDao;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.MTDownloadSplitter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class MultiThreadDownloadTask extends DownloadWorker {

    private long blockSize = 0;
    private RangeDownloadThread[] threads;
    private File completedFile;
    private static final int THREAD_COUNT = 1;

    /**
     * Bytes done per thread, keyed by a 1-based thread id. The polling loop and saveProgress both
     * use it.
     */
    private Map<Integer, Long> threadProgress = new ConcurrentHashMap<Integer, Long>();

    public MultiThreadDownloadTask(DownloadableVideo video, VideoResolu resolu) {
        this.video = video;
        this.resolu = resolu;
        completedFile = new File(FileUtils2.getVideoDir() + video.wid + ".0");
        file = new File(FileUtils2.getTempDir() + video.wid + ".0.downloading");
    }

    /**
     * 缓存断点下载线程组的下载进度
     */
    private synchronized void saveProgress(int threadId, long progress) {
        // Synchronized so that updates write to the DAO one at a time. The whole map is stored
        // each time, keyed by the video's wid.
        threadProgress.put(threadId, progress);
        DaoProvider.getDao(MTDownloadSplitterDao.class).updateProgress(video == null ? "" : video.wid,
                threadProgress);
    }

    /**
     * Sends a GET to learn the content length. On a 2xx reply over 100 KB it restores or resets
     * progress and sets threads and blockSize. Otherwise it sets downloadStatus 4, and also sets
     * fileSize to 0 for small files. An IOException sets status 0.
     */
    private void prepareDownload() {
        try {
            URL realUrl = new URL(tag);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setUseCaches(false);

            connection.connect();
            int responseCode = connection.getResponseCode();
            Logger.log("---------response code: " + responseCode + " url: " + tag);
            if (responseCode >= 200 && responseCode < 300) {
                video.fileSize = connection.getContentLength();
                //小于100k的文件都视为无效文件.
                if (video.fileSize <= 100 * 1024) {
                    video.fileSize = 0;
                    video.downloadStatus = 4;
                } else {
                    List<MTDownloadSplitter> splitters = DaoProvider.getDao(MTDownloadSplitterDao.class).getSplitters(video == null ? "" : video.wid);
                    // Saved progress is reused only when rows exist and the partial file is still
                    // on disk. Otherwise the old rows and any partial file are removed, and the
                    // download starts over.
                    if (ListUtils.isEmpty(splitters) || !file.exists()) {
                        //清空旧数据
                        DaoProvider.getDao(MTDownloadSplitterDao.class).deleteSplitters(video == null ? "" : video.wid);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        for (MTDownloadSplitter splitter : splitters) {
                            threadProgress.put(splitter.threadId, splitter.downloadLength);
                        }
                    }
                    threads = new RangeDownloadThread[THREAD_COUNT];
                    // A progress set whose size differs from the thread count is discarded, and
                    // each thread restarts at 0.
                    if (threadProgress.size() != threads.length) {
                        threadProgress.clear();
                        for (int i = 0; i < threads.length; i++) {
                            threadProgress.put(i + 1, 0L);
                        }
                    }
                    for (int i = 0; i < threads.length; i++) {
                        long downloadedLength = threadProgress.get(i + 1);
                        downloadedBytes += downloadedLength;
                    }
                    Logger.log("-------has download size: " + downloadedBytes);
                    // Rounds up so the ranges cover the whole file. For example, 10 bytes over 3
                    // threads gives 10/3+1 = 4. With THREAD_COUNT 1 the block is the full size.
                    blockSize = (video.fileSize % threads.length) == 0 ? video.fileSize
                            / threads.length : video.fileSize / threads.length + 1;
                }
            } else {
                video.downloadStatus = 4;
            }
        } catch (final IOException e) {
            Logger.log(e);
            video.downloadStatus = 0;
        }
    }

    /**
     * Returns true only when the file was fetched, renamed and is at least 100 KB, and the task
     * was not cancelled. retryable stays true only when the size check fails, before any data is
     * fetched.
     */
    @Override
    public boolean downloadUrl(String url) {
        this.tag = url;
        resolu.retryable = true;
        prepareDownload();
        if (video.fileSize <= 0) {
            Logger.log("--------download filesize 0: ");
            return false;
        } else {
            resolu.retryable = false;
        }
        Timer timer = new Timer();
        boolean downloadOK = false;
        try {
            RandomAccessFile randOut = new RandomAccessFile(file, "rw");
            randOut.setLength(video.fileSize);
            randOut.close();
            URL url_ = new URL(url);
            for (int i = 0; i < threads.length; i++) {
                long downloadedLength = threadProgress.get(i + 1);
                // A thread starts only if its range is incomplete and the total is below the file
                // size. Skipped slots stay null, and the polling loop and interruptThreads ignore
                // them.
                if (downloadedLength < blockSize && downloadedBytes < video.fileSize) {
                    threads[i] = new RangeDownloadThread(this, url_, file, blockSize, downloadedLength,
                            i + 1, video.fileSize);
                    threads[i].start();
                } else {
                    threads[i] = null;
                }
            }
            if (!cancelled) {
                scheduleProgressReport(timer);
            }
            List<MTDownloadSplitter> splitters = DaoProvider.getDao(MTDownloadSplitterDao.class).getSplitters(video == null ? "" : video.wid);
            // Rows are written only for a fresh download; a resumed download keeps its rows, which
            // saveProgress updates.
            if (ListUtils.isEmpty(splitters)) {
                //保存缓存数据
                DaoProvider.getDao(MTDownloadSplitterDao.class).saveSplitters(url, video == null ? "" : video.wid,
                        threadProgress, video.fileSize);
            }

            boolean notFinished = true;
            while (notFinished) {

                // Each pass that finds any unfinished thread keeps the loop going. A progress
                // value of -1 or -2 becomes an IOException or a SocketException, which ends the
                // download through the catch below.
                Thread.sleep(950);
                notFinished = false;
                for (RangeDownloadThread thread : threads) {
                    if (thread != null && !thread.isFinished()) {
                        notFinished = true;
                        if (thread.getDownloaded() == -1) {
                            throw new IOException();
                        } else if (thread.getDownloaded() == -2) {
                            throw new SocketException();
                        }
                        saveProgress(thread.getSegmentIndex(), thread.getDownloaded());
                    }
                }
            }

            if (file.exists()) {
                file.renameTo(completedFile);
            }
            //下载完成后清空断点数据
            DaoProvider.getDao(MTDownloadSplitterDao.class).deleteSplitters(video == null ? "" : video.wid);

            downloadOK = true;

        } catch (IOException e) {
            // An I/O failure cancels the task, resets the status to 0 and interrupts the running
            // threads. The saved rows are kept, so a later call can resume.
            this.cancelled = true;
            video.downloadStatus = 0;
            Logger.log(e);
            interruptThreads();
        } catch (InterruptedException e) {
            this.cancelled = true;
            interruptThreads();
        } finally {
            // Stops the progress-report timer on every exit path.
            timer.cancel();
            timer.purge();
        }
        if (downloadOK) {
            // A finished file under 100 KB is deleted together with the temporary file, and the
            // download counts as failed.
            if (completedFile.exists() && completedFile.length() < 100 * 1024) {
                downloadOK = false;
                completedFile.delete();
                file.delete();
            }
        }
        if (!downloadOK || cancelled) {
            return false;
        }
        return true;
    }

    private void interruptThreads() {
        for (RangeDownloadThread thread : threads) {
            if (thread != null) {
                thread.interrupt();
            }
        }
    }
}
