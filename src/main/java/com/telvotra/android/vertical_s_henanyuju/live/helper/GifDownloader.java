/*
 * Downloads files such as GIFs or zip archives into a local folder, on a shared three-thread pool
 * whose waiting tasks are ordered by priority. addDownloadTask makes sure the folder exists and
 * submits a GifLoadTask. The task reuses an existing file that is at least as long as the server's
 * Content-Length, and otherwise writes the response body to disk. When the task finishes, done
 * reports the file or the error to the listener on the pool thread. Higher priority numbers leave
 * the queue first, but only tasks waiting behind the three running ones are reordered.
 */
package com.telvotra.android.vertical_s_henanyuju.live.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import unnamed.Logger;

/**
 * 支持多线程优先级队列
 */
public class GifDownloader {

    private static GifDownloader instance;

    private final ExecutorService executorService;

    private GifDownloader() {
        executorService = PriorityThreadPoolExecutors.newFixedThreadPool(3);
    }

    /**
     * Creates the single instance lazily on first use.
     */
    public static GifDownloader getInstance() {
        if (instance == null) {
            instance = new GifDownloader();
        }
        return instance;
    }

    /**
     * 添加资源下载任务
     *
     */
    public void addDownloadTask(int priority, String iconUrl, final String saveLocalPath, DownloadListener listener) {

        File dir = new File(saveLocalPath);
        // mkdir creates only the last path element, so the parent folders must already exist.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
        }
        // submit wraps this task in another PriorityTask, and that wrapper's compareTo delegates
        // to GifLoadTask.compareTo; this is how the priority takes effect in the queue.
        executorService.submit(new GifLoadTask(priority, iconUrl, saveLocalPath, listener));
    }

    /**
     * 下载回调监听
     */
    public interface DownloadListener {

        /**
         * Called on the pool thread; file is null if waiting for the result was interrupted.
         */
        public void onComplete(File file);

        public void onFailed(String errorMessage);
    }

    class GifLoadTask extends PriorityTask<File> {

        private DownloadListener listener;

        private GifLoadTask(final int priority, final String url, final String savePath, DownloadListener listener) {
            super(new Callable<File>() {
                @Override
                public File call() throws Exception {

                    Logger.debug("Gif Download url =" + url);

                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(8 * 1000);
                    connection.connect();
                    // getContentLength returns -1 when the length is unknown; that case throws
                    // below and ends in onFailed.
                    int filelength = connection.getContentLength();

                    if (filelength >= 0) {

                        String fileName;
                        // Non-zip names are the hash of the text between the last slash and the
                        // last dot, so ".../star.gif" is stored under the decimal value of
                        // "star".hashCode(); zip files keep their full last path segment.
                        if (!url.contains(".zip")) {
                            fileName = String.valueOf(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")).hashCode());
                        } else {
                            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        }

                        File file = new File(savePath + File.separator + fileName);
                        if (file.exists()) {
                            // An existing file at least as long as the reported length is returned
                            // without reading the body; a shorter one is deleted and downloaded
                            // again.
                            if (file.length() >= filelength) {
                                return file;
                            } else {
                                file.delete();
                            }
                        }
                        InputStream is = connection.getInputStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                        is.close();
                        fos.close();
                        return file;
                    } else {
                        throw new IOException("Content-Length not present");
                    }
                }
            });

            mPriority = priority;
            this.listener = listener;
        }

        @Override
        protected void done() {
            try {
                if (listener != null) {
                    listener.onComplete(get());
                }
            } catch (InterruptedException e) {
                if (listener != null) {
                    listener.onComplete(null);
                }
                e.printStackTrace();
                // Restores the interrupt flag that was cleared when InterruptedException was
                // thrown.
                Thread.currentThread().interrupt(); // ignore/reset
            } catch (ExecutionException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
            }
        }

        @Override
        public int compareTo(PriorityTask<File> that) {
            Logger.debug("星星顺序  this " + this.mPriority + "that  " + that.mPriority + "  value " + this.mPriority.compareTo(that.mPriority));
            // The reversed comparison puts higher priority first. With this at 5 and that at 2,
            // Integer 2.compareTo(5) is -1, so this task sorts earlier and the queue hands it out
            // first.
            return that.mPriority.compareTo(this.mPriority);
        }
    }

}
